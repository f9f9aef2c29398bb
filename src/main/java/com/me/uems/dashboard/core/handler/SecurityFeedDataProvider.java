/*
 * Abstract base for pluggable security feed sources. getInstance loads a subclass by its fully
 * qualified name through reflection, and callers then ask that instance for its feed list from a
 * Properties map. Any loading failure is logged and yields null, so callers must check the result
 * before use.
 */
package com.me.uems.dashboard.core.handler;

import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class SecurityFeedDataProvider {

    private static final Logger LOGGER = Logger.getLogger(SecurityFeedDataProvider.class.getName());

    // Instantiates the named class reflectively; returns null on a blank name or any failure.
    private static Object getSecurityCardDataProvider(final String className) {
        try {
            if (className == null || className.trim().length() == 0) {
                return null;
            }
            // Needs a public no-argument constructor; anything the constructor throws is caught by
            // the final catch.
            return Class.forName(className).newInstance();
        }
        catch (ClassNotFoundException ce) {
            LOGGER.log(Level.SEVERE, "ClassNotFoundException  during Instantiation for" + className, ce);
        }
        catch (InstantiationException ie) {
            LOGGER.log(Level.SEVERE, "InstantiationException During Instantiation  for" + className, ie);
        }
        catch (IllegalAccessException ie) {
            LOGGER.log(Level.SEVERE, "IllegalAccessException During Instantiation  for" + className, ie);
        }
        catch (Exception ex) {
            LOGGER.log(Level.SEVERE, "Exception During Instantiation  for" + className, ex);
        }
        return null;
    }

    public static SecurityFeedDataProvider getInstance(final String className) {
        // A class that loads but is not a subclass throws ClassCastException here rather than
        // returning null.
        return (SecurityFeedDataProvider) getSecurityCardDataProvider(className);
    }

    public abstract List<HashMap> getSecurityFeeds(Properties dcMap);
}
