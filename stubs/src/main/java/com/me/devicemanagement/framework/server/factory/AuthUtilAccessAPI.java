// Stand-in for the host's sign-in API: the thread's current login, read from the host table AaaLogin.
package com.me.devicemanagement.framework.server.factory;

import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.List;

public class AuthUtilAccessAPI {
	private static final ThreadLocal<DCUser> CURRENT_LOGIN = new ThreadLocal<>();

	/**
	 * Makes the named login the thread's current login and returns it; a null or unknown name
	 * clears it and returns null. The customer a request named is cleared too.
	 */
	public static DCUser setCurrentLogin(String loginName) {
		CustomerInfoUtil.setRequestedCustomer(null);
		List<Object[]> rows = HostQuery.rows("SELECT LOGIN_ID, USER_ID, NAME, SCOPE FROM AaaLogin WHERE NAME = ?", loginName);
		if (rows.isEmpty()) {
			CURRENT_LOGIN.remove();
			return null;
		}
		Object[] row = rows.get(0);
		DCUser user = new DCUser((Long) row[0], (Long) row[1], (String) row[2], (Long) row[3]);
		CURRENT_LOGIN.set(user);
		return user;
	}

	public Long getLoginID() {
		DCUser user = CURRENT_LOGIN.get();
		return user == null ? null : user.getLoginID();
	}

	public Long getUserID() {
		DCUser user = CURRENT_LOGIN.get();
		return user == null ? null : user.getUserID();
	}

	public String getLoginName() {
		DCUser user = CURRENT_LOGIN.get();
		return user == null ? null : user.getName();
	}
}
