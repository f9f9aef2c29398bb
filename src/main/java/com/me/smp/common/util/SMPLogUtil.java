/*
 * Writes a parameterized log message, then the exception as a second record, both at the same
 * level.
 */
package com.me.smp.common.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPLogUtil {
    public static void addLog(Logger logger, Level level, String message, Object[] parameters, Exception e) {
        logger.log(level, message, parameters);
        logger.log(level, "Exception : ", e);
    }
}
