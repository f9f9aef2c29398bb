// Stand-in plumbing for the host's add-on stand-ins: runs a parameterised INSERT/UPDATE/MERGE/DELETE over JDBC.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class HostUpdate
{
	public static int update(String sql, Object... params) throws SQLException
	{
		try (Connection connection = RelationalAPI.getInstance().getConnection(); PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}
}
