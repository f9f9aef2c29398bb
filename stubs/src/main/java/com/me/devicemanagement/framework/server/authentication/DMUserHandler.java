// Stand-in for the host's user handler: user ids and role checks from AaaLogin, AaaAccount, AaaAuthorizedRole, AaaRole.
package com.me.devicemanagement.framework.server.authentication;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.HostQuery;

public class DMUserHandler {
	public static boolean isUserInAdminRole(Long loginID) {
		return isUserInRole(loginID, "Common_Write");
	}

	/** Role names compare case-insensitively. */
	public static boolean isUserInRole(Long loginID, String roleName) {
		return !HostQuery.rows("SELECT 1 FROM AaaAccount a JOIN AaaAuthorizedRole ar ON ar.ACCOUNT_ID = a.ACCOUNT_ID"
				+ " JOIN AaaRole r ON r.ROLE_ID = ar.ROLE_ID WHERE a.LOGIN_ID = ? AND LOWER(r.NAME) = LOWER(?)", loginID, roleName).isEmpty();
	}

	public static Long getUserID(Long loginID) {
		return HostQuery.value("SELECT USER_ID FROM AaaLogin WHERE LOGIN_ID = ?", loginID);
	}

	public static Long getUserID(String loginName) {
		return HostQuery.value("SELECT USER_ID FROM AaaLogin WHERE NAME = ?", loginName);
	}

	public static Long getLoginId() {
		return ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
	}
}
