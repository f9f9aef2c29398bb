/*
 * Declares one hook that turns a resource query and a platform id into a SelectQuery.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.SelectQuery;

public interface AddonSpecificQueryProvider {

	SelectQuery getResourceQuery(SelectQuery query, int platformID) throws Exception;
}
