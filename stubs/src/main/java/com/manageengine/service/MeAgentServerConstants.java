// Stand-in for the host's agent-server paths: client data folders under server.home.
package com.manageengine.service;

import com.me.devicemanagement.framework.server.util.HostSettings;

import java.io.File;

public class MeAgentServerConstants
{
	public static String meFwAgentMetaFile = "me-fw-agent-meta.json";

	public static String getFullClientDataDirByTargetId(Long targetId)
	{
		return new File(HostSettings.get("server.home"), "client-data" + File.separator + targetId).getPath();
	}
}
