/*
 * Collects benchmark settings from command-line arguments using Apache Commons CLI. The
 * constructor registers one option per public name constant, parses the arguments, and copies each
 * option that was given into its field. Anything not given keeps the default set on its field.
 * After construction the object is only read, through its getters and getConfigString, which puts
 * every setting on its own line. Parse errors surface as ParseException, and a non-numeric integer
 * option throws NumberFormatException out of the constructor.
 */
package fenvaren;

import org.apache.commons.cli.BasicParser;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

public final class Config {

	/**
	 * Option names as typed on the command line, e.g. "-numWorkers 32", and as keys into the
	 * parsed CommandLine.
	 */
	public static final String
			JDBC_URL = "jdbcUrl",
			USE_CONNECTION_POOL = "useConnectionPool",
			USE_PREPARED_STATEMENT_POOL = "usePreparedStatementPool",
			USE_PREPARED_STATEMENT = "usePreparedStatement",
			WARMUP_TIME = "warmupTime",
			MEASUREMENT_TIME = "measurementTime",
			NUM_WORKERS = "numWorkers",
			OLTP_TABLE_SIZE = "oltpTableSize",
			OLTP_RANGE_SIZE = "oltpRangeSize";

	/**
	 * Platform line break, so each setting in getConfigString ends its own line.
	 */
	private static final String SEPARATOR = System.getProperty("line.separator");

	/**
	 * Credentials are fixed here; no option changes them.
	 */
	private final String jdbcUser = "sbtest";
	private final String jdbcPass = "sbtest";
	private String jdbcUrl = "";
	private boolean useConnectionPool = true;
	private boolean usePreparedStatementPool = true;
	private boolean usePreparedStatement = true;
	private int warmupTime = 60;
	private int measurementTime = 180;
	private int numWorkers = 16;
	private int oltpTableSize = 10000;
	private int oltpRangeSize = 100;

	public Config(String[] args) throws ParseException {
		Options options = null;
		CommandLineParser parser = null;
		CommandLine line = null;
		options = new Options();
		parser = new BasicParser();
		buildOptions(options);
		// The third argument makes parsing stop at the first token that is not a registered
		// option, leaving it and everything after it as plain arguments instead of raising an
		// error.
		line = parser.parse(options, args, true);
		loadOptions(line);
	}

	/**
	 * Every option is declared as taking a value, so a flag given alone, such as a trailing
	 * "-useConnectionPool", fails to parse rather than meaning true.
	 */
	private static void buildOptions(Options options) {
		options.addOption(JDBC_URL, true, "");
		options.addOption(USE_CONNECTION_POOL, true, "");
		options.addOption(USE_PREPARED_STATEMENT_POOL, true, "");
		options.addOption(USE_PREPARED_STATEMENT, true, "");
		options.addOption(WARMUP_TIME, true, "");
		options.addOption(MEASUREMENT_TIME, true, "");
		options.addOption(NUM_WORKERS, true, "");
		options.addOption(OLTP_TABLE_SIZE, true, "");
		options.addOption(OLTP_RANGE_SIZE, true, "");
	}

	public String getConfigString() {
		StringBuilder builder = null;
		builder = new StringBuilder();
		builder.append("jdbcUrl : " + jdbcUrl + SEPARATOR);
		builder.append("useConnectionPool : " + useConnectionPool + SEPARATOR);
		builder.append("usePreparedStatementPool : " + usePreparedStatementPool + SEPARATOR);
		builder.append("usePreparedStatement : " + usePreparedStatement + SEPARATOR);
		builder.append("warmupTime : " + warmupTime + SEPARATOR);
		builder.append("measurementTime : " + measurementTime + SEPARATOR);
		builder.append("numWorkers : " + numWorkers + SEPARATOR);
		builder.append("oltpTableSize : " + oltpTableSize + SEPARATOR);
		builder.append("oltpRangeSize : " + oltpRangeSize + SEPARATOR);
		return builder.toString();
	}

	public String getJdbcUrl() {
		return jdbcUrl;
	}

	public String getJdbcUser() {
		return jdbcUser;
	}

	public String getJdbcPass() {
		return jdbcPass;
	}

	public boolean useConnectionPool() {
		return useConnectionPool;
	}

	public boolean usePreparedStatementPool() {
		return usePreparedStatementPool;
	}

	public boolean usePreparedStatement() {
		return usePreparedStatement;
	}

	public int getWarmupTime() {
		return warmupTime;
	}

	public int getMeasurementTime() {
		return measurementTime;
	}

	public int getNumWorkers() {
		return numWorkers;
	}

	public int getOltpTableSize() {
		return oltpTableSize;
	}

	public int getOltpRangeSize() {
		return oltpRangeSize;
	}

	/**
	 * Only options present on the command line overwrite defaults. Boolean.valueOf yields true
	 * only for "true" in any letter case, so "-useConnectionPool TRUE" keeps pooling on while
	 * "-useConnectionPool yes" turns it off.
	 */
	private void loadOptions(CommandLine line) {
		if(line.hasOption(JDBC_URL)) jdbcUrl = line.getOptionValue(JDBC_URL);
		if(line.hasOption(USE_CONNECTION_POOL)) useConnectionPool = Boolean.valueOf(line.getOptionValue(USE_CONNECTION_POOL));
		if(line.hasOption(USE_PREPARED_STATEMENT_POOL)) usePreparedStatementPool = Boolean.valueOf(line.getOptionValue(USE_PREPARED_STATEMENT_POOL));
		if(line.hasOption(USE_PREPARED_STATEMENT)) usePreparedStatement = Boolean.valueOf(line.getOptionValue(USE_PREPARED_STATEMENT));
		if(line.hasOption(WARMUP_TIME)) warmupTime = Integer.parseInt(line.getOptionValue(WARMUP_TIME));
		if(line.hasOption(MEASUREMENT_TIME)) measurementTime = Integer.parseInt(line.getOptionValue(MEASUREMENT_TIME));
		if(line.hasOption(NUM_WORKERS)) numWorkers = Integer.parseInt(line.getOptionValue(NUM_WORKERS));
		if(line.hasOption(OLTP_TABLE_SIZE)) oltpTableSize = Integer.parseInt(line.getOptionValue(OLTP_TABLE_SIZE));
		if(line.hasOption(OLTP_RANGE_SIZE)) oltpRangeSize = Integer.parseInt(line.getOptionValue(OLTP_RANGE_SIZE));
	}
}
