// Stand-in for the host's BLM resource query provider: security-managed computers of the BLM platforms.
package com.me.dc.server.modules;

import com.me.smp.common.constants.SMPPolicyDataConstants;

public class BLMQueryProvider extends ModuleQueryProvider
{
	public BLMQueryProvider() {
		super(SMPPolicyDataConstants.BLM_SUPPORTED_PLATFORM);
	}
}
