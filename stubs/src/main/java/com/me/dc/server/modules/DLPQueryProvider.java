// Stand-in for the host's DLP resource query provider: security-managed computers of the DLP platforms.
package com.me.dc.server.modules;

import com.me.smp.common.constants.SMPPolicyDataConstants;

public class DLPQueryProvider extends ModuleQueryProvider
{
	public DLPQueryProvider() {
		super(SMPPolicyDataConstants.DLP_SUPPORTED_PLATFORM);
	}
}
