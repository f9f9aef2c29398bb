// Stand-in for the host's application-control module API: writes its meta-data file and marks policies deleted.
package com.me.dc.server.modules;

import com.me.dc.server.factory.smp.AppCtrlAPIFactory;

import java.util.HashMap;
import java.util.List;

public class AppCtrlModuleService implements AppCtrlAPIFactory
{
	@Override
	public void generateACMetaData(Long customerID, Long collectionID, int osType, HashMap<String, List<Long>> domainResourceMap, int targetType, int applyType, int platformID, int configID, int targetResourceType) {
		ModuleData.writeMeta(customerID, "AppCtrl", "collectionID", collectionID, "osType", osType, "domainResourceMap", domainResourceMap, "targetType", targetType,
				"applyType", applyType, "platformID", platformID, "configID", configID, "targetResourceType", targetResourceType);
	}

	@Override
	public void deleteAppCtrlPolicy(List<Long> policyIDs, Long customerId, String policyType) {
		ModuleData.deletePolicies(policyIDs, customerId, policyType);
	}
}
