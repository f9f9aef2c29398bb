/*
 * Drives AlertAPIUtil against the freshly reset test database and checks it in two ways. The add
 * and remove calls are judged by the rows they leave in AlertUser and AlertResource.
 * getAlertsByModule is judged by the maps it returns, keyed here by alertMappingId. Each test
 * starts from the state load builds, so no rows carry over from one test to the next.
 */
package com.me.smp.common.alerts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.smp.common.TestDB;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Alert recipients (users, computers) and the alerts of a module, as AlertAPIUtil gives them, on the shipped
 * alert definitions: module 3 with mappings 301 (policy approval), 302 (policy decline), 303 (temporary access).
 */
class AlertAPIUtilTest {

	private final AlertAPIUtil alerts = new AlertAPIUtil();

	@BeforeEach
	void load() {
		// Reset must run before the inserts, because it truncates every table and reloads the
		// shipped alert rows the tests rely on.
		TestDB.reset();
		TestDB.sql("INSERT INTO AaaUser VALUES (2, 'tech')",
				"INSERT INTO Resource (RESOURCE_ID, NAME, RESOURCE_TYPE, CUSTOMER_ID) VALUES (501, 'pc-1', 1, 1)");
	}

	@Test
	void policyRequestsKeepOneUserRowPerTechnicianAndAlert() {
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addPolicyDeclineRequestAlert(2L);
		// Technician 1 gets a decline row of its own beside technician 2's, so the expected keys
		// are 302:1 and 302:2.
		alerts.addPolicyDeclineRequestAlert(1L);
		assertEquals(Set.of("301:2", "302:1", "302:2"), rows("AlertUser", "USER_ID"));

		alerts.removePolicyApprovalRequestAlert(2L);
		alerts.removePolicyDeclineRequestAlert(1L);
		alerts.removePolicyApprovalRequestAlert(2L);
		// Technician 9 never had a row, so this removal has nothing to delete and must complete
		// without an exception.
		alerts.removePolicyDeclineRequestAlert(9L);
		assertEquals(Set.of("302:2"), rows("AlertUser", "USER_ID"));
	}

	@Test
	void temporaryAccessRequestsKeepOneComputerRowPerComputer() {
		alerts.addTAAgentRequestAlert(501L);
		alerts.addTAAgentRequestAlert(501L);
		alerts.addTAAgentRequestAlert(502L);
		assertEquals(Set.of("303:501", "303:502"), rows("AlertResource", "RESOURCE_ID"));

		alerts.removeTAAgentRequestAlert(501L);
		alerts.removeTAAgentRequestAlert(501L);
		assertEquals(Set.of("303:502"), rows("AlertResource", "RESOURCE_ID"));
		alerts.removeTAAgentRequestAlertWithPolicy(502L);
		assertEquals(Set.of(), rows("AlertResource", "RESOURCE_ID"));
	}

	@Test
	void alertsOfAModuleCarryDetailsRolesUsersAndComputers() throws Exception {
		TestDB.sql("INSERT INTO AlertRole VALUES (301, 1), (301, 3)", "UPDATE AlertDetails SET ALERT_TYPE = 7, CONTENT_LINK = '/ta' WHERE ALERT_ID = 303");
		alerts.addPolicyApprovalRequestAlert(2L);
		alerts.addTAAgentRequestAlert(501L);

		Map<Long, HashMap<String, Object>> byMapping = byMapping(alerts.getAlertsByModule(3L));
		assertEquals(Set.of(301L, 302L, 303L), byMapping.keySet());
		HashMap<String, Object> approval = byMapping.get(301L);
		assertEquals(301L, approval.get("alertId"));
		assertEquals(3L, approval.get("moduleId"));
		assertEquals("Application Control", approval.get("moduleName"));
		assertEquals("PolicyApprovalRequest", approval.get("alertName"));
		assertEquals("Policy approval requested", approval.get("headerContent"));
		assertEquals("A policy is waiting for your approval.", approval.get("bodyContent"));
		assertEquals(0, approval.get("closeAction"));
		assertEquals(1, approval.get("priority"));
		assertEquals(Set.of("Common_Write", "AppCtrl_Admin"), Set.copyOf((List<?>) approval.get("applicableRole")));
		assertEquals(List.of(Map.of("resourceID", 2L, "userName", "tech")), approval.get("users"));
		assertEquals(List.of(), approval.get("computers"));

		HashMap<String, Object> ta = byMapping.get(303L);
		assertEquals("/ta", ta.get("contentLink"));
		assertEquals(List.of(Map.of("resourceID", 501L, "resourceName", "pc-1")), ta.get("computers"));
		assertEquals(List.of(), ta.get("users"));
		assertEquals(List.of(), ta.get("applicableRole"));

		assertEquals("Alert", approval.get("alertType"));
		assertEquals("Info", byMapping.get(302L).get("alertType"));
		assertEquals("", ta.get("alertType"));
		// A module with no alert definitions yields an empty list rather than an error.
		assertTrue(alerts.getAlertsByModule(99L).isEmpty());
	}

	private static Map<Long, HashMap<String, Object>> byMapping(List<HashMap<String, Object>> list) {
		Map<Long, HashMap<String, Object>> map = new HashMap<>();
		for (HashMap<String, Object> alert : list) {
			map.put((Long) alert.get("alertMappingId"), alert);
		}
		// put overwrites on a repeated key, so this size check fails if two alerts share one
		// mapping id.
		assertEquals(list.size(), map.size());
		return map;
	}

	private static Set<String> rows(String table, String column) {
		// The database concatenates each row into "mapping:id", for example "301:2". The TreeSet
		// then makes the comparison ignore row order and collapse repeats.
		return new TreeSet<>(HostQuery.<String>column("SELECT ALERT_MAPPING_ID || ':' || " + column + " FROM " + table));
	}
}
