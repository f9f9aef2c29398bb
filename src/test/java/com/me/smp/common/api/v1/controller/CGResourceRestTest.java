package com.me.smp.common.api.v1.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.me.devicemanagement.framework.server.start.StandInServer;
import com.me.smp.common.TestDB;
import com.sun.net.httpserver.HttpServer;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The four custom-group calls over HTTP through the stand-in start. */
class CGResourceRestTest {

	private static HttpServer server;
	private static String base;
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Port 0 lets the operating system choose a free port. base is then built from the port
		// actually bound.
		server = StandInServer.start(0);
		base = "http://localhost:" + server.getAddress().getPort() + "/api/smp/customgroups";
	}

	@AfterAll
	static void stop() {
		// A delay of 0 stops the server without waiting for exchanges still in progress.
		server.stop(0);
	}

	/**
	 * Groups 100 Alpha (static, by tech, holds 1, 2, 4, 5 and group 104), 101 Beta (cat 5, mapped to tech),
	 * 102 all computers, 103 Macs (dynamic: OS_PLATFORM 2, hidden filter), 104 Gamma (holds 3), 105 of type 2.
	 * Computers 1, 2 Windows, 3 Mac, 4 unmanaged, 5 not security-managed, 6 in an office with a distribution server.
	 * Logins: admin (seed), tech (DCM admin, AppCtrl read; computers 1 and 3), guest (DCM admin only).
	 */
	@BeforeEach
	void data() {
		TestDB.reset();
		TestDB.sql("INSERT INTO Resource VALUES (100, 'Alpha', 'WG', 101, 1), (101, 'Beta', 'WG', 101, 1), (102, 'All Computers', 'WG', 101, 1),"
						+ " (103, 'Macs', 'WG', 101, 1), (104, 'Gamma', 'WG', 101, 1), (105, 'Other', 'WG', 101, 1),"
						+ " (1, 'pc-a', 'WG', 1, 1), (2, 'pc-b', 'WG', 1, 1), (3, 'mac-c', 'WG', 1, 1), (4, 'pc-d', 'WG', 1, 1), (5, 'pc-e', 'WG', 1, 1), (6, 'pc-f', 'WG', 1, 1)",
				"INSERT INTO CustomGroup VALUES (100, 1, 1, '', TRUE), (101, 1, 5, '', TRUE), (102, 1, 10, '', FALSE), (103, 1, 2, '', TRUE), (104, 1, 1, '', TRUE), (105, 2, 1, '', TRUE)",
				"INSERT INTO CustomGroupExtn VALUES (100, 2, 2), (101, 1, 1), (102, 1, 1), (103, 1, 1), (104, 1, 1), (105, 1, 1)",
				"INSERT INTO CustomGroupMemberRel VALUES (100, 1), (100, 2), (100, 4), (100, 5), (100, 104), (104, 3)",
				"INSERT INTO ManagedComputer VALUES (1, 61, 'pc-a'), (2, 61, 'pc-b'), (3, 61, 'mac-c'), (4, 60, 'pc-d'), (5, 61, 'pc-e'), (6, 61, 'pc-f')",
				"INSERT INTO Computer VALUES (1, 1), (2, 1), (3, 2), (4, 1), (5, 1), (6, 1)",
				"INSERT INTO SecurityManagedResource VALUES (1), (2), (3), (4), (6)",
				"INSERT INTO BranchOfficeDetails VALUES (1, 1, FALSE), (2, 1, TRUE)",
				"INSERT INTO BranchMemberResourceRel VALUES (1, 1), (2, 1), (3, 1), (4, 1), (5, 1), (6, 2)",
				"INSERT INTO CGFilterCriteria (GROUP_ID, COLUMN_ID, COMPARATOR, CRITERIA_VALUES, LOGICAL_OPERATOR, IS_VISIBLE) VALUES (103, 'Computer.OS_PLATFORM', 0, '2', 'and', FALSE)",
				"INSERT INTO AaaUser VALUES (2, 'tech'), (3, 'guest')",
				"INSERT INTO AaaLogin VALUES (2, 2, 'tech', 0, 1), (3, 3, 'guest', 0, 1)",
				"INSERT INTO AaaAccount VALUES (2, 2), (3, 3)",
				"INSERT INTO AaaAuthorizedRole VALUES (2, 5), (2, 7), (3, 5)",
				"INSERT INTO UserCustomGroupMapping VALUES (2, 101)",
				"INSERT INTO UserResourceMapping VALUES (2, 1), (2, 3)");
	}

	/**
	 * A null login sends no Authorization header at all, which signInRequired uses to get a 401.
	 */
	private static HttpResponse<String> get(String login, String path) throws Exception {
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
		if (login != null) {
			request.header("Authorization", login);
		}
		return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * The values keep the array's order, so list comparisons also check the order of the server's
	 * response.
	 */
	private static List<Object> values(JSONArray array, String key) {
		List<Object> values = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			values.add(array.getJSONObject(i).get(key));
		}
		return values;
	}

	/**
	 * The extra query is appended after module=3, so it must be empty or begin with '&'.
	 */
	private static List<Object> groupNames(String login, String query) throws Exception {
		HttpResponse<String> response = get(login, "?module=3" + query);
		assertEquals(200, response.statusCode(), response.body());
		return values(new JSONObject(response.body()).getJSONArray("customgroups"), "groupName");
	}

	private static List<Long> resourceIds(String login, String path) throws Exception {
		HttpResponse<String> response = get(login, path);
		assertEquals(200, response.statusCode(), response.body());
		List<Long> ids = new ArrayList<>();
		for (Object id : values(new JSONArray(response.body()), "resourceID")) {
			// JSON numbers may parse as Integer or Long, so longValue normalises them before
			// comparing with List<Long> values.
			ids.add(((Number) id).longValue());
		}
		return ids;
	}

	private static int count(String login, String path) throws Exception {
		HttpResponse<String> response = get(login, path);
		assertEquals(200, response.statusCode(), response.body());
		return new JSONObject(response.body()).getInt("resourceCount");
	}

	private static void assertError(int status, String code, String login, String path) throws Exception {
		HttpResponse<String> response = get(login, path);
		assertEquals(status, response.statusCode(), response.body());
		assertEquals(code, new JSONObject(response.body()).getString("error_code"));
	}

	@Test
	void listsGroupsByName() throws Exception {
		HttpResponse<String> response = get("admin", "?module=3");
		assertEquals(200, response.statusCode());
		JSONArray groups = new JSONObject(response.body()).getJSONArray("customgroups");
		// Names come back sorted, which puts "All Computers" before "Alpha". Group 105 'Other',
		// the only group of type 2 in CustomGroup, is absent.
		assertEquals(List.of("All Computers", "Alpha", "Beta", "Gamma", "Macs"), values(groups, "groupName"));
		// Index 1 is Alpha because of the name ordering checked just above.
		JSONObject alpha = groups.getJSONObject(1);
		assertEquals(100, alpha.getLong("groupId"));
		assertEquals("WG", alpha.getString("domain"));
		assertEquals(1, alpha.getInt("cgCategory"));
		// Only Macs, the last entry and the fixture's only category-2 group, is reported as
		// target-computable.
		assertEquals(List.of(false, false, false, false, true), values(groups, "targetComputable"));
	}

	@Test
	void groupDetails() throws Exception {
		// The details path carries only the group id, with no module parameter.
		HttpResponse<String> response = get("admin", "/103");
		assertEquals(200, response.statusCode());
		JSONObject group = new JSONObject(response.body());
		assertEquals(103, group.getLong("groupId"));
		assertEquals("Macs", group.getString("groupName"));
		assertEquals(2, group.getInt("cgCategory"));
		assertEquals(true, group.getBoolean("targetComputable"));
	}

	@Test
	void staticGroupResourcesWithNestedGroups() throws Exception {
		// Group 100 holds computers 1, 2, 4 and 5, and group 104 holds computer 3. Platform 1
		// keeps only 1 and 2, dropping unmanaged 4 and non-security-managed 5. Platform 2 yields
		// 3, reached only through nested group 104.
		assertEquals(List.of(1L, 2L), resourceIds("admin", "/100/resources?module=3&platformID=1"));
		assertEquals(List.of(3L), resourceIds("admin", "/100/resources?module=1&platformID=2"));
		JSONObject first = new JSONArray(get("admin", "/100/resources?module=3&platformID=1").body()).getJSONObject(0);
		assertEquals("pc-a", first.getString("resourceName"));
		assertEquals("WG", first.getString("domainName"));
	}

	@Test
	void resourceCount() throws Exception {
		assertEquals(2, count("admin", "/100/resources/count?module=3&platformID=1"));
		// The counts match the id lists: two Windows computers and one Mac in group 100.
		assertEquals(1, count("admin", "/100/resources/count?module=3&platformID=2"));
	}

	@Test
	void signInRequired() throws Exception {
		assertError(401, "UNAUTHORIZED", null, "?module=3");
		// 'nobody' has no AaaLogin row and is refused with 401, the same as a request with no
		// header.
		assertError(401, "UNAUTHORIZED", "nobody", "/100/resources/count?module=3&platformID=1");
	}

	@Test
	void moduleRolesAndPlatforms() throws Exception {
		assertError(403, "ACCESS_DENIED", "guest", "?module=1");
		assertError(403, "ACCESS_DENIED", "guest", "/100/resources?module=1&platformID=1");
		// For guest, module 3 is answered with 400 INCORRECT_REQUEST_DATA rather than the 403
		// given for module 1.
		assertError(400, "INCORRECT_REQUEST_DATA", "guest", "?module=3");
		assertError(400, "INCORRECT_REQUEST_DATA", "guest", "/100");
		assertError(403, "ACCESS_DENIED", "admin", "/100/resources/count?module=2&platformID=2");
		assertError(403, "ACCESS_DENIED", "admin", "/100/resources?module=3&platformID=3");
		// For platform 0 only the error_description is checked, not the status.
		assertEquals("Invalid Platform", new JSONObject(get("admin", "/100/resources?module=1&platformID=0").body()).getString("error_description"));
	}

	@Test
	void groupOutOfScope() throws Exception {
		assertError(403, "RESOURCE_NOT_IN_SCOPE", "tech", "/101/resources?module=3&platformID=1");
		assertError(403, "RESOURCE_NOT_IN_SCOPE", "tech", "/104/resources/count?module=3&platformID=2");
	}

	@Test
	void allComputersAndDynamicGroups() throws Exception {
		// Even the all-computers group yields only 1 and 2 on platform 1. Computer 6 is dropped as
		// well, being in the office whose BranchOfficeDetails row has TRUE.
		assertEquals(List.of(1L, 2L), resourceIds("admin", "/102/resources?module=3&platformID=1"));
		assertEquals(2, count("admin", "/102/resources/count?module=3&platformID=1"));
		// The Macs filter applies although its criterion has IS_VISIBLE FALSE. Computer 3 matches
		// on platform 2, and platform 1 gives nothing.
		assertEquals(List.of(3L), resourceIds("admin", "/103/resources?module=3&platformID=2"));
		assertEquals(1, count("admin", "/103/resources/count?module=3&platformID=2"));
		assertEquals(List.of(), resourceIds("admin", "/103/resources?module=3&platformID=1"));
	}

	@Test
	void nonAdminSeesOwnMappedAndSharedGroupsAndComputers() throws Exception {
		// Tech sees Alpha, whose CustomGroupExtn row names login 2, and Beta, which is mapped to
		// tech. No other groups are shown.
		assertEquals(List.of("Alpha", "Beta"), groupNames("tech", ""));
		// Enabling the staticCG share adds Gamma, the only other category-1 group. Macs (category
		// 2), All Computers (category 10) and Other stay hidden.
		TestDB.sql("INSERT INTO CGShareSettings VALUES (1, 'staticCG', TRUE)", "INSERT INTO CGSharingTechnician VALUES (1, 2, 1)");
		assertEquals(List.of("Alpha", "Beta", "Gamma"), groupNames("tech", ""));
		// Tech is limited to computers 1 and 3. On platform 1, group 100 gives only 1. On platform
		// 2 the count is 1, for computer 3 reached through 104.
		assertEquals(List.of(1L), resourceIds("tech", "/100/resources?module=3&platformID=1"));
		assertEquals(1, count("tech", "/100/resources/count?module=3&platformID=2"));
	}

	@Test
	void searchAndPaging() throws Exception {
		// The search ignores case: "aL" matches "All Computers" and "Alpha" only.
		assertEquals(List.of("All Computers", "Alpha"), groupNames("admin", "&searchStr=aL"));
		// Paging applies after sorting by name. Start 1 skips "All Computers" and resLimit 2 takes
		// the next two names.
		assertEquals(List.of("Alpha", "Beta"), groupNames("admin", "&startIndex=1&resLimit=2"));
		assertEquals(List.of(2L), resourceIds("admin", "/102/resources?module=3&platformID=1&searchStr=PC-B"));
		// The resource list pages with "limit", not resLimit. Start 1 and limit 1 on [1, 2] leave
		// [2].
		assertEquals(List.of(2L), resourceIds("admin", "/102/resources?module=3&platformID=1&startIndex=1&limit=1"));
	}

	@Test
	void smartViewAndPolicyAssociation() throws Exception {
		// These rows link group 100 through filter 1 to collection 500, then to config data 600
		// and policy 700. They also tie groups 101 and 102 to the Device Audit view.
		TestDB.sql("INSERT INTO AuditViewGroups VALUES ('Device Audit', 101), ('Device Audit', 102)",
				"INSERT INTO FilterToCustomGroupRel VALUES (1, 100)", "INSERT INTO FilterToCollection VALUES (1, 500)",
				"INSERT INTO ConfigData VALUES (600, 2000)", "INSERT INTO CfgDataToCollection VALUES (600, 500)",
				"INSERT INTO Collection VALUES (500, FALSE)", "INSERT INTO DCUsersCollectionMapping VALUES (500)",
				"INSERT INTO Policy VALUES (700, 'AppGroup', 2, FALSE, 1, 0)", "INSERT INTO CFGDataToPolicy (POLICY_ID, CONFIG_DATA_ID) VALUES (700, 600)");
		// Of the two groups tied to the Device Audit view, only Beta is expected back.
		assertEquals(List.of("Beta"), groupNames("admin", "&smart=true&viewType=Device%20Audit"));
		// Only Alpha is linked to a policy. isGetAssociated=false returns the other four in name
		// order, still without Other.
		assertEquals(List.of("Alpha"), groupNames("admin", "&isGetAssociated=true"));
		assertEquals(List.of("All Computers", "Beta", "Gamma", "Macs"), groupNames("admin", "&isGetAssociated=false"));
	}
}
