// Stand-in for the host's MSP query generator: adds the current customer's criteria (Resource.CUSTOMER_ID) to a query.
package com.adventnet.db.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;

public class SQLGeneratorForMSP {
	private static final SQLGeneratorForMSP INSTANCE = new SQLGeneratorForMSP();

	public static SQLGeneratorForMSP getInstance() {
		return INSTANCE;
	}

	/** Changes the query in place (it must join Resource) and returns it. */
	public SelectQuery getCustomerCriteriaAppendedQuery(SelectQuery query) {
		Criteria customer = new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL);
		Criteria criteria = query.getCriteria();
		query.setCriteria(criteria == null ? customer : criteria.and(customer));
		return query;
	}
}
