// Stand-in plumbing for the host's sign-in and custom group stand-ins: runs a parameterised SELECT over JDBC.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostQuery {
	public static List<Object[]> rows(String sql, Object... params) {
		List<Object[]> rows = new ArrayList<>();
		try (Connection connection = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				int count = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					Object[] row = new Object[count];
					for (int i = 0; i < count; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Host query failed: " + sql, e);
		}
		return rows;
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
