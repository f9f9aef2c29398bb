// Stand-in for the host's add-on feature flags: an add-on applies while its AddOns row is enabled; the edition is always the free one.
package com.me.ems.framework.featureflags;

import com.me.devicemanagement.framework.server.util.HostQuery;

public class SecurityAddOnFlags
{
	private static final SecurityAddOnFlags INSTANCE = new SecurityAddOnFlags();

	public static SecurityAddOnFlags getInstance()
	{
		return INSTANCE;
	}

	public boolean isAddonApplicable(String addonName)
	{
		return !HostQuery.column("SELECT ADD_ON_ID FROM AddOns WHERE ADD_ON_NAME = ? AND ADDON_STATUS = 1", addonName).isEmpty();
	}

	public boolean isSecurityFreeEdition()
	{
		return true;
	}
}
