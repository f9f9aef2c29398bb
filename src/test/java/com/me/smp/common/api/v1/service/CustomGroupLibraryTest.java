/*
 * Calls SMPResourceService, SMPResourceUtil, SMPDataProviderUtil, ResourceDataProvider and
 * SecurityComputerQueryProvider directly, without HTTP. The database is rebuilt before each test.
 * data signs in admin and signOut clears the login. Several tests switch the current login to tech
 * or tech2 before calls whose answer depends on it, so that it matches the login id passed as an
 * argument. Many tests insert or update a row partway through, such as a share setting, a role or
 * a filter operator, and repeat the same call to see the answer change.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.factory.AuthUtilAccessAPI;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.TestDB;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;
import com.me.smp.common.dataprovider.ResourceDataProvider;
import com.me.smp.common.dataprovider.SecurityComputerQueryProvider;
import com.me.smp.common.util.SMPDataProviderUtil;
import com.me.smp.common.util.SMPResourceUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Custom-group, computer and scope services as library calls. Data: computers 11, 12 (Windows), 13 (Mac), all
 * security managed; 14 unmanaged; user 21; groups 101 static {11, group 102}, 102 {12, group 105}, 105 {13} created by
 * user 3, 103 all computers, 104 dynamic. Logins: admin (seed, login 1), tech (login 2, scope 1, DLP_Read, mapped to 101 and 11), tech2 (login 3).
 */
class CustomGroupLibraryTest {
	/**
	 * These three objects are the entry points; each test uses the methods it needs on them.
	 */
	private final SMPResourceService service = new SMPResourceService();
	private final SMPResourceUtil util = new SMPResourceUtil();
	private final SMPDataProviderUtil dataUtil = new SMPDataProviderUtil();

	@BeforeEach
	void data() {
		TestDB.reset();
		TestDB.sql("INSERT INTO Resource VALUES (11,'pc-a','DOM',1,1),(12,'pc-b','DOM',1,1),(13,'mac-c','DOM',1,1),(14,'pc-off','DOM',1,1),"
						+ "(21,'Alice','DOM',2,1),(101,'Static','DOM',101,1),(102,'Nested','DOM',101,1),(103,'All Computers','DOM',101,1),"
						+ "(104,'Dynamic','DOM',101,1),(105,'Shared','DOM',101,1)",
				"INSERT INTO ManagedComputer VALUES (11,61,'PC A'),(12,61,'PC B'),(13,61,'Mac C'),(14,0,'Off')",
				"INSERT INTO Computer VALUES (11,1),(12,1),(13,2),(14,1)",
				"INSERT INTO SecurityManagedResource VALUES (11),(12),(13)",
				"INSERT INTO CustomGroup VALUES (101,1,1,'static',TRUE),(102,1,1,'',TRUE),(103,1,10,'',FALSE),(104,1,2,'',TRUE),(105,1,1,'',TRUE)",
				"INSERT INTO CustomGroupExtn VALUES (101,1,1),(102,1,1),(103,1,1),(104,1,1),(105,3,3)",
				"INSERT INTO CustomGroupMemberRel VALUES (101,11),(101,102),(102,12),(102,105),(105,13)",
				"INSERT INTO AaaLogin VALUES (2,2,'tech',1,1),(3,3,'tech2',1,1)",
				"INSERT INTO AaaAccount VALUES (2,2),(3,3)",
				"INSERT INTO AaaAuthorizedRole VALUES (2,10)",
				"INSERT INTO UserCustomGroupMapping VALUES (2,101)",
				"INSERT INTO UserResourceMapping VALUES (2,11)",
				"INSERT INTO CGFilterCriteria (GROUP_ID, COLUMN_ID, COMPARATOR, CRITERIA_VALUES, LOGICAL_OPERATOR)"
						+ " VALUES (104,'Computer.OS_PLATFORM',0,'1','and'),(104,'Resource.NAME',8,'pc-b,mac-c','and')");
		// The login is set only after the rows exist, because calls made as admin expect login 1
		// to be signed in.
		AuthUtilAccessAPI.setCurrentLogin("admin");
	}

	@AfterEach
	void signOut() {
		// The current login is static state that outlives the test instance. Clearing it keeps it
		// from reaching later tests or other classes.
		AuthUtilAccessAPI.setCurrentLogin(null);
	}

	/**
	 * Sorting through a TreeSet gives a fixed order, and drops repeats, for calls whose result
	 * order is not fixed.
	 */
	private static List<Long> sorted(Collection<Long> ids) {
		return new ArrayList<>(new TreeSet<>(ids));
	}

	private static List<Long> members(long groupId) {
		// ORDER BY 1 sorts by member id, so results can be compared as plain lists. groupId is
		// bound to the '?'.
		return HostQuery.column("SELECT MEMBER_RESOURCE_ID FROM CustomGroupMemberRel WHERE GROUP_RESOURCE_ID = ? ORDER BY 1", groupId);
	}

	private static List<String> names(List<CustomGroupBean> groups) {
		return groups.stream().map(CustomGroupBean::getGroupName).collect(Collectors.toList());
	}

	@Test
	void membershipAndGroupData() throws Exception {
		service.addGroupMembers(101L, List.of(11L, 13L));
		// Adding the same members a second time must leave one row each. members returns a plain
		// list, so a duplicate row would show here.
		service.addGroupMembers(101L, List.of(11L, 13L));
		assertEquals(List.of(11L, 13L, 102L), members(101));
		service.removeGroupMembers(101L, List.of(13L, 12L));
		// An empty member list is a no-op.
		service.removeGroupMembers(101L, List.of());
		assertEquals(List.of(11L, 102L), members(101));
		assertEquals(List.of(12L, 105L), members(102));

		// Type 1 keeps only managed computer 11; unmanaged 14 and user 21 are dropped. Type 2
		// keeps only user 21. An empty input gives an empty list.
		assertEquals(List.of(11L), service.getManagedResourcesByType(List.of(11L, 14L, 21L), 1));
		assertEquals(List.of(21L), service.getManagedResourcesByType(List.of(11L, 21L), 2));
		assertEquals(List.of(), service.getManagedResourcesByType(List.of(), 1));
		// Group 103 is the only one with category 10 and FALSE in its last CustomGroup column.
		assertEquals(List.of(103L), service.getUnEditableCGs());

		// The search is case-insensitive: "STAT" finds 'Static'. Groups come back under
		// custom_groups, and each has a group_name.
		assertEquals("Static", service.getCGData("STAT", 1L, 0, 10).getJSONArray("custom_groups").getJSONObject(0).get("group_name"));
		assertEquals(0, service.getCGData("zzz", 1L, 0, 10).getJSONArray("custom_groups").length());
		assertFalse(service.getCGData(101L, 1L).isEmpty());
		assertEquals("DOM", service.getGroupDomain(101L, 1L));
		assertEquals(Map.of(101L, 1, 103L, 10, 104L, 2), service.getCustomGroupCategory(List.of(101L, 103L, 104L)));
		assertEquals(Map.of(), service.getCustomGroupCategory(List.of()));

		// Admin gets all five groups sorted by name; the arguments 0 and 10 are the start and the
		// limit.
		List<CustomGroupBean> all = service.getCustomGroupForUser("", 1L, 0, 10, false, null, 3);
		assertEquals(List.of("All Computers", "Dynamic", "Nested", "Shared", "Static"), names(all));
		// Index 1 is Dynamic (104), which the list reports as not target-computable while both of
		// its criteria are visible.
		assertEquals(Boolean.FALSE, all.get(1).getTargetComputable());
		// This overload takes the start and limit as long and an extra trailing argument. Start 0
		// and limit 2 give the first two names.
		assertEquals(List.of("All Computers", "Dynamic"), names(service.getCustomGroupForUser("", 1L, 0L, 2L, false, null, 3, null)));
		TestDB.sql("UPDATE CGFilterCriteria SET IS_VISIBLE = FALSE WHERE COLUMN_ID = 'Resource.NAME'");
		// Once the Resource.NAME criterion is hidden, the details call reports Dynamic as
		// target-computable.
		CustomGroupBean details = service.getCustomGroupDetails(104L, 1L);
		assertEquals("Dynamic", details.getGroupName());
		assertEquals(2, details.getCgCategory());
		assertEquals(Boolean.TRUE, details.getTargetComputable());
	}

	@Test
	void rolesAndGroupListsOfLogins() throws Exception {
		// Role names match without regard to case. Admin matches "dlp_ADMIN", while tech does not
		// hold DLP_Admin.
		assertTrue(service.isUserInRoleList(1L, new ArrayList<>(List.of("dlp_ADMIN"))));
		assertFalse(service.isUserInRoleList(2L, new ArrayList<>(List.of("DLP_Admin"))));
		// The role lookup by "dlp_read" returns the AaaAccount rows of logins 1 and 2.
		DataObject readers = service.getLoginDOForAAARoleList(new ArrayList<>(List.of("dlp_read")), null);
		assertEquals(List.of(1L, 2L), sorted(DBUtil.getColumnValuesAsList(readers.getRows("AaaAccount"), "LOGIN_ID")));

		// Admin gets every group. Tech gets only 101, the group mapped to it.
		assertEquals(List.of(101L, 102L, 103L, 104L, 105L), sorted(service.getLoginIdBasedCGList(1L, null)));
		assertEquals(List.of(101L), service.getLoginIdBasedCGList(2L, null));
		TestDB.sql("INSERT INTO AaaAuthorizedRole VALUES (2,11)");
		AuthUtilAccessAPI.setCurrentLogin("tech");
		// Adding role 11 and signing in as tech still leaves tech with only 101.
		assertEquals(List.of(101L), service.getLoginIdBasedCGList(2L, null));

		assertEquals(List.of(101L), service.getLoginIdBasedCGListForScopedUser(2L));
		AuthUtilAccessAPI.setCurrentLogin("tech2");
		// Tech2 has no group mapping, yet gets 105, the group whose CustomGroupExtn row names
		// login 3.
		assertEquals(List.of(105L), service.getLoginIdBasedCGListForScopedUser(3L));
	}

	@Test
	void allComputerHoldersSeeAdminGroupsOnlyWhenSharingIsOn() {
		// 104 has no creator
		TestDB.sql("INSERT INTO AaaAuthorizedRole VALUES (2,2)", "UPDATE CustomGroupExtn SET CREATED_BY = NULL WHERE RESOURCE_ID = 104");
		AuthUtilAccessAPI.setCurrentLogin("tech");
		// Without the share parameter, tech gets no groups at all, not even its mapped group 101.
		assertEquals(List.of(), service.getLoginIdBasedCGList(2L, null));
		TestDB.sql("INSERT INTO SyMParameter (PARAM_NAME, PARAM_VALUE) VALUES ('isCompCGShareSettingsEnabled','true')");
		// With isCompCGShareSettingsEnabled set, tech gets 101 to 104. Group 105, created by login
		// 3, stays out.
		assertEquals(List.of(101L, 102L, 103L, 104L), sorted(service.getLoginIdBasedCGList(2L, null)));
	}

	@Test
	void technicianShareSettingOnAndOff() throws Exception {
		AuthUtilAccessAPI.setCurrentLogin("tech");
		// Group 105 belongs to tech2, so tech gets no data for it by default.
		assertTrue(service.getCGData(105L, 2L).isEmpty());
		// The share setting and the technician row together make 105 visible to tech.
		TestDB.sql("INSERT INTO CGShareSettings VALUES (1,'shareStaticGroups',TRUE)", "INSERT INTO CGSharingTechnician VALUES (3,2,1)");
		assertFalse(service.getCGData(105L, 2L).isEmpty());
		// Disabling the setting hides 105 again, even though the technician row remains.
		TestDB.sql("UPDATE CGShareSettings SET IS_ENABLED = FALSE");
		assertTrue(service.getCGData(105L, 2L).isEmpty());
	}

	@Test
	void groupAccessForViewAndWrite() throws Exception {
		// The final argument is false here, and admin passes for group 103.
		assertTrue(service.isCGAccessible(1L, 103L, null, false));
		assertTrue(service.isCGAccessible(2L, 101L, null, true));
		// 101 holds group 102, which is not mapped to the scoped login: no write access
		assertEquals(403, assertThrows(DCAPIException.class, () -> service.isCGAccessible(2L, 101L, null, false)).getStatus());
		// Mapping group 102 to tech as a resource is enough to turn the write check on 101 into a
		// pass.
		TestDB.sql("INSERT INTO UserResourceMapping VALUES (2,102)");
		assertTrue(service.isCGAccessible(2L, 101L, null, false));
		// Tech is refused group 103, the all-computers group, with 403 even when the final
		// argument is true.
		assertEquals(403, assertThrows(DCAPIException.class, () -> service.isCGAccessible(2L, 103L, null, true)).getStatus());
	}

	@Test
	void outOfScopeByCreatorShareSettingScopeAndModuleRole() throws Exception {
		// Admin is in scope for 101. Tech is out of scope with a third argument of 0 until the
		// share parameter exists.
		assertFalse(service.isOutOfScopeCG(101L, 1L, 1L));
		assertTrue(service.isOutOfScopeCG(101L, 2L, 0L));
		assertTrue(service.isOutOfScopeCGBasedOnModule(101L, 2L, 2L, "DLP"));
		TestDB.sql("INSERT INTO SyMParameter (PARAM_NAME, PARAM_VALUE) VALUES ('isCompCGShareSettingsEnabled','true')");
		// With the share parameter, tech is in scope when the third argument is 0 but out of scope
		// when it is 1.
		assertFalse(service.isOutOfScopeCG(101L, 2L, 0L));
		assertTrue(service.isOutOfScopeCG(101L, 2L, 1L));
		assertTrue(service.isOutOfScopeCGBasedOnModule(101L, 2L, 2L, "DLP"));
		TestDB.sql("UPDATE AaaLogin SET SCOPE = 0 WHERE LOGIN_ID = 2");
		assertTrue(service.isOutOfScopeCGBasedOnModule(101L, 2L, 2L, "DLP"));
		TestDB.sql("INSERT INTO AaaAuthorizedRole VALUES (2,6)");
		assertFalse(service.isOutOfScopeCGBasedOnModule(101L, 2L, 2L, "DLP"));
		// The overload with the extra 1L argument keeps tech out of scope for DLP but lets admin
		// in.
		assertTrue(service.isOutOfScopeCGBasedOnModule(101L, 2L, 2L, 1L, "DLP"));
		assertFalse(service.isOutOfScopeCGBasedOnModule(101L, 1L, 2L, 1L, "DLP"));
	}

	@Test
	void lookUps() throws Exception {
		assertEquals("Static", ResourceDataProvider.getGroupName(101L));
		assertEquals(1, ResourceDataProvider.getGroupType(101L));
		assertEquals(0, ResourceDataProvider.getGroupType(11L));
		assertEquals(2, ResourceDataProvider.getResourceType(21L));
		assertEquals(1L, ResourceDataProvider.getCustomerIdForResource(11L));
		// Name lookups ignore case: "alice" finds 21 and "PC-A" finds 11. A computer lookup of a
		// user name gives null.
		assertEquals(21L, ResourceDataProvider.getUserResourceID("alice"));
		assertEquals(11L, new ResourceDataProvider().getResourceID("PC-A"));
		assertEquals(11L, ResourceDataProvider.getComputerResourceID("pc-a"));
		assertNull(ResourceDataProvider.getComputerResourceID("Alice"));
		// The friendly name comes from ManagedComputer ('PC A'), not from Resource ('pc-a').
		assertEquals("PC A", ResourceDataProvider.getResourceFriendlyName(11L));
		assertEquals(10, ResourceDataProvider.getCGCategoryID(103L, 1L));
		// The same group under customer 2 has no category and gives -1.
		assertEquals(-1, ResourceDataProvider.getCGCategoryID(103L, 2L));

		assertEquals("Static", util.getGroupName(101L));
		assertEquals(Map.of("NAME", "All Computers", "GROUP_CATEGORY", 10), util.getGroupData(103L));
		// Managed computers give type 1 and users give 2. Only-unmanaged or empty input gives -1.
		// Mixing computer 11 with user 21 is refused with 400.
		assertEquals(1, util.getTargetResourceType(List.of(11L, 12L)));
		assertEquals(-1, util.getTargetResourceType(List.of(14L)));
		assertEquals(2, util.getTargetResourceType(List.of(21L)));
		assertEquals(-1, util.getTargetResourceType(List.of()));
		assertEquals(400, assertThrows(DCAPIException.class, () -> util.getTargetResourceType(List.of(11L, 21L))).getStatus());
		assertEquals(Map.of(11L, "pc-a", 13L, "mac-c"), SMPResourceUtil.getResourceNames(List.of(11L, 13L)));
		// The compare is numeric per segment, so 1.10 ranks above 1.9 because 10 > 9. "1.2" is not
		// greater than "1.2.1".
		assertTrue(util.compareVersions("1.10", "1.9"));
		assertFalse(util.compareVersions("1.2", "1.2.1"));

		assertEquals(1, dataUtil.getCustomGroupType(101L));
		assertEquals(-1, dataUtil.getCustomGroupType(11L));
		assertEquals("User", dataUtil.getResourceTypeName(2));
		assertEquals(2, dataUtil.getPlatFormIdForResource(13L));
		assertEquals(-1, dataUtil.getPlatFormIdForResource(99L));
		assertEquals(List.of(1L), SMPDataProviderUtil.getCustomerList());
		// The stored name is 'pc-a'. "PC-A" is found when the last flag is false and not found
		// when it is true.
		assertTrue(dataUtil.hasAnyRecord("Resource", "NAME", "PC-A", false));
		assertFalse(dataUtil.hasAnyRecord("Resource", "NAME", "PC-A", true));
	}

	@Test
	void computersOfStaticNestedAllAndOfficeGroups() throws Exception {
		// The nested walk reaches 11 directly, 12 through 102 and 13 through 105.
		assertEquals(List.of(11L, 12L, 13L), sorted(util.getComputersForCG(101L, 1, null, 1L)));
		assertEquals(List.of(11L, 12L, 13L), sorted(util.getComputersForCG(101L, null, 1L)));
		assertEquals(List.of(13L), util.getComputersForCG(101L, 1, List.of(2), 1L));
		// The list overload returns only direct member 11; nested groups 102 and 105 add nothing
		// here.
		assertEquals(List.of(11L), util.getComputersForCG(List.of(101L), null, 1L, null));
		assertEquals(List.of(), util.getComputersForCG(List.of(), null, 1L, null));
		// a cycle of nested groups ends
		TestDB.sql("INSERT INTO CustomGroupMemberRel VALUES (102,101)");
		// Starting at 102, the walk reaches 12, 13 through 105 and 11 through 101. Back at 102 it
		// stops, so each computer appears once.
		assertEquals(List.of(11L, 12L, 13L), sorted(util.getComputersForCG(102L, 1, null, 1L)));
		assertEquals(List.of(11L, 12L, 13L), sorted(dataUtil.getManagedComputersID(101L)));

		assertEquals(List.of(11L, 12L, 13L), sorted(util.getComputersForCG(103L, 10, null, 1L)));
		assertEquals(List.of(13L), util.getComputersForCG(103L, 10, List.of(2), 1L));
		// The all-computers group yields nothing under customer 2, since every computer has
		// customer 1.
		assertEquals(List.of(), util.getComputersForCG(103L, 10, null, 2L));
		TestDB.sql("INSERT INTO BranchMemberResourceRel VALUES (11,7),(13,8)");
		// Computer 11 is in office 7 and 13 in office 8. Filtering by office 7 keeps only 11, for
		// both the all-computers and the static group.
		assertEquals(List.of(11L), util.getComputersForCG(103L, 10, null, 1L, List.of(7L)));
		assertEquals(List.of(11L), util.getComputersForCG(101L, 1, null, 1L, List.of(7L)));
		// Platform 1 under customer 1 gives two security-managed computers. Computer 14 is Windows
		// but has no SecurityManagedResource row.
		assertEquals(2, DBUtil.getColumnValuesAsList(util.getSecurityManagedComputers(List.of(1), 1L, null).getRows("ManagedComputer"), "RESOURCE_ID").size());

		// The map is keyed by platform: 1 holds the Windows computers and 2 holds the Mac.
		Map<Integer, List<Long>> byOs = dataUtil.getOSBasedComputersForCG(103L, 10, null, 1L);
		assertEquals(List.of(11L, 12L), sorted(byOs.get(1)));
		assertEquals(List.of(13L), byOs.get(2));
		byOs = dataUtil.getOSBasedComputersForCG(101L, 1, null, 1L);
		assertEquals(List.of(11L, 12L), sorted(byOs.get(1)));
		assertEquals(List.of(13L), byOs.get(2));

		// The list is compared unsorted, so the order 13, 11, 12 is part of what is checked.
		assertEquals(List.of(13L, 11L, 12L), dataUtil.getNonDSResources(101L, 1, 3, 1L, 1L));
		assertEquals(List.of(11L), dataUtil.getNonDSResources(101L, 1, 3, 1L, 1L, 1, 1));
		TestDB.sql("INSERT INTO BranchOfficeDetails VALUES (7,1,FALSE),(8,1,TRUE)");
		// After office 8 is flagged TRUE, the all-computers group yields only 11, the computer in
		// office 7.
		assertEquals(List.of(11L), dataUtil.getNonDSResources(103L, 10, 3, 1L, 1L));
	}

	@Test
	void dynamicGroupFilterWithAndOr() throws Exception {
		// With AND, both criteria must hold: OS_PLATFORM 1 matches 11 and 12, and the name list
		// matches 12 and 13, leaving only 12.
		assertEquals(List.of(12L), util.getComputersForCG(104L, 2, null, 1L));
		assertEquals(List.of(12L), util.getComputersFromDynamicCG(104L, List.of(1), 1L, null));
		// Platform 2 still has a key but an empty list, since the Mac fails the AND filter.
		assertEquals(Map.of(1, List.of(12L), 2, List.of()), dataUtil.getOSBasedComputersForCG(104L, 2, null, 1L));
		// Static group 101 has no criteria, so no dynamic query is built and the result is null.
		assertNull(util.getDynamicCGQuery(101L, null, 1L));
		TestDB.sql("UPDATE CGFilterCriteria SET LOGICAL_OPERATOR = 'or' WHERE COLUMN_ID = 'Resource.NAME'");
		// With OR, the result is the union of {11, 12} and {12, 13}.
		assertEquals(List.of(11L, 12L, 13L), sorted(util.getComputersForCG(104L, 2, null, 1L)));
		assertEquals(List.of(13L), util.getComputersFromDynamicCG(104L, List.of(2), 1L, null));
		TestDB.sql("INSERT INTO BranchMemberResourceRel VALUES (11,7),(13,8)");
		// Limiting the OR result to office 7 leaves 11.
		assertEquals(List.of(11L), util.getComputersFromDynamicCG(104L, null, 1L, List.of(7L)));
	}

	@Test
	void securityComputerJoinsKeepTheGivenPlatforms() throws Exception {
		SelectQuery byComputer = new SelectQueryImpl(Table.getTable("ManagedComputer"));
		byComputer.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
		// The join on a ManagedComputer query with platforms {2} keeps only Mac 13.
		SecurityComputerQueryProvider.getSecurityManagedComputerQuery(byComputer, new Integer[]{2});
		assertEquals(List.of(13L), DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get(byComputer).getRows("ManagedComputer"), "RESOURCE_ID"));

		SelectQuery byResource = new SelectQueryImpl(Table.getTable("Resource"));
		byResource.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
		// Without a platform list, the Resource-based join keeps the three security-managed
		// computers. Unmanaged 14, user 21 and all groups are dropped.
		SecurityComputerQueryProvider.getSecurityManagedComputerQuery(byResource);
		assertEquals(List.of(11L, 12L, 13L), sorted(DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get(byResource).getRows("Resource"), "RESOURCE_ID")));
	}
}
