/*
 * Looks up the AddonSpecificQueryProvider implementation for each security add-on module through
 * ApiFactoryProvider, keyed by a fixed name per module.
 */
package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.smp.common.constants.SMPCoreConstants;

public class AddonSpecificQueryProviderFactory
{
    public static AddonSpecificQueryProvider  getAppCtrlQP()
    {

        // The cast throws ClassCastException if the class registered under the key does not
        // implement AddonSpecificQueryProvider.
        return (AddonSpecificQueryProvider ) ApiFactoryProvider.getImplClassInstance("SMP_ACP_QUERY_PROVIDER");
    }

    public static AddonSpecificQueryProvider  getBLMQP()
    {
        return (AddonSpecificQueryProvider ) ApiFactoryProvider.getImplClassInstance("SMP_BLM_QUERY_PROVIDER");
    }

    public static AddonSpecificQueryProvider  getDCMQP()
    {
        return (AddonSpecificQueryProvider ) ApiFactoryProvider.getImplClassInstance("SMP_DCM_QUERY_PROVIDER");
    }

    public static AddonSpecificQueryProvider  getDLPQP()
    {
        return (AddonSpecificQueryProvider ) ApiFactoryProvider.getImplClassInstance("SMP_DLP_QUERY_PROVIDER");
    }

    /**
     * Maps an SMPCoreConstants module code to its lookup; any code matching none of the four
     * constants gives null, so callers must check the result.
     */
    public static AddonSpecificQueryProvider getObjByModule(int module)
    {
        if(module==SMPCoreConstants.APP_CTRL)
        {
            return getAppCtrlQP();
        }
        else if(module==SMPCoreConstants.BITLOCKER)
        {
            return getBLMQP();
        }
        else if(module==SMPCoreConstants.DEVICE_CONTROL)
        {
            return getDCMQP();
        }
        else if(module==SMPCoreConstants.ENDPOINT_DLP)
        {
            return getDLPQP();
        }
        else
        {
            return null;
        }
    }


}
