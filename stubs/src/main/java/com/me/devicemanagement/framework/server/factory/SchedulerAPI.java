// Stand-in for the host's scheduler: each pool name has one background worker that runs its tasks one after another, in the
// order given, under the caller's login, as a host pool with one worker does; tasks of different pools run side by side.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SchedulerAPI
{
	private static final Logger LOGGER = Logger.getLogger(SchedulerAPI.class.getName());
	private static final Map<String, ExecutorService> POOLS = new ConcurrentHashMap<>();

	public void executeAsynchronously(String className, HashMap taskInfoMap, Properties taskProps, String poolName)
	{
		String loginName = new AuthUtilAccessAPI().getLoginName();
		String taskName = String.valueOf(taskInfoMap.get("taskName"));
		POOLS.computeIfAbsent(String.valueOf(poolName), pool -> Executors.newSingleThreadExecutor(worker -> {
			Thread thread = new Thread(worker, taskName);
			thread.setDaemon(true);
			return thread;
		})).execute(() -> {
			Thread.currentThread().setName(taskName);
			AuthUtilAccessAPI.setCurrentLogin(loginName);
			try {
				SchedulerExecutionInterface task = (SchedulerExecutionInterface) Class.forName(className).getDeclaredConstructor().newInstance();
				task.executeTask(taskProps);
			} catch (Exception e) {
				LOGGER.log(Level.SEVERE, "Task " + className + " failed", e);
			} finally {
				AuthUtilAccessAPI.setCurrentLogin(null);
			}
		});
	}
}
