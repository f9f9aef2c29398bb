// Stand-in for the host's scheduler: runs a task class on a background thread under the caller's login.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;

import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SchedulerAPI
{
	private static final Logger LOGGER = Logger.getLogger(SchedulerAPI.class.getName());

	public void executeAsynchronously(String className, HashMap taskInfoMap, Properties taskProps, String poolName)
	{
		String loginName = new AuthUtilAccessAPI().getLoginName();
		Thread thread = new Thread(() -> {
			AuthUtilAccessAPI.setCurrentLogin(loginName);
			try {
				SchedulerExecutionInterface task = (SchedulerExecutionInterface) Class.forName(className).getDeclaredConstructor().newInstance();
				task.executeTask(taskProps);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Task " + className + " failed", e);
			} finally {
				AuthUtilAccessAPI.setCurrentLogin(null);
			}
		}, String.valueOf(taskInfoMap.get("taskName")));
		thread.start();
	}
}
