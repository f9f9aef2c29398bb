// Stand-in for the host's report-view task: marks the given add-on report views disabled in AddonReportView.
package com.me.dc.server.addons.task;

import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.Properties;
import java.util.Set;

public class ScheduleReportViewDisableTask implements SchedulerExecutionInterface
{
	/** A failure is logged by the scheduler that runs the task. */
	public void executeTask(Properties props)
	{
		for (Long viewId : (Set<Long>) props.get("viewIds")) {
			HostQuery.update("UPDATE AddonReportView SET IS_DISABLED = TRUE, DISABLED_BY = ? WHERE VIEW_ID = ?", props.get("loginName"), viewId);
		}
	}
}
