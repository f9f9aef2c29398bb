/*
 * Holds the lookup keys that BLMApiFactoryProvider passes to ApiFactoryProvider.
 */
package com.me.dc.server.factory;

public class BLMFactoryConstants {
     public static final String BLM_MODULE_SERVICE_API ="BLM_MODULE_SERVICE_API";
    public static final String BLM_CG_SERVICE_API = "BLM_CG_SERVICE_API";
   
}
