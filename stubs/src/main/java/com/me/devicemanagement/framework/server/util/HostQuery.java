// Stand-in plumbing shared by the host stand-ins: runs their own parameterised SQL over JDBC.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.QuerySQL;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostQuery {
	public static List<Object[]> rows(String sql, Object... params) {
		try (Connection connection = RelationalAPI.getInstance().getConnection()) {
			return QuerySQL.of(sql, params).rows(connection);
		} catch (SQLException e) {
			throw new IllegalStateException("Host query failed: " + sql, e);
		}
	}

	/** Runs an INSERT/UPDATE/MERGE/DELETE; returns the count of rows changed. */
	public static int update(String sql, Object... params) {
		try (Connection connection = RelationalAPI.getInstance().getConnection()) {
			return QuerySQL.of(sql, params).executeUpdate(connection);
		} catch (SQLException e) {
			throw new IllegalStateException("Host update failed: " + sql, e);
		}
	}

	/** First column of every row. */
	public static <T> List<T> column(String sql, Object... params) {
		List<T> values = new ArrayList<>();
		for (Object[] row : rows(sql, params)) {
			values.add((T) row[0]);
		}
		return values;
	}

	/** First column of the first row, or null when there is none. */
	public static <T> T value(String sql, Object... params) {
		List<T> values = column(sql, params);
		return values.isEmpty() ? null : values.get(0);
	}

	/** "?, ?, ?" for an IN list of n values (n > 0). */
	public static String marks(int n) {
		return String.join(", ", Collections.nCopies(n, "?"));
	}
}
