/*
 * Runs one read-only transaction with bound parameters. It does ten point lookups by random id,
 * then four queries over a random id range: plain, SUM, ORDER BY, and DISTINCT with ORDER BY. It
 * finishes with a rollback. Each query is prepared anew, so when the pool caches prepared
 * statements, repeated SQL text can be served from that cache. Result rows are fetched to the end
 * and discarded.
 */
package fenvaren;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WorkerImplBind extends Worker {

	public WorkerImplBind(Manager manager, int workerId, int oltpTableSize, int oltpRangeSize) {
		super(manager, workerId, oltpTableSize, oltpRangeSize);
	}

	@Override
	public void executeTransaction(Connection connection) throws SQLException {
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {

			int id = 0;
			for(int i = 0; i < 10; ++i) {
				statement = connection.prepareStatement("SELECT c FROM sbtest WHERE id = ?");
				statement.setInt(1, getRandomId());
				resultSet = statement.executeQuery();
				// rows are only fetched, not read
				while(resultSet.next()) {}
				resultSet.close();
				statement.close();
			}

			statement = connection.prepareStatement("SELECT c FROM sbtest WHERE id BETWEEN ? AND ?");
			id = getRangeRandomId();
			statement.setInt(1, id);
			// BETWEEN is inclusive, so the range covers exactly oltpRangeSize ids; e.g. start 500
			// and range 100 gives 500..599.
			statement.setInt(2, id + oltpRangeSize - 1);
			resultSet = statement.executeQuery();
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.prepareStatement("SELECT SUM(k) FROM sbtest WHERE id BETWEEN ? AND ?");
			id = getRangeRandomId();
			statement.setInt(1, id);
			statement.setInt(2, id + oltpRangeSize - 1);
			resultSet = statement.executeQuery();
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.prepareStatement("SELECT c FROM sbtest WHERE id BETWEEN ? AND ? ORDER BY c");
			id = getRangeRandomId();
			statement.setInt(1, id);
			statement.setInt(2, id + oltpRangeSize - 1);
			resultSet = statement.executeQuery();
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			statement = connection.prepareStatement("SELECT DISTINCT c FROM sbtest WHERE id BETWEEN ? AND ? ORDER BY c");
			id = getRangeRandomId();
			statement.setInt(1, id);
			statement.setInt(2, id + oltpRangeSize - 1);
			resultSet = statement.executeQuery();
			while(resultSet.next()) {}
			resultSet.close();
			statement.close();

			// Nothing was written; the rollback ends the transaction left open because autocommit
			// is off on both connection sources.
			connection.rollback();

		} finally {
			// Closes whatever was still open when a query threw partway through; closing an
			// already closed result set or statement does nothing.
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
