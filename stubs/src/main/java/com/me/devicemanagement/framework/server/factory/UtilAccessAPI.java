// Stand-in for the host's utility API: the CRS base URL from the settings.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.util.HostSettings;

public class UtilAccessAPI
{
	public String getCrsBaseUrl()
	{
		return HostSettings.get("crs.base.url");
	}
}
