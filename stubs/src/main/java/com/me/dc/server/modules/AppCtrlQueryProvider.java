// Stand-in for the host's AppCtrl resource query provider: security-managed computers of the AppCtrl platforms.
package com.me.dc.server.modules;

import com.me.smp.common.constants.SMPPolicyDataConstants;

public class AppCtrlQueryProvider extends ModuleQueryProvider
{
	public AppCtrlQueryProvider() {
		super(SMPPolicyDataConstants.ACP_SUPPORTED_PLATFORM);
	}
}
