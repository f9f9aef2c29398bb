// Stand-in for the host's add-on state util: reads and writes AddOns, agent status, dependency and role rows.
package com.me.dc.server.addons.utils;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecurityAddonHandlerUtil
{
	/** True while any security add-on other than "Security" itself is enabled. */
	public boolean securityModulesEnabled() throws Exception
	{
		return !HostQuery.column("SELECT ADD_ON_ID FROM AddOns WHERE ADDON_TYPE = 1 AND ADD_ON_NAME <> 'Security' AND ADDON_STATUS = 1").isEmpty();
	}

	/** The security manager is the "Security" add-on row. */
	public void enableOrDisableSecurityManager(int status) throws Exception
	{
		setAddonCache("Security", status);
	}

	/** One MeApplicationStatus row per agent and tenant. */
	public void proceedMEStatusUpdate(JSONArray statusArray) throws Exception
	{
		for (int i = 0; i < statusArray.length(); i++) {
			JSONObject status = statusArray.getJSONObject(i);
			HostQuery.update("MERGE INTO MeApplicationStatus (APPLICATION_AGENT_ID, TENANT_REF_ID, STATUS) KEY (APPLICATION_AGENT_ID, TENANT_REF_ID) VALUES (?, ?, ?)",
					status.getLong("APPLICATION_AGENT_ID"), status.getLong("TENANT_REF_ID"), status.getInt("STATUS"));
		}
	}

	public void setAddonCache(String addonName, int status) throws Exception
	{
		HostQuery.update("UPDATE AddOns SET ADDON_STATUS = ? WHERE ADD_ON_NAME = ?", status, addonName);
	}

	/** Enables (status 1) or disables the AddonRole rows of the add-on whose AddOns row names this handler's class. */
	public void handleRoles(int status, AddOnsApplicationHandler handler) throws Exception
	{
		HostQuery.update("UPDATE AddonRole SET IS_ENABLED = ? WHERE ADD_ON_NAME IN (SELECT ADD_ON_NAME FROM AddOns WHERE ADDON_HANDLER_CLASS = ?)",
				status == 1, handler.getClass().getName());
	}

	/** Turns off every add-on that depends on a disabled one. */
	public void updateDependentAddon() throws Exception
	{
		HostQuery.update("UPDATE AddOns SET ADDON_STATUS = 0 WHERE ADD_ON_NAME IN (SELECT d.DEPENDENT_ADD_ON_NAME FROM AddonDependency d"
				+ " JOIN AddOns a ON a.ADD_ON_NAME = d.ADD_ON_NAME WHERE a.ADDON_STATUS = 0)");
	}

	public DataObject getAddonsDObyAddonName(String addonName) throws Exception
	{
		return SyMUtil.getPersistence().get("AddOns", new Criteria(Column.getColumn("AddOns", "ADD_ON_NAME"), addonName, QueryConstants.EQUAL));
	}

	public void enableOrDisableDependentAddon(int status, DataObject addonDO) throws Exception
	{
		Iterator<Row> rows = addonDO.getRows("AddOns");
		while (rows.hasNext()) {
			Row row = rows.next();
			row.set("ADDON_STATUS", status);
			addonDO.updateRow(row);
		}
		SyMUtil.getPersistence().update(addonDO);
	}
}
