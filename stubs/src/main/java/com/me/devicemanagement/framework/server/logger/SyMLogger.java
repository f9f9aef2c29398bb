// Stand-in for the host's logging helper: writes to the given java.util.logging Logger.
package com.me.devicemanagement.framework.server.logger;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SyMLogger
{
	public static void info(Logger logger, String sourceClass, String sourceMethod, String message)
	{
		logger.logp(Level.INFO, sourceClass, sourceMethod, message);
	}

	public static void debug(Logger logger, String sourceClass, String sourceMethod, String message)
	{
		logger.logp(Level.FINE, sourceClass, sourceMethod, message);
	}

	public static void warning(Logger logger, String sourceClass, String sourceMethod, String message)
	{
		logger.logp(Level.WARNING, sourceClass, sourceMethod, message);
	}

	public static void error(Logger logger, String sourceClass, String sourceMethod, String message, Throwable t)
	{
		logger.logp(Level.SEVERE, sourceClass, sourceMethod, message, t);
	}
}
