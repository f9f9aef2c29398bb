// Stand-in for the host's customer API: the current login's customer (AaaLogin, LoginCustomerMapping), the MSP and product settings.
package com.me.devicemanagement.framework.server.customer;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerInfoUtil {
	private static final CustomerInfoUtil INSTANCE = new CustomerInfoUtil();
	private static final ThreadLocal<Long> REQUESTED_CUSTOMER = new ThreadLocal<>();

	public static CustomerInfoUtil getInstance() {
		return INSTANCE;
	}

	/** The customer the current request names (MSP); null clears it. Set by the REST filter. */
	public static void setRequestedCustomer(Long customerId) {
		REQUESTED_CUSTOMER.set(customerId);
	}

	/**
	 * MSP: the customer the request names when it is one of the login's (LoginCustomerMapping);
	 * otherwise the login's own customer; with no login (or none of its own), the first customer.
	 */
	public Long getCustomerId() {
		Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
		Long requested = REQUESTED_CUSTOMER.get();
		if (loginId != null && requested != null && isMSP() && !HostQuery.rows(
				"SELECT 1 FROM LoginCustomerMapping WHERE LOGIN_ID = ? AND CUSTOMER_ID = ?", loginId, requested).isEmpty()) {
			return requested;
		}
		Long own = getCustomerIDForLoginUser();
		return own != null ? own : HostQuery.value("SELECT CUSTOMER_ID FROM CustomerInfo ORDER BY CUSTOMER_ID LIMIT 1");
	}

	public boolean isMSP() {
		return Boolean.parseBoolean(HostSettings.get("msp"));
	}

	public Long getCustomerIDForLoginUser() {
		return HostQuery.value("SELECT CUSTOMER_ID FROM AaaLogin WHERE LOGIN_ID = ?", ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID());
	}

	/** The customers of the user's logins, each as a map with CUSTOMER_ID. */
	public List<Map> getCustomersForLoginUser(Long userId) {
		List<Map> customers = new ArrayList<>();
		for (Object id : HostQuery.column("SELECT CUSTOMER_ID FROM AaaLogin WHERE USER_ID = ? AND CUSTOMER_ID IS NOT NULL UNION"
				+ " SELECT m.CUSTOMER_ID FROM LoginCustomerMapping m JOIN AaaLogin l ON l.LOGIN_ID = m.LOGIN_ID WHERE l.USER_ID = ? ORDER BY 1", userId, userId)) {
			Map<String, Object> customer = new HashMap<>();
			customer.put("CUSTOMER_ID", id);
			customers.add(customer);
		}
		return customers;
	}

	public static boolean isDCPProduct() {
		return Boolean.parseBoolean(HostSettings.get("product.dcp"));
	}
}
