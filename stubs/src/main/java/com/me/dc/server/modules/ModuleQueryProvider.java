// Stand-in for the host's module resource query providers (shared base): security-managed computers of the module's platforms or the one asked.
package com.me.dc.server.modules;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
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
		SelectQuery result = SecurityComputerQueryProvider.getSecurityManagedComputerQuery(query, platforms);
		// a query that already held Computer (a dynamic group's) got no platform condition from the join
		Criteria platform = new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), platforms, QueryConstants.IN);
		result.setCriteria(result.getCriteria() == null ? platform : result.getCriteria().and(platform));
		return result;
	}
}
