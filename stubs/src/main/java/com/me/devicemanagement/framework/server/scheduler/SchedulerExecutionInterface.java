// Stand-in for the host's scheduler task contract: a task the scheduler runs with its properties.
package com.me.devicemanagement.framework.server.scheduler;

import java.util.Properties;

public interface SchedulerExecutionInterface
{
	void executeTask(Properties props);
}
