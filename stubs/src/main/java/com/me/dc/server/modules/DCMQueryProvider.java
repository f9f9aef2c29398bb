// Stand-in for the host's DCM resource query provider: security-managed computers of the DCM platforms.
package com.me.dc.server.modules;

import com.me.smp.common.constants.SMPPolicyDataConstants;

public class DCMQueryProvider extends ModuleQueryProvider
{
	public DCMQueryProvider() {
		super(SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM);
	}
}
