// Stand-in for the host's tenant store: one MeTenantDetails row per customer.
package com.manageengine.service;

import com.me.devicemanagement.framework.server.util.HostQuery;

public class MEDynamicDBHandler
{
	private static final MEDynamicDBHandler INSTANCE = new MEDynamicDBHandler();

	public static MEDynamicDBHandler getInstance()
	{
		return INSTANCE;
	}

	/** Creates or touches the customer's tenant row and answers its tenant id. */
	public Long addOrUpdateTenantDetails(Long customerId) throws Exception
	{
		HostQuery.update("MERGE INTO MeTenantDetails (CUSTOMER_ID, UPDATED_TIME) KEY (CUSTOMER_ID) VALUES (?, ?)", customerId, System.currentTimeMillis());
		return HostQuery.value("SELECT TENANT_ID FROM MeTenantDetails WHERE CUSTOMER_ID = ?", customerId);
	}
}
