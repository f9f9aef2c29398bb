// Stand-in for the host's API factory: the registry of implementation classes (settings) and the host service APIs.
package com.me.devicemanagement.framework.server.factory;

import com.me.devicemanagement.framework.server.util.HostSettings;

public class ApiFactoryProvider
{
	public static Object getImplClassInstance(String key)
	{
		String className = HostSettings.get(key);
		if (className == null || className.isBlank()) {
			return null;
		}
		try {
			return Class.forName(className.trim()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + className + " for " + key, e);
		}
	}

	public static AuthUtilAccessAPI getAuthUtilAccessAPI()
	{
		return new AuthUtilAccessAPI();
	}

	public static FileAccessAPI getFileAccessAPI()
	{
		return new FileAccessAPI();
	}

	public static SchedulerAPI getSchedulerAPI()
	{
		return new SchedulerAPI();
	}

	public static UtilAccessAPI getUtilAccessAPI()
	{
		return new UtilAccessAPI();
	}
}
