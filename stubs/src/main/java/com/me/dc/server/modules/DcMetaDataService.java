// Stand-in for the host's customer meta-data API: writes what it is given to a file per customer and module under server.home.
package com.me.dc.server.modules;

import com.me.dc.server.factory.DcMetaDataAPI;

import java.util.List;

public class DcMetaDataService implements DcMetaDataAPI
{
	@Override
	public void addOrUpdateCustomerMeta(String agentName, List<Long> customerIds) {
		for (Long customerId : customerIds) {
			ModuleData.writeMeta(customerId, agentName, "agentName", agentName, "updatedTime", System.currentTimeMillis());
		}
	}

	@Override
	public void generateCustomerMetaData(List<Long> customerIds) {
		for (Long customerId : customerIds) {
			ModuleData.writeMeta(customerId, "customer", "customerId", customerId, "generatedTime", System.currentTimeMillis());
		}
	}
}
