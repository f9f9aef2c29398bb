// Stand-in for the host's report-view task: marks the given add-on report views disabled in AddonReportView.
package com.me.dc.server.addons.task;

import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ScheduleReportViewDisableTask implements SchedulerExecutionInterface
{
	private static final Logger LOGGER = Logger.getLogger("SecurityAddonLogger");

	public void executeTask(Properties props)
	{
		try {
			for (Long viewId : (Set<Long>) props.get("viewIds")) {
				HostQuery.update("UPDATE AddonReportView SET IS_DISABLED = TRUE, DISABLED_BY = ? WHERE VIEW_ID = ?", props.get("loginName"), viewId);
			}
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Disabling report views failed", e);
		}
	}
}
