// Stand-in for the host's add-on handlers named by AddOns.ADDON_HANDLER_CLASS: one nested class per add-on, acting on its host rows.
package com.me.dc.server.addons.handler;

import com.me.dc.server.addons.listener.FreeAddOnsComputerListener;
import com.me.devicemanagement.framework.addons.AddOnHandler;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SecurityAddonStandInHandler implements AddOnsApplicationHandler, FreeAddOnsComputerListener
{
	private static final Logger LOGGER = Logger.getLogger("SecurityAddonLogger");

	public static class Security extends SecurityAddonStandInHandler { public Security() { super("Security"); } }
	public static class DeviceControl extends SecurityAddonStandInHandler { public DeviceControl() { super("DeviceControl"); } }
	public static class EndpointDLP extends SecurityAddonStandInHandler { public EndpointDLP() { super("EndpointDLP"); } }
	public static class ApplicationControl extends SecurityAddonStandInHandler { public ApplicationControl() { super("ApplicationControl"); } }
	public static class BitLocker extends SecurityAddonStandInHandler { public BitLocker() { super("BitLocker"); } }

	private final String addonName;

	protected SecurityAddonStandInHandler(String addonName)
	{
		this.addonName = addonName;
	}

	/** The add-on's report views, null when it has none. */
	public Set<Long> getViewIdListToBeHandled() throws Exception
	{
		Set<Long> viewIds = new HashSet<>(HostQuery.<Long>column("SELECT VIEW_ID FROM AddonReportView WHERE ADD_ON_NAME = ?", addonName));
		return viewIds.isEmpty() ? null : viewIds;
	}

	/** Writes addons/<name>-roles.txt: the add-on's enabled roles, one a line. */
	public void rolesUpdated() throws Exception
	{
		List<String> roles = HostQuery.column("SELECT ROLE_NAME FROM AddonRole WHERE ADD_ON_NAME = ? AND IS_ENABLED ORDER BY ROLE_NAME", addonName);
		Path file = Path.of(HostSettings.get("server.home"), "addons", addonName + "-roles.txt");
		Files.createDirectories(file.getParent());
		Files.write(file, roles);
	}

	public List<String> getDependentModules() throws Exception
	{
		return HostQuery.column("SELECT DEPENDENT_ADD_ON_NAME FROM AddonDependency WHERE ADD_ON_NAME = ? ORDER BY DEPENDENT_ADD_ON_NAME", addonName);
	}

	public void addOnPreHandlingForCustomer(int status, JSONObject data) throws Exception
	{
		record("PRE", status, data);
	}

	/** Also rewrites the customer's addons-status file; when that fails (e.g. a file is in the way), the caller reverts both stages. */
	public void addOnPostHandlingForCustomer(int status, JSONObject data) throws Exception
	{
		record("POST", status, data);
		AddOnHandler.getInstance().generateAddonsMeta(data.getLong("customer_id"));
	}

	public void addOnPreHandlingRevert(int status, JSONObject data)
	{
		revert("PRE", data);
	}

	public void addOnPostHandlingRevert(int status, JSONObject data)
	{
		revert("POST", data);
	}

	private void record(String stage, int status, JSONObject data)
	{
		HostQuery.update("MERGE INTO AddonCustomerHandling (ADD_ON_NAME, CUSTOMER_ID, STAGE, STATUS) KEY (ADD_ON_NAME, CUSTOMER_ID, STAGE) VALUES (?, ?, ?, ?)",
				addonName, data.getLong("customer_id"), stage, status);
	}

	private void revert(String stage, JSONObject data)
	{
		try {
			HostQuery.update("DELETE FROM AddonCustomerHandling WHERE ADD_ON_NAME = ? AND CUSTOMER_ID = ? AND STAGE = ?", addonName, data.getLong("customer_id"), stage);
		} catch (Exception e) {
			LOGGER.log(Level.SEVERE, "Revert of " + stage + " handling failed for " + addonName, e);
		}
	}
}
