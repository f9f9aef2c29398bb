/*
 * Resolves the DLPMetaDataApi implementation from ApiFactoryProvider under the literal key
 * DLP_MODULE_SERVICE_API and casts it.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class DLPApiFactoryProvider extends ApiFactoryProvider {
    public static DLPMetaDataApi getDLPMetaDataApi(){
     return (DLPMetaDataApi) ApiFactoryProvider.getImplClassInstance("DLP_MODULE_SERVICE_API"); 
    }

    
}
