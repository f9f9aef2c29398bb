// Stand-in for the host's add-on meta writer: an addons-status file per customer under server.home.
package com.me.devicemanagement.framework.addons;

import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONObject;

public class AddOnHandler
{
	private static final AddOnHandler INSTANCE = new AddOnHandler();

	public static AddOnHandler getInstance()
	{
		return INSTANCE;
	}

	/** Writes addons/<customer>/addons-status.json: each add-on's status for that customer (its agents' status rows, else the AddOns row). */
	public void generateAddonsMeta(Long customerId) throws Exception
	{
		JSONObject addons = new JSONObject();
		for (Object[] row : HostQuery.rows("SELECT a.ADD_ON_NAME, COALESCE((SELECT MIN(s.STATUS) FROM MeApplicationStatus s JOIN MeApplicationAgent g"
				+ " ON g.APPLICATION_AGENT_ID = s.APPLICATION_AGENT_ID WHERE g.APPLICATION_AGENT_NAME = a.ADD_ON_NAME AND s.TENANT_REF_ID = ?), a.ADDON_STATUS)"
				+ " FROM AddOns a ORDER BY a.ADD_ON_ID", customerId)) {
			addons.put((String) row[0], row[1]);
		}
		Path file = Path.of(HostSettings.get("server.home"), "addons", String.valueOf(customerId), "addons-status.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, addons.toString());
	}
}
