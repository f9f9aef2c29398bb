// Stand-in for the host's module resource query providers (shared base): security-managed computers of the module's platforms or the one asked.
package com.me.dc.server.modules;

import com.adventnet.ds.query.SelectQuery;
import com.me.smp.common.dataprovider.SecurityComputerQueryProvider;
import com.me.smp.common.util.AddonSpecificQueryProvider;

abstract class ModuleQueryProvider implements AddonSpecificQueryProvider
{
	private final Integer[] supportedPlatforms;

	ModuleQueryProvider(Integer[] supportedPlatforms) {
		this.supportedPlatforms = supportedPlatforms;
	}

	/** platformID -1 means no platform asked: all the module's platforms. */
	@Override
	public SelectQuery getResourceQuery(SelectQuery query, int platformID) {
		Integer[] platforms = platformID == -1 ? supportedPlatforms : new Integer[]{platformID};
		return SecurityComputerQueryProvider.getSecurityManagedComputerQuery(query, platforms);
	}
}
