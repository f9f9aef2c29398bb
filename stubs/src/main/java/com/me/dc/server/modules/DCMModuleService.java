// Stand-in for the host's device-control module API: meta-data file, group/policy unmapping, user-group mapping and audit-view groups.
package com.me.dc.server.modules;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.me.dc.server.factory.smp.DCMAPIFactory;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.smp.common.util.SMPPolicyUtil;

import java.util.HashMap;
import java.util.List;

public class DCMModuleService implements DCMAPIFactory
{
	@Override
	public void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) {
		ModuleData.writeMeta(customerID, "DCM", "collectionID", collectionID, "osType", osType, "domainResourceMap", domainResourceMap, "targetType", targetType,
				"applyType", applyType, "platformID", platformID, "configID", configID, "targetResourceType", targetResourceType);
	}

	@Override
	public Object deletePolicyCollectionMapping(String groupID, String policyType) throws Exception {
		return new SMPPolicyUtil().deletePolicyCollectionMapping(groupID, policyType);
	}

	/** True when the user group has a row in the host table DCMUserGroupMapping. */
	@Override
	public Boolean isUserGroupMappedToCG(Long resourceId) {
		return !HostQuery.rows("SELECT 1 FROM DCMUserGroupMapping WHERE GROUP_RESOURCE_ID = ?", resourceId).isEmpty();
	}

	@Override
	public void deleteUserGroupMapping(Long resourceId, Long customerId) {
		HostQuery.update("DELETE FROM DCMUserGroupMapping WHERE GROUP_RESOURCE_ID = ? AND CUSTOMER_ID = ?", resourceId, customerId);
	}

	/** Keeps only the groups seen in the audit view (host table AuditViewGroups). */
	@Override
	public SelectQuery includeAuditTable(String viewName, SelectQuery query) {
		Criteria onView = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), Column.getColumn("AuditViewGroups", "GROUP_ID"), QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn("AuditViewGroups", "VIEW_NAME"), viewName, QueryConstants.EQUAL));
		query.addJoin(new Join("CustomGroup", "AuditViewGroups", onView, Join.INNER_JOIN));
		return query;
	}
}
