// Stand-in for the host's event log: adds a row to the host table EventLog.
package com.me.devicemanagement.framework.server.eventlog;

import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.HashMap;

public class DCEventLogUtil
{
	private static final DCEventLogUtil INSTANCE = new DCEventLogUtil();

	public static DCEventLogUtil getInstance()
	{
		return INSTANCE;
	}

	public void addEvent(int eventID, String userName, HashMap eventInfo, String remarksKey, Object remarksArgs, boolean isI18N)
	{
		HostQuery.update("INSERT INTO EventLog (EVENT_ID, USER_NAME, REMARKS, REMARKS_ARGS, EVENT_TIME) VALUES (?, ?, ?, ?, ?)",
				eventID, userName, remarksKey, remarksArgs == null ? null : remarksArgs.toString(), System.currentTimeMillis());
	}
}
