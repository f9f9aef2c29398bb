/*
 * Declares the AppCtrl operations: building metadata for a collection's targets, given per domain
 * together with target, apply, platform and config ids, and deleting a customer's policies by id
 * and policy type.
 */
package com.me.dc.server.factory.smp;

import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.List;

public interface AppCtrlAPIFactory {

	void generateACMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) throws SyMException, DataAccessException;

	void deleteAppCtrlPolicy(List<Long> policyIDs, Long customerId, String policyType) throws Exception;
}
