/*
 * Declares the BLM operations: building metadata for targets given per domain, with no collection
 * id or OS type, and removing a group's policy-collection mapping for one policy type.
 */
package com.me.dc.server.factory.smp;

import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.List;

public interface BLMAPIFactory {

	void generateBLMMetaData(Long customerID, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) throws SyMException, DataAccessException;

	Object deletePolicyCollectionMapping(String groupID, String policyType) throws Exception;
}
