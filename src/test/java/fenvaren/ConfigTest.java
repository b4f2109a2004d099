/*
 * Checks that Config renders its options through getConfigString. With no arguments it reports the
 * defaults, and nine command-line flags each override their default. A flag lacking a value, or a
 * non-numeric number, is rejected with an exception.
 */
package fenvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.apache.commons.cli.MissingArgumentException;
import org.junit.Test;

public class ConfigTest {

	private static final String SEPARATOR = System.getProperty("line.separator");

	@Test
	public void readsNineOptionsOverDefaults() throws Exception {
		// The trailing empty string makes join end the text with a separator, so every option
		// line, the last included, is terminated.
		assertEquals(String.join(SEPARATOR, "jdbcUrl : ", "useConnectionPool : true", "usePreparedStatementPool : true",
				"usePreparedStatement : true", "warmupTime : 60", "measurementTime : 180", "numWorkers : 16",
				"oltpTableSize : 10000", "oltpRangeSize : 100", ""), new Config(new String[0]).getConfigString());
		Config config = null;
		config = new Config(new String[] {"-jdbcUrl", "jdbc:mariadb://localhost/db", "-useConnectionPool", "false",
				"-usePreparedStatementPool", "false", "-usePreparedStatement", "false", "-warmupTime", "1",
				"-measurementTime", "2", "-numWorkers", "3", "-oltpTableSize", "4", "-oltpRangeSize", "5"});
		assertEquals(String.join(SEPARATOR, "jdbcUrl : jdbc:mariadb://localhost/db", "useConnectionPool : false",
				"usePreparedStatementPool : false", "usePreparedStatement : false", "warmupTime : 1", "measurementTime : 2",
				"numWorkers : 3", "oltpTableSize : 4", "oltpRangeSize : 5", ""), config.getConfigString());
	}

	@Test
	public void refusesMissingValueAndNonNumber() throws Exception {
		try {
			// The flag comes last with no value after it, so commons-cli raises
			// MissingArgumentException.
			new Config(new String[] {"-numWorkers"});
			fail();
		} catch(MissingArgumentException e) {}
		try {
			new Config(new String[] {"-numWorkers", "x"});
			fail();
		} catch(NumberFormatException e) {}
	}
}
