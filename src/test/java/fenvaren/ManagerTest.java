/*
 * Runs Manager.main end to end with two workers, one second of warmup and two of measurement, and
 * captures what it prints. The tests check the progress lines and the final throughput line,
 * including a run against a schema where workers fail.
 */
package fenvaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ManagerTest {

	private static final String JDBC_URL = "jdbc:mariadb://localhost:3306/sbtest";

	private static List<String> run(String jdbcUrl, String... options) {
		List<String> args = null;
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		args = new ArrayList<String>(Arrays.asList("-jdbcUrl", jdbcUrl, "-numWorkers", "2", "-warmupTime", "1", "-measurementTime", "2"));
		args.addAll(Arrays.asList(options));
		// Output is captured with autoflush and restored in finally, so a throwing main does not
		// leave System.out redirected; the capture is then echoed.
		System.setOut(new PrintStream(buffer, true));
		try {
			Manager.main(args.toArray(new String[0]));
		} finally {
			System.setOut(out);
		}
		System.out.print(buffer);
		return Arrays.asList(buffer.toString().split("\\R"));
	}

	private static double throughput(List<String> lines) {
		for(String line : lines) {
			// 13 is the length of the prefix "Throughput : ".
			if(line.startsWith("Throughput : ")) return Double.parseDouble(line.substring(13));
		}
		throw new AssertionError("no throughput");
	}

	private static int progress(List<String> lines) {
		int count = 0;
		for(String line : lines) {
			if(line.matches("-?\\d+ : \\d+")) count++;
		}
		return count;
	}

	@Test
	public void runsPreparedStatementsOverStatementPool() {
		List<String> lines = run(JDBC_URL);
		// Three progress lines, the sum of warmupTime 1 and measurementTime 2 set in run.
		assertEquals(3, progress(lines));
		assertTrue(throughput(lines) > 0);
	}

	@Test
	public void runsLiteralSqlWithoutPool() {
		assertTrue(throughput(run(JDBC_URL, "-usePreparedStatement", "false", "-useConnectionPool", "false")) > 0);
	}

	@Test
	public void runsOverPoolWithoutStatementPool() {
		assertTrue(throughput(run(JDBC_URL, "-usePreparedStatementPool", "false")) > 0);
	}

	@Test
	public void failedWorkersAreReportedAndEndTheRun() {
		List<String> lines = run("jdbc:mariadb://localhost:3306/mysql");
		assertTrue(lines.contains("0"));
		assertTrue(lines.contains("1"));
		assertTrue(lines.toString().contains("Access denied"));
		assertTrue(progress(lines) < 3);
		assertEquals(0.0, throughput(lines), 0.0);
	}
}
