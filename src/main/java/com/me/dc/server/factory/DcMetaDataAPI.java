/*
 * Declares two customer metadata operations that take lists of customer ids and may throw any
 * Exception.
 */
package com.me.dc.server.factory;

import java.util.List;

public interface DcMetaDataAPI
{
	void addOrUpdateCustomerMeta(String agentName, List<Long> customerIds) throws Exception;

	void generateCustomerMetaData(List<Long> customerIds) throws Exception;
}
