// Stand-in for the host's disk-encryption module API: writes its meta-data file and unmaps a group's policy through the project.
package com.me.dc.server.modules;

import com.me.dc.server.factory.smp.BLMAPIFactory;
import com.me.smp.common.util.SMPPolicyUtil;

import java.util.HashMap;
import java.util.List;

public class BLMModuleService implements BLMAPIFactory
{
	@Override
	public void generateBLMMetaData(Long customerID, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) {
		ModuleData.writeMeta(customerID, "BLM", "domainResourceMap", domainResourceMap, "targetType", targetType, "applyType", applyType,
				"platformID", platformID, "configID", configID, "targetResourceType", targetResourceType);
	}

	@Override
	public Object deletePolicyCollectionMapping(String groupID, String policyType) throws Exception {
		return new SMPPolicyUtil().deletePolicyCollectionMapping(groupID, policyType);
	}
}
