// Stand-in for the host's add-on feature flags: an add-on applies while its AddOns row is enabled; free edition unless a test says otherwise.
package com.me.ems.framework.featureflags;

import com.me.devicemanagement.framework.server.util.HostQuery;

public class SecurityAddOnFlags
{
	private static final SecurityAddOnFlags INSTANCE = new SecurityAddOnFlags();

	private static boolean securityFreeEdition = true;

	public static SecurityAddOnFlags getInstance()
	{
		return INSTANCE;
	}

	/** For tests only: nothing else may change the edition. */
	public static void setSecurityFreeEdition(boolean freeEdition)
	{
		securityFreeEdition = freeEdition;
	}

	public boolean isAddonApplicable(String addonName)
	{
		return !HostQuery.column("SELECT ADD_ON_ID FROM AddOns WHERE ADD_ON_NAME = ? AND ADDON_STATUS = 1", addonName).isEmpty();
	}

	public boolean isSecurityFreeEdition()
	{
		return securityFreeEdition;
	}
}
