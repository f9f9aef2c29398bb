// Stand-in for the host's SoM user handler: role checks, login scope (AaaLogin.SCOPE) and the technicians mapped to a group.
package com.adventnet.sym.server.authentication;

import com.adventnet.persistence.DataAccessException;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.List;

public class SoMUserHandler {
	public static boolean isUserInRole(Long loginID, String roleName) {
		return DMUserHandler.isUserInRole(loginID, roleName);
	}

	/** 0 all computers, 1 custom-group scoped, 2 remote-office scoped; null for an unknown login. */
	public static Long getLoginScope(Long loginID) throws DataAccessException {
		return HostQuery.value("SELECT SCOPE FROM AaaLogin WHERE LOGIN_ID = ?", loginID);
	}

	/** The logins (technicians) the group is mapped to in UserCustomGroupMapping. */
	public static List<Long> getUserListForCG(Long cgResourceID) {
		return HostQuery.column("SELECT LOGIN_ID FROM UserCustomGroupMapping WHERE GROUP_RESOURCE_ID = ?", cgResourceID);
	}

	/** True when one of the user's logins holds All_Managed_Computer. */
	public static boolean isUserManagingAllComputers(Long userID) {
		return SoMCustomGroupCoreUtil.getUserIDsForAAARoleName(List.of("All_Managed_Computer"), null).contains(userID);
	}
}
