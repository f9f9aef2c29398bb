// Stand-in for the host's custom group core: the current customer's groups a scoped technician is mapped to or created.
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class CustomGroupCoreUtil {
	/** Resource rows of the groups of that type whose name contains searchKey (case-insensitive). */
	public static DataObject getCustomGroupListDOWithinTechScopeForScopedUser(String searchKey, int groupType, Long loginId, Long userId) throws DataAccessException {
		SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
		query.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
		query.addJoin(new Join("CustomGroup", "CustomGroupExtn", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.LEFT_JOIN));
		query.addJoin(new Join("CustomGroup", "UserCustomGroupMapping", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.LEFT_JOIN));
		Criteria scope = new Criteria(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"), loginId, QueryConstants.EQUAL)
				.or(new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), userId, QueryConstants.EQUAL));
		query.setCriteria(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), groupType, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL))
				.and(new Criteria(Column.getColumn("Resource", "NAME"), searchKey, QueryConstants.CONTAINS, false))
				.and(scope));
		query.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
		query.addSelectColumn(Column.getColumn("Resource", "NAME"));
		return SyMUtil.getPersistence().get(query);
	}
}
