/*
 * Runs the benchmark: starts one worker thread per configured worker, prints per-second
 * transaction counts, and reports throughput over the measurement window. Workers share this
 * object for connections, the stop flag and the transaction counter. One latch ends the run,
 * released either by the progress task when measurement time is reached or by the first worker
 * exception. After that, status turns false and measure waits for every worker thread to finish.
 */
package fenvaren;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.dbcp.BasicDataSource;

public class Manager {

	public static void main(String[] args) {
		Config config = null;
		Manager manager = null;
		try {
			System.out.println("Begin : " + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss").format(new Date()));
			config = new Config(args);
			System.out.println(config.getConfigString());
			manager = new Manager(config);
			manager.measure();
			System.out.println("End : " + new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss").format(new Date()));
		} catch(Exception e) {
			e.printStackTrace(System.out);
		}
	}

	private final Config config;
	private final AtomicInteger transactionCount = new AtomicInteger();
	private final CountDownLatch progressLatch = new CountDownLatch(1);
	private final BasicDataSource dataSource = new BasicDataSource();
	private volatile int referenceCount;
	private volatile boolean status = true;


	public Manager(Config config) {
		this.config = config;
	}

	public void measure() {
		if(config.useConnectionPool()) {
			createDataSource();
		}
		List<Worker> workers = new ArrayList<Worker>();
		for(int i = 0; i < config.getNumWorkers(); ++i) {
			Worker worker = null;
			if(config.usePreparedStatement()) {
				worker = new WorkerImplBind(this, i, config.getOltpTableSize(), config.getOltpRangeSize());
			} else {
				worker = new WorkerImplLiteral(this, i, config.getOltpTableSize(), config.getOltpRangeSize());
			}
			workers.add(worker);
		}
		ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
		service.scheduleAtFixedRate(new Progress(), 0, 1, TimeUnit.SECONDS);
		for(Worker worker : workers) {
			worker.start();
		}

		try {
			// Blocks until measurement ends or a worker fails; an interrupt is swallowed and falls
			// through to shutdown.
			progressLatch.await();
		} catch(InterruptedException e) {}
		status = false;
		service.shutdownNow();

		for(Worker worker : workers) {
			// join is retried until the thread is dead, so an interrupt cannot skip a worker.
			do {
				try {
					worker.getThread().join();
				} catch(InterruptedException e) {}
			} while(worker.getThread().isAlive());
		}
		// The final count is read after all workers stop, so it includes transactions finished
		// after the latch opened. Example: referenceCount 10000, final count 46000, measurement
		// 180 gives 36000 / 180 = 200.0.
		System.out.println("Throughput : " + (double)(transactionCount.get() - referenceCount) / config.getMeasurementTime());
	}

	public Connection getConnection() throws SQLException {
		Connection connection = null;
		if(config.useConnectionPool()) {
			connection = dataSource.getConnection();
		} else {
			connection = DriverManager.getConnection(config.getJdbcUrl(), config.getJdbcUser(), config.getJdbcPass());
			connection.setAutoCommit(false);
		}
		return connection;
	}

	public boolean getStatus() {
		return status;
	}

	public void incrementTransactionCount() {
		transactionCount.incrementAndGet();
	}

	/**
	 * Synchronized so concurrent failures print one after another; counting down the latch stops
	 * the whole run after the first failure.
	 */
	public synchronized void putException(int workerId, Exception exception) {
		System.out.println(workerId);
		exception.printStackTrace(System.out);
		progressLatch.countDown();
	}

	private void createDataSource() {
		dataSource.setUrl(config.getJdbcUrl());
		dataSource.setUsername(config.getJdbcUser());
		dataSource.setPassword(config.getJdbcPass());
		dataSource.setDefaultAutoCommit(false);
		// The pool starts with and never exceeds one connection per worker; -1 leaves idle
		// connections unlimited.
		dataSource.setInitialSize(config.getNumWorkers());
		dataSource.setMaxActive(config.getNumWorkers());
		dataSource.setMaxIdle(-1);
		if(config.usePreparedStatementPool()) {
			dataSource.setPoolPreparedStatements(true);
			dataSource.setMaxOpenPreparedStatements(100);
		} else {
			dataSource.setPoolPreparedStatements(false);
		}
	}

	/**
	 * Ticks once per second on the scheduler thread. elapsedTime starts at minus the warmup, so
	 * with warmup 60 the 60th tick reaches 0 and records referenceCount. The tick where it equals
	 * measurementTime releases the latch. Each line printed shows the elapsed second and the
	 * transactions completed since the previous tick.
	 */
	private class Progress implements Runnable {

		private boolean doPrint = true;
		private int elapsedTime = 0;
		private int transactionCount;
		private int previousCount;

		public Progress() {
			elapsedTime -= config.getWarmupTime();
		}

		@Override
		public void run() {
			if(doPrint) {
				elapsedTime++;
				transactionCount = Manager.this.transactionCount.get();
				System.out.println(elapsedTime + " : " + (transactionCount - previousCount));
				previousCount = transactionCount;
			}
			if(elapsedTime == 0) referenceCount = transactionCount;
			if(elapsedTime == config.getMeasurementTime()) {
				// Later ticks neither print nor advance elapsedTime; they repeat countDown, which
				// does nothing once the latch is at zero.
				doPrint = false;
				progressLatch.countDown();
			}
		}
	}
}
