// Stand-in for the host's custom group sharing: role-holder user ids, share settings (CGShareSettings) and sharing technicians (CGSharingTechnician).
package com.me.dc.customgroup.core;

import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SoMCustomGroupCoreUtil {
	/** User ids of the customer's logins (own or mapped) holding any of the roles (case-insensitive). */
	public static List<Long> getUserIDsForAAARoleName(List<String> roleNames, Long customerId) {
		List<Object> params = new ArrayList<>();
		for (String roleName : roleNames) {
			params.add(roleName.toLowerCase());
		}
		String sql = "SELECT DISTINCT l.USER_ID FROM AaaLogin l JOIN AaaAccount a ON a.LOGIN_ID = l.LOGIN_ID"
				+ " JOIN AaaAuthorizedRole ar ON ar.ACCOUNT_ID = a.ACCOUNT_ID JOIN AaaRole r ON r.ROLE_ID = ar.ROLE_ID"
				+ " WHERE LOWER(r.NAME) IN (" + HostQuery.marks(params.size()) + ")";
		if (customerId != null) {
			sql += " AND (l.CUSTOMER_ID = ? OR l.LOGIN_ID IN (SELECT LOGIN_ID FROM LoginCustomerMapping WHERE CUSTOMER_ID = ?))";
			params.add(customerId);
			params.add(customerId);
		}
		return new ArrayList<>(HostQuery.column(sql, params.toArray()));
	}

	public static Map<String, Boolean> getStaticCGShareSettings(Long customerId) {
		Map<String, Boolean> settings = new HashMap<>();
		for (Object[] row : HostQuery.rows("SELECT SETTING_NAME, IS_ENABLED FROM CGShareSettings WHERE CUSTOMER_ID = ?", customerId)) {
			settings.put((String) row[0], (Boolean) row[1]);
		}
		return settings;
	}

	/** Adds the user ids of the technicians who share their groups with the login. */
	public static void addCGSharingTechUserIds(List<Long> allowedSet, Long loginId, Long customerId) {
		allowedSet.addAll(HostQuery.column("SELECT OWNER_USER_ID FROM CGSharingTechnician WHERE SHARED_TO_LOGIN_ID = ? AND CUSTOMER_ID = ?", loginId, customerId));
	}
}
