/*
 * Gathers static accessors that resolve SMP-side API implementations from ApiFactoryProvider, each
 * under its own string key, and cast the result to the matching factory type. If the object
 * registered under a key is not of that type, the cast throws ClassCastException.
 */
package com.me.dc.server.factory.smp;

import com.me.dc.server.addons.utils.SMPCommonUtilAPI;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class SMPAPIFactoryProvider extends ApiFactoryProvider {

	public static DCMAPIFactory getDCMAPI() {
		return (DCMAPIFactory) ApiFactoryProvider.getImplClassInstance("SMP_DCM_API_CLASS");
	}

	public static BLMAPIFactory getBLMAPI() {
		return (BLMAPIFactory) ApiFactoryProvider.getImplClassInstance("SMP_BLM_API_CLASS");
	}

	public static AppCtrlAPIFactory getAppCtrlAPI() {
		return (AppCtrlAPIFactory) ApiFactoryProvider.getImplClassInstance("APPCTRL_API_CLASS");
	}

	public static UESAPIFactory getUESAPI() {
		return (UESAPIFactory) ApiFactoryProvider.getImplClassInstance("SMP_API_CLASS");
	}
        
	public static DLPAPIFACTORY getDLPAPI() {
		return (DLPAPIFACTORY) ApiFactoryProvider.getImplClassInstance("SMP_DLP_API_CLASS");
	}
	public static SMPCommonUtilAPI getSmpCommonUtilAPI() {
		return (SMPCommonUtilAPI) ApiFactoryProvider.getImplClassInstance("SMP_COMMON_UTIL_CLASS");
	}
	
}
