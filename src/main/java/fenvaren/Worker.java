/*
 * Runs the benchmark loop for one thread: take a connection from Manager, run one subclass-defined
 * transaction, close the connection, count it. The loop repeats until status turns false or an
 * exception is reported. Also supplies random row ids bounded by the table size.
 */
package fenvaren;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Random;

public abstract class Worker implements Runnable {

	protected final int oltpTableSize;
	protected final int oltpRangeSize;
	private final Manager manager;
	private final int workerId;
	private final Random random;
	private volatile Thread thread;

	public Worker(Manager manager, int workerId, int oltpTableSize, int oltpRangeSize) {
		this.manager = manager;
		this.workerId = workerId;
		random = new Random();
		this.oltpTableSize = oltpTableSize;
		this.oltpRangeSize = oltpRangeSize;
	}

	@Override
	public void run() {
		Connection connection = null;
		try {
			while(manager.getStatus()) {
				connection = manager.getConnection();
				executeTransaction(connection);
				connection.close();
				manager.incrementTransactionCount();
			}
		} catch(Exception exception) {
			manager.putException(workerId, exception);
		} finally {
			// Covers the exception path; on normal exit the last connection is already closed, and
			// closing a closed JDBC connection does nothing.
			if(connection != null) {
				try {
					connection.close();
				} catch(SQLException exception) {}
			}
		}
	}

	public void start() {
		if(thread == null) {
			thread = new Thread(this, "worker" + workerId);
			thread.start();
		}
	}

	public Thread getThread() {
		return thread;
	}

	protected abstract void executeTransaction(Connection connection) throws SQLException;

	/**
	 * Result lies in 1..oltpTableSize; e.g. size 10000 and a draw of 123456 gives 3456 + 1 = 3457.
	 */
	protected int getRandomId() {
		return 1 + random.nextInt(1073741822) % oltpTableSize;
	}

	/**
	 * Moves the start down so oltpRangeSize ids fit: size 10000, range 100, id 9950 becomes 9900.
	 * A range larger than the table drives the start negative, which is clamped to 1.
	 */
	protected int getRangeRandomId() {
		int id = getRandomId();
		if(id + oltpRangeSize > oltpTableSize) {
			id = oltpTableSize - oltpRangeSize;
		}
		if(id < 1) {
			id = 1;
		}
		return id;
	}
}
