/*
 * Runs the same transaction as the bound-parameter worker. Here, though, each value is
 * concatenated into the SQL text and run through a new plain Statement, so the database receives
 * different query text for each id. Ten point lookups are followed by four range queries and a
 * rollback, and all rows are fetched and discarded.
 */
package fenvaren;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class WorkerImplLiteral extends Worker {

	public WorkerImplLiteral(Manager manager, int workerId, int oltpTableSize, int oltpRangeSize) {
		super(manager, workerId, oltpTableSize, oltpRangeSize);
	}

	@Override
	public void executeTransaction(Connection connection) throws SQLException {
		Statement statement = null;
		ResultSet resultSet = null;
		try {

			int id = 0;
			for(int i = 0; i < 10; ++i) {
				statement = connection.createStatement();
				// getRandomId returns an int of at least 1, so the appended text is only digits.
				resultSet = statement.executeQuery("SELECT c FROM sbtest WHERE id = " + getRandomId());
				// rows are only fetched, not read
				while(resultSet.next()) {}
				resultSet.close();
				statement.close();
			}

			statement = connection.createStatement();
			id = getRangeRandomId();
			// The upper bound is start + oltpRangeSize - 1, so the inclusive BETWEEN covers
			// oltpRangeSize ids, e.g. 9900..9999 for range 100.
			resultSet = statement.executeQuery("SELECT c FROM sbtest WHERE id BETWEEN " + id + " AND " + (id + oltpRangeSize - 1));
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.createStatement();
			id = getRangeRandomId();
			resultSet = statement.executeQuery("SELECT SUM(k) FROM sbtest WHERE id BETWEEN " + id + " AND " + (id + oltpRangeSize - 1));
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.createStatement();
			id = getRangeRandomId();
			resultSet = statement.executeQuery("SELECT c FROM sbtest WHERE id BETWEEN " + id + " AND " + (id + oltpRangeSize - 1) + " ORDER BY c");
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.createStatement();
			id = getRangeRandomId();
			resultSet = statement.executeQuery("SELECT DISTINCT c FROM sbtest WHERE id BETWEEN " + id + " AND " + (id + oltpRangeSize - 1) + " ORDER BY c");
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			// Autocommit is off on both connection sources, so the read-only transaction stays
			// open until this rollback.
			connection.rollback();

		} finally {
			// Releases whatever was left open when a query threw; a repeated close on a closed
			// object does nothing.
			if(resultSet != null) {
				try {
					resultSet.close();
				} catch(SQLException exception) {}
			}
			if(statement != null) {
				try {
					statement.close();
				} catch(SQLException exception) {}
			}
		}
	}
}
