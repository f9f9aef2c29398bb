// Stand-in for the host server's configuration: host.properties from the class path, each key overridable by a system property.
package com.me.devicemanagement.framework.server.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public class HostSettings
{
	private static final Properties SETTINGS = new Properties();

	static {
		try (InputStream in = HostSettings.class.getResourceAsStream("/host.properties")) {
			SETTINGS.load(in);
			// the host runs with server.home as a system property, which the project's code reads
			System.getProperties().putIfAbsent("server.home", SETTINGS.getProperty("server.home"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static String get(final String key)
	{
		return System.getProperty(key, SETTINGS.getProperty(key));
	}
}
