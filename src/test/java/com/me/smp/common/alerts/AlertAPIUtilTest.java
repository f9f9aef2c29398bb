package com.me.smp.common.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.db.api.RelationalAPI;
import com.me.smp.common.TestDB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Alert recipients (users, computers) and the alerts of a module, as AlertAPIUtil gives them. */
class AlertAPIUtilTest {

	private final AlertAPIUtil alerts = new AlertAPIUtil();

	@BeforeEach
	void load() {
		TestDB.reset();
		TestDB.sql("INSERT INTO AlertModule VALUES (1, 'Application Control'), (2, 'Device Control')",
				"INSERT INTO AlertDetails VALUES (11, 'PolicyApprovalRequest', 1, 'smp.ta.1hour', 'smp.ta.1day', '/approve', 1, 2),"
						+ " (12, 'PolicyDeclineRequest', 0, 'smp.ta.3hours', 'smp.ta.3days', '/decline', 0, 1),"
						+ " (13, 'TemporaryAccessAgentRequest', 0, 'smp.ta.8hours', 'smp.ta.5days', '/ta', 1, 3),"
						+ " (14, 'UsbBlocked', 7, 'plain header', 'plain body', '/usb', 0, 0)",
				"INSERT INTO AlertToModuleMapping VALUES (101, 11, 1), (102, 12, 1), (103, 13, 1), (104, 14, 2)",
				"INSERT INTO AaaUser VALUES (2, 'tech')",
				"INSERT INTO Resource (RESOURCE_ID, NAME, RESOURCE_TYPE, CUSTOMER_ID) VALUES (501, 'pc-1', 1, 1), (502, 'pc-2', 1, 1)",
				"INSERT INTO AlertRole VALUES (101, 1), (101, 3)");
	}

	@Test
	void policyRequestsKeepOneUserRowPerTechnicianAndAlert() throws Exception {
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addPolicyDeclineRequestAlert(2L);
		alerts.addPolicyDeclineRequestAlert(1L);
		assertEquals(Set.of("101:2", "102:1", "102:2"), rows("AlertUser", "USER_ID"));

		alerts.removePolicyApprovalRequestAlert(2L);
		alerts.removePolicyDeclineRequestAlert(1L);
		assertEquals(Set.of("102:2"), rows("AlertUser", "USER_ID"));

		alerts.removePolicyApprovalRequestAlert(2L);
		alerts.removePolicyDeclineRequestAlert(9L);
		assertEquals(Set.of("102:2"), rows("AlertUser", "USER_ID"));
	}

	@Test
	void temporaryAccessRequestsKeepOneComputerRowPerComputer() throws Exception {
		alerts.addTAAgentRequestAlert(501L);
		alerts.addTAAgentRequestAlert(501L);
		alerts.addTAAgentRequestAlert(502L);
		assertEquals(Set.of("103:501", "103:502"), rows("AlertResource", "RESOURCE_ID"));

		alerts.removeTAAgentRequestAlert(501L);
		alerts.removeTAAgentRequestAlert(501L);
		assertEquals(Set.of("103:502"), rows("AlertResource", "RESOURCE_ID"));

		alerts.removeTAAgentRequestAlertWithPolicy(502L);
		assertEquals(Set.of(), rows("AlertResource", "RESOURCE_ID"));
		assertEquals(Set.of(), rows("AlertUser", "USER_ID"));
	}

	@Test
	void alertsOfAModuleCarryDetailsRolesUsersAndComputers() throws Exception {
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addTAAgentRequestAlert(501L);

		Map<Long, HashMap<String, Object>> byMapping = byMapping(alerts.getAlertsByModule(1L));
		assertEquals(Set.of(101L, 102L, 103L), byMapping.keySet());

		HashMap<String, Object> approval = byMapping.get(101L);
		assertEquals(11L, approval.get("alertId"));
		assertEquals(1L, approval.get("moduleId"));
		assertEquals("Application Control", approval.get("moduleName"));
		assertEquals("PolicyApprovalRequest", approval.get("alertName"));
		assertEquals("1 Hour", approval.get("headerContent"));
		assertEquals("1 Day", approval.get("bodyContent"));
		assertEquals("/approve", approval.get("contentLink"));
		assertEquals(1, approval.get("closeAction"));
		assertEquals(2, approval.get("priority"));
		assertEquals(Set.of("Common_Write", "AppCtrl_Admin"), Set.copyOf((List<?>) approval.get("applicableRole")));
		assertEquals(List.of(Map.of("resourceID", 2L, "userName", "tech")), approval.get("users"));
		assertEquals(List.of(), approval.get("computers"));

		HashMap<String, Object> ta = byMapping.get(103L);
		assertEquals(List.of(Map.of("resourceID", 501L, "resourceName", "pc-1")), ta.get("computers"));
		assertEquals(List.of(), ta.get("users"));
		assertEquals(List.of(), ta.get("applicableRole"));
	}

	@Test
	void alertTypesMapToInfoAlertOrNothing() throws Exception {
		Map<Long, HashMap<String, Object>> module1 = byMapping(alerts.getAlertsByModule(1L));
		assertEquals("Alert", module1.get(101L).get("alertType"));
		assertEquals("Info", module1.get(102L).get("alertType"));
		HashMap<String, Object> usb = byMapping(alerts.getAlertsByModule(2L)).get(104L);
		assertEquals("", usb.get("alertType"));
		assertEquals("plain header", usb.get("headerContent"));
	}

	@Test
	void unknownModuleGivesEmptyList() throws Exception {
		assertTrue(alerts.getAlertsByModule(99L).isEmpty());
	}

	private static Map<Long, HashMap<String, Object>> byMapping(List<HashMap<String, Object>> list) {
		Map<Long, HashMap<String, Object>> map = new HashMap<>();
		for (HashMap<String, Object> alert : list) {
			map.put((Long) alert.get("alertMappingId"), alert);
		}
		assertEquals(list.size(), map.size());
		return map;
	}

	private static Set<String> rows(String table, String column) throws Exception {
		Set<String> rows = new TreeSet<>();
		try (Connection con = RelationalAPI.getInstance().getConnection();
				ResultSet rs = con.createStatement().executeQuery("SELECT ALERT_MAPPING_ID, " + column + " FROM " + table)) {
			while (rs.next()) {
				rows.add(rs.getLong(1) + ":" + rs.getLong(2));
			}
		}
		return rows;
	}
}
