// Stand-in for the host's general utility: the persistence service, host parameters (SyMParameter table) and the clock.
package com.me.devicemanagement.framework.server.util;

import com.adventnet.persistence.Persistence;

public class SyMUtil
{
	private static final SyMUtil INSTANCE = new SyMUtil();
	private static final Persistence PERSISTENCE = new Persistence();

	public static SyMUtil getInstance()
	{
		return INSTANCE;
	}

	public static Persistence getPersistence()
	{
		return PERSISTENCE;
	}

	public static String getSyMParameter(String name) throws Exception
	{
		return (String) DBUtil.getValueFromDB("SyMParameter", "PARAM_NAME", name, "PARAM_VALUE");
	}

	public static boolean isStringValid(String s)
	{
		return s != null && !s.trim().isEmpty();
	}

	public long getCurrentTimeInMillis()
	{
		return System.currentTimeMillis();
	}
}
