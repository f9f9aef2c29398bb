/*
 * Hands out the BLM module's service objects. Each accessor asks ApiFactoryProvider for the
 * implementation registered under a key from BLMFactoryConstants and casts it to the expected
 * interface.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.service.SMPCGDeployments;

public class BLMApiFactoryProvider extends ApiFactoryProvider {
    public static BLMMetaDataApi getBLMMetaDataApi(){
        return (BLMMetaDataApi) ApiFactoryProvider.getImplClassInstance(BLMFactoryConstants.BLM_MODULE_SERVICE_API); 
    }
    public static SMPCGDeployments getBLMCGDeploymentsApi(){
         return (SMPCGDeployments) ApiFactoryProvider.getImplClassInstance(BLMFactoryConstants.BLM_CG_SERVICE_API);
    }

    
}
