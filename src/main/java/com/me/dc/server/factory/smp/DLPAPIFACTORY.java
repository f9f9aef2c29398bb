/*
 * Declares one operation that deletes a customer's DLP policies by id.
 */
package com.me.dc.server.factory.smp;

import java.util.List;

public interface DLPAPIFACTORY {

	void deleteDLPPolicy(List<Long> policyIDs, Long customerId) throws Exception;
}
