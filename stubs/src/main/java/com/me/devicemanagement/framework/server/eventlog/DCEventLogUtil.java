// Stand-in for the host's event log: adds a row to the host table EventLog.
package com.me.devicemanagement.framework.server.eventlog;

import com.adventnet.db.api.RelationalAPI;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;

public class DCEventLogUtil
{
	private static final DCEventLogUtil INSTANCE = new DCEventLogUtil();

	public static DCEventLogUtil getInstance()
	{
		return INSTANCE;
	}

	public void addEvent(int eventID, String userName, HashMap eventInfo, String remarksKey, Object remarksArgs, boolean isI18N) throws SQLException
	{
		try (Connection connection = RelationalAPI.getInstance().getConnection();
				PreparedStatement statement = connection.prepareStatement(
						"INSERT INTO EventLog (EVENT_ID, USER_NAME, REMARKS, REMARKS_ARGS, EVENT_TIME) VALUES (?, ?, ?, ?, ?)")) {
			statement.setInt(1, eventID);
			statement.setString(2, userName);
			statement.setString(3, remarksKey);
			statement.setString(4, remarksArgs == null ? null : remarksArgs.toString());
			statement.setLong(5, System.currentTimeMillis());
			statement.executeUpdate();
		}
	}
}
