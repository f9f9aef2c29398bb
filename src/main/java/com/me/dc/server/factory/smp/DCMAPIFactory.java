/*
 * Declares the DCM operations. One builds metadata for a collection's targets from the same
 * arguments as AppCtrlAPIFactory. Others remove a group's policy-collection mapping for a policy
 * type, and check or delete a user group's mapping by resource id. The last adds an audit table to
 * a query for a named view.
 */
package com.me.dc.server.factory.smp;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.List;

public interface DCMAPIFactory {

	void generateDCMMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) throws SyMException, DataAccessException;

	Object deletePolicyCollectionMapping(String groupID, String policyType) throws Exception;

	Boolean isUserGroupMappedToCG(Long resourceId) throws Exception;

	void deleteUserGroupMapping(Long resourceId, Long customerId) throws Exception;

	SelectQuery includeAuditTable(String viewName, SelectQuery query) throws DataAccessException;
}
