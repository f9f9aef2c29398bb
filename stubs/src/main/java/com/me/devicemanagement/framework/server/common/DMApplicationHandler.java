// Stand-in for the host's module-extension writer: lists the enabled add-ons in a file under server.home.
package com.me.devicemanagement.framework.server.common;

import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

public class DMApplicationHandler
{
	/** Writes conf/dc-modules-extn.txt: the names of the enabled add-ons, one a line. */
	public static void setDCModulesInExtn() throws Exception
	{
		List<String> names = HostQuery.column("SELECT ADD_ON_NAME FROM AddOns WHERE ADDON_STATUS = 1 ORDER BY ADD_ON_ID");
		Path file = Path.of(HostSettings.get("server.home"), "conf", "dc-modules-extn.txt");
		Files.createDirectories(file.getParent());
		Files.write(file, names);
	}
}
