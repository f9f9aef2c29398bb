/*
 * Tests SMP policy, collection and target data. It covers looking up the collections, groups,
 * domains and metadata of policies, deleting a group's collection mappings, clearing collections
 * that do not target the free-edition group, and filling ResourcePolicy and CollnToResources in
 * background tasks. data() deletes customer 1's DCM metadata file and rebuilds the seed from the
 * class comment before every test. Most tests run as "admin"; some switch to "tech" (login 2) or
 * "ro" (login 3) to check scope limits, and signOut clears the login. Background population is
 * checked by polling the database through waitFor rather than by waiting on the tasks.
 */
package com.me.smp.common.collections;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.i18n.I18N;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.factory.AuthUtilAccessAPI;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.HostSettings;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.TestDB;
import com.me.smp.common.util.SMPDataProviderUtil;
import com.me.smp.common.util.SMPPolicyUtil;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Policies, collections and target population. Data: computers 11, 12 (Windows), 13 (Mac); group 101 static {11, 13},
 * 103 all computers, 104 dynamic. Device policies 1, 2 in collection 900 (group 101), AppGroup policy 3 in 901 (101),
 * DLP policy 6 in 904 (101); Device collections 902 (group 104) and 903 (group 103) hold configs without policy.
 */
class PolicyCollectionTest {
	private final SMPPolicyDataProvider provider = new SMPPolicyDataProvider();
	private final SMPPolicyUtil policyUtil = new SMPPolicyUtil();
	private final SMPDataProviderUtil dataUtil = new SMPDataProviderUtil();

	@BeforeEach
	void data() throws Exception {
		// The file is deleted first so that a file left by an earlier test cannot satisfy the
		// content checks made through dcmMeta.
		Files.deleteIfExists(dcmMetaFile());
		TestDB.reset();
		// These inserts name no columns, so each one depends on the column order of its table. The
		// logins 'tech' (2) and 'ro' (3) are added for the scope tests.
		TestDB.sql("INSERT INTO Resource VALUES (11,'pc-a','DOM1',1,1),(12,'pc-b','DOM2',1,1),(13,'mac-c','DOM1',1,1),"
						+ "(101,'Static','DOM1',101,1),(103,'All','DOM1',101,1),(104,'Dyn','DOM1',101,1)",
				"INSERT INTO ManagedComputer VALUES (11,61,'A'),(12,61,'B'),(13,61,'C')",
				"INSERT INTO Computer VALUES (11,1),(12,1),(13,2)",
				"INSERT INTO SecurityManagedResource VALUES (11),(12),(13)",
				"INSERT INTO CustomGroup VALUES (101,1,1,'',TRUE),(103,1,10,'',FALSE),(104,1,2,'',TRUE)",
				"INSERT INTO CustomGroupExtn VALUES (101,1,1),(103,1,1),(104,1,1)",
				"INSERT INTO CustomGroupMemberRel VALUES (101,11),(101,13)",
				"INSERT INTO Policy VALUES (1,'Device',2,FALSE,NULL,NULL),(2,'Device',2,FALSE,NULL,NULL),(3,'AppGroup',2,FALSE,NULL,NULL),"
						+ "(6,'DataLossPrevention',2,FALSE,NULL,NULL)",
				"INSERT INTO PolicyToCustomerRel VALUES (1,1),(2,1),(3,1),(6,1)",
				"INSERT INTO ConfigData VALUES (501,1010),(502,1010),(503,2000),(504,1010),(505,1010),(506,2030)",
				"INSERT INTO CFGDataToPolicy VALUES (1,1,501),(2,2,502),(3,3,503),(6,6,506)",
				"INSERT INTO CfgDataToCollection VALUES (501,900),(502,900),(503,901),(504,902),(505,903),(506,904)",
				"INSERT INTO Collection VALUES (900,FALSE),(901,FALSE),(902,FALSE),(903,FALSE),(904,FALSE)",
				"INSERT INTO CollnToCustomerRel VALUES (900,1),(901,1),(902,1),(903,1),(904,1)",
				"INSERT INTO FilterToCustomGroupRel VALUES (1,101),(2,101),(3,104),(4,103),(6,101)",
				"INSERT INTO FilterToCollection VALUES (1,900),(2,901),(3,902),(4,903),(6,904)",
				"INSERT INTO CollectionMetaData VALUES (900,1,2,1,1010)",
				"INSERT INTO AaaLogin VALUES (2,2,'tech',1,1),(3,3,'ro',2,1)",
				"INSERT INTO AaaAccount VALUES (2,2),(3,3)");
		AuthUtilAccessAPI.setCurrentLogin("admin");
	}

	@AfterEach
	void signOut() {
		AuthUtilAccessAPI.setCurrentLogin(null);
	}

	private static List<Long> ids(String sql, Object... params) {
		return HostQuery.column(sql, params);
	}

	/**
	 * Customer 1's DCM.properties under server.home; it is written when a collection mapping is
	 * removed.
	 */
	private static Path dcmMetaFile() {
		return Paths.get(HostSettings.get("server.home"), "metadata", "1", "DCM.properties");
	}

	private static String dcmMeta() throws Exception {
		return Files.readString(dcmMetaFile());
	}

	/** Waits (at most 10 s) until the query gives the expected ids. */
	private static List<Long> waitFor(List<Long> expected, String sql, Object... params) throws InterruptedException {
		// Polls up to 100 times at 100 ms (about 10 s). It returns the last read even if that
		// never matched, so the caller's assertEquals shows the actual rows.
		for (int i = 0; i < 100 && !ids(sql, params).equals(expected); i++) {
			Thread.sleep(100);
		}
		return ids(sql, params);
	}

	@Test
	void coreCollectionsOfPoliciesAndPolicyMeta() {
		SMPPolicyDataProviderCore core = new SMPPolicyDataProviderCore();
		// When the flag is true and customer 1 is given, 900 maps to true only when both of its
		// policies, 1 and 2, are passed; policy 1 alone gives false.
		assertEquals(Map.of(900L, false), core.getCollectionAssociatedToPolicy(List.of(1L), true, 1L));
		assertEquals(Map.of(900L, true), core.getCollectionAssociatedToPolicy(List.of(1L, 2L), true, 1L));
		// With the flag false, the same two policies give false.
		assertEquals(Map.of(900L, false), core.getCollectionAssociatedToPolicy(List.of(1L, 2L), false));
		// Customer 2 finds nothing, while customer 0 still finds 900.
		assertEquals(Map.of(), core.getCollectionAssociatedToPolicy(List.of(1L), false, 2L));
		assertEquals(Map.of(900L, false), core.getCollectionAssociatedToPolicy(List.of(1L), false, 0L));
		// 902's only config has no policy row, and 902 is left out of the map rather than given a
		// count of 0.
		assertEquals(Map.of(900L, 2L, 901L, 1L), core.getConfigCountAssociatedToCollection(Set.of(900L, 901L, 902L)));

		// The core class and the util both write MODIFIED_TIME and MODIFIED_BY on Policy.
		core.updatePolicyMeta(1L, 1000L, 7L);
		dataUtil.updatePolicyMeta(2L, 2000L, 8L);
		assertEquals(List.of(7L, 8L), ids("SELECT MODIFIED_BY FROM Policy WHERE POLICY_ID IN (1,2) ORDER BY POLICY_ID"));
		assertEquals(List.of(1000L, 2000L), ids("SELECT MODIFIED_TIME FROM Policy WHERE POLICY_ID IN (1,2) ORDER BY POLICY_ID"));
	}

	@Test
	void policyCountAndDynamicGroupQuery() throws Exception {
		// Group 101 holds Device policies 1 and 2 and AppGroup policy 3. A STATUS of 1 on policy 2
		// drops it from the count, and tech, which has no group mapping yet, counts none.
		assertEquals(2, dataUtil.getPolicyCountForCG(101L, "Device"));
		assertEquals(1, dataUtil.getPolicyCountForCG(101L, "AppGroup"));
		TestDB.sql("UPDATE Policy SET STATUS = 1 WHERE POLICY_ID = 2");
		assertEquals(1, dataUtil.getPolicyCountForCG(101L, "Device"));
		AuthUtilAccessAPI.setCurrentLogin("tech");
		assertEquals(0, dataUtil.getPolicyCountForCG(101L, "Device"));

		// RESOURCE_ID is added so the matching groups can be read back. Config 1010 is reached
		// through dynamic group 104, while config 2000 only sits under static group 101 and yields
		// nothing.
		SelectQuery query = dataUtil.getDynamicCGAssociatedCount(1010);
		query.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
		assertEquals(List.of(104L), groupsOf(query));
		query = dataUtil.getDynamicCGAssociatedCount(2000);
		query.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
		assertEquals(List.of(), groupsOf(query));
	}

	private static List<Long> groupsOf(SelectQuery query) throws Exception {
		return DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get(query).getRows("CustomGroup"), "RESOURCE_ID");
	}

	@Test
	void resourcePolicyAndCollectionTargetRows() throws Exception {
		// 1500 resource ids with no Resource rows; every one must be written, as the counts below
		// check.
		List<Long> many = LongStream.range(1000, 2500).boxed().collect(Collectors.toList());
		policyUtil.addResourceAssociatedToPolicy(many, 9L, 0, 1L, "r");
		policyUtil.addTargetsToCollection(950L, many, 3);
		assertEquals(List.of(1500L), ids("SELECT COUNT(*) FROM ResourcePolicy WHERE POLICY_ID = 9"));
		assertEquals(List.of(1500L), ids("SELECT COUNT(*) FROM CollnToResources WHERE COLLECTION_ID = 950 AND REMARKS = '--' AND STATUS = 3"));
		// Policy 9 has 1500 rows yet this lookup returns null, whereas for policy 3 it lists 11
		// and 13.
		assertNull(policyUtil.getResourceAssociatedToPolicy(9L));

		policyUtil.addResourceAssociatedToPolicy(List.of(11L, 13L), 3L, 0, 5L, "waiting");
		assertEquals(List.of(11L, 13L), policyUtil.getResourceAssociatedToPolicy(3L));
		// Only the pair of resource 11 and policy 3 changes to "done". The call with null lists
		// and status 4 then leaves both remarks unchanged, so null is not treated as all rows.
		policyUtil.updateResourceAssociatedToPolicy(List.of(11L), List.of(3L), 2, 6L, "done");
		policyUtil.updateResourceAssociatedToPolicy(null, null, 4, 7L, "everything");
		assertEquals(List.of("done", "waiting"), HostQuery.column("SELECT REMARKS FROM ResourcePolicy WHERE POLICY_ID = 3 ORDER BY RESOURCE_ID"));

		// Null for both lists deletes nothing: the 1500 rows plus 2 remain.
		policyUtil.deleteExistingResourcePolicies(null, null);
		assertEquals(List.of(1502L), ids("SELECT COUNT(*) FROM ResourcePolicy"));
		// Policy 9 alone removes its 1500 rows; then resource 13 with policy 3 leaves only
		// resource 11.
		policyUtil.deleteExistingResourcePolicies(null, List.of(9L));
		policyUtil.deleteExistingResourcePolicies(List.of(13L), List.of(3L));
		assertEquals(List.of(11L), ids("SELECT RESOURCE_ID FROM ResourcePolicy"));
	}

	@Test
	void policyDataProviderMembers() throws Exception {
		// Computers 11 and 13 become targets of 900, and 11 of 901.
		TestDB.sql("INSERT INTO CollnToResources VALUES (900,11,'--','--',0),(900,13,'--','--',0),(901,11,'--','--',0)");
		assertEquals(900L, provider.getCollectionIDAssociatedToGroup(101L, "Device"));
		// -1 stands for a group with no collection of that module type; 101 has none for
		// BitLocker.
		assertEquals(-1L, provider.getCollectionIDAssociatedToGroup(101L, "BitLocker"));
		assertEquals(List.of(1L, 2L), provider.getPolicyIDAssociatedToGroup(101L, "Device", 1L).stream().sorted().collect(Collectors.toList()));
		// Customer 2 finds no policies for the group.
		assertEquals(List.of(), provider.getPolicyIDAssociatedToGroup(101L, "Device", 2L));
		assertEquals(List.of(101L), provider.getGroupIDAssociatedToCollection(900L));
		assertEquals(Map.of("DOM1", List.of(11L, 13L), "DOM2", List.of(12L)), sortedValues(provider.getDomainNameResourceMap(List.of(11L, 12L, 13L))));
		// The three-argument form adds to the map it is given. The second call returns DOM1 with
		// 11 once plus group 101, and customer 2 adds nothing.
		HashMap<String, List<Long>> domains = provider.getDomainNameResourceMap(1L, List.of(11L), new HashMap<>());
		assertEquals(Map.of("DOM1", List.of(11L, 101L)), provider.getDomainNameResourceMap(1L, List.of(11L, 101L), domains));
		assertEquals(Map.of(), provider.getDomainNameResourceMap(2L, List.of(11L), new HashMap<>()));
		// The keys are read from 900's CollectionMetaData row; 901 has no row and gives null.
		assertEquals(Map.of("targetType", 1, "applyType", 2, "platFormID", 1, "configID", 1010, "collectionID", 900L), provider.getCollectionMetaData(900L));
		assertNull(provider.getCollectionMetaData(901L));
		// 900 gives 4 for Device, 901 gives 1 for AppGroup, and the list of 902 and 903 gives -1.
		assertEquals(4, provider.osPlatformCollectionContains(900L, "Device"));
		assertEquals(1, provider.osPlatformCollectionContains(901L, "AppGroup"));
		assertEquals(-1, provider.osPlatformCollectionContains(List.of(902L, 903L), "Device"));
		// Config 1010 lies in 900, 902 and 903, but 903, whose target is group 103, is not
		// returned. Customer 2 gets an empty list.
		assertEquals(List.of(900L, 902L), provider.getCollectionIdsWithoutFreeEditionCGTarget(1010, 1L));
		assertEquals(List.of(), provider.getCollectionIdsWithoutFreeEditionCGTarget(1010, 2L));

		// Only collections of config 1010 are kept, so 901 (config 2000) drops out. Each bean
		// carries its group: 101 for 900, and dynamic group 104 with category 2 for 902.
		Map<Long, com.me.smp.common.api.v1.model.CustomGroupBean> groups = provider.getGroupDetailsAssociatedToCollection(List.of(900L, 901L, 902L), 1010);
		assertEquals(List.of(900L, 902L), groups.keySet().stream().sorted().collect(Collectors.toList()));
		assertEquals(101L, groups.get(900L).getResourceID());
		assertEquals(2, groups.get(902L).getCgCategory());
	}

	private static Map<String, List<Long>> sortedValues(Map<String, List<Long>> map) {
		return map.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().stream().sorted().collect(Collectors.toList())));
	}

	@Test
	void deletingTheCollectionOfAGroup() throws Exception {
		// Error codes come in this order: a non-numeric group id, a module with no collection, and
		// a group outside the login's scope for both tech and ro.
		assertEquals("CONFIG_INVALID_INPUT_DATA", assertThrows(DCAPIException.class, () -> policyUtil.deletePolicyCollectionMapping("10a", "Device")).getErrorCode());
		assertEquals("NO_CONTENT", assertThrows(DCAPIException.class, () -> policyUtil.deletePolicyCollectionMapping("101", "BitLocker")).getErrorCode());
		AuthUtilAccessAPI.setCurrentLogin("tech");
		assertEquals("RESOURCE_NOT_IN_SCOPE", assertThrows(DCAPIException.class, () -> policyUtil.deletePolicyCollectionMapping("101", "Device")).getErrorCode());
		AuthUtilAccessAPI.setCurrentLogin("ro");
		assertEquals("RESOURCE_NOT_IN_SCOPE", assertThrows(DCAPIException.class, () -> policyUtil.deletePolicyCollectionMapping("101", "Device")).getErrorCode());
		TestDB.sql("INSERT INTO UserCustomGroupMapping VALUES (2,101)");
		AuthUtilAccessAPI.setCurrentLogin("tech");
		// Once tech is mapped to group 101 the scope check passes, and the BitLocker lookup fails
		// with NO_CONTENT instead.
		assertEquals("NO_CONTENT", assertThrows(DCAPIException.class, () -> policyUtil.deletePolicyCollectionMapping("101", "BitLocker")).getErrorCode());

		AuthUtilAccessAPI.setCurrentLogin("admin");
		TestDB.sql("INSERT INTO CollnToResources VALUES (900,11,'--','--',0),(900,13,'--','--',0)");
		// The result carries the group id. The group's filter row to 900 is removed, and
		// DCM.properties records 900 with osType 4 and configID 1010 from 900's metadata row.
		assertEquals(101L, policyUtil.deletePolicyCollectionMapping("101", "Device").getiD());
		assertEquals(List.of(), ids("SELECT FILTER_ID FROM FilterToCollection WHERE COLLECTION_ID = 900"));
		assertEquals(-1L, provider.getCollectionIDAssociatedToGroup(101L, "Device"));
		String meta = dcmMeta();
		assertTrue(meta.contains("collectionID=900") && meta.contains("osType=4") && meta.contains("configID=1010"), meta);
	}

	@Test
	void deletingEveryModulePolicyOfAGroup() throws Exception {
		// Covers every module policy of group 101 for customer 1. Device collection 900 loses its
		// filter, AppGroup policy 3 and DLP policy 6 are flagged IS_DELETED, Device policies 1 and
		// 2 are not, and event 40020 is logged with the DLP deletion remark.
		policyUtil.deletePolicyCollectionForSMPModules(101L, 1L);
		assertEquals(List.of(), ids("SELECT FILTER_ID FROM FilterToCollection WHERE COLLECTION_ID = 900"));
		assertEquals(List.of(3L, 6L), ids("SELECT POLICY_ID FROM Policy WHERE IS_DELETED ORDER BY POLICY_ID"));
		assertEquals(List.of(40020), HostQuery.column("SELECT EVENT_ID FROM EventLog WHERE REMARKS = 'smp.dlp.eventlog.cg_delete_initiate'"));
	}

	@Test
	void clearingCollectionsWithoutTheFreeEditionGroup() throws Exception {
		// While the free-edition parameter is 'True', the call removes nothing and all five filter
		// mappings stay.
		TestDB.sql("INSERT INTO CollnToResources VALUES (900,11,'--','--',0),(902,13,'--','--',0)",
				"INSERT INTO SyMParameter (PARAM_NAME, PARAM_VALUE) VALUES ('security_free_edition_computer_defined','True')");
		policyUtil.clearAllCollectionWithoutFreeEditionCGTarget(1010, 1L);
		assertEquals(List.of(900L, 901L, 902L, 903L, 904L), ids("SELECT COLLECTION_ID FROM FilterToCollection ORDER BY 1"));

		// With the parameter gone, 900 and 902 (groups 101 and 104) are cleared. 903 stays on
		// group 103, and 901 and 904 stay because their configs are not 1010.
		TestDB.sql("DELETE FROM SyMParameter");
		List<String> removalRequests = new ArrayList<>();
		// Captures DLPLogger messages to count removal requests: two carry isDCMConfig=true,
		// matching the two cleared collections.
		Handler requests = new Handler() {
			public void publish(LogRecord record) { removalRequests.add(record.getMessage()); }
			public void flush() {}
			public void close() {}
		};
		// The handler is detached straight after the call so that it does not collect messages
		// from later tests.
		Logger.getLogger("DLPLogger").addHandler(requests);
		policyUtil.clearAllCollectionWithoutFreeEditionCGTarget(1010, 1L);
		Logger.getLogger("DLPLogger").removeHandler(requests);
		assertEquals(List.of(901L, 903L, 904L), ids("SELECT COLLECTION_ID FROM FilterToCollection ORDER BY 1"));
		assertEquals(2, removalRequests.stream().filter(request -> request.contains("isDCMConfig=true")).count(), removalRequests.toString());
		String meta = dcmMeta();
		assertTrue(meta.contains("collectionID=900") && meta.contains("osType=4"), meta);
	}

	@Test
	void targetsArePopulatedInTheBackground() throws Exception {
		// An empty list schedules nothing: no rows of the config's collections 900, 902, 903 appear below.
		dataUtil.handleCollnToResourcePopulationAsync(new ArrayList<>(), List.of(1, 2), null, 1, 1010);
		// For group 101, customer 1 and policy 3, rows for 11 and 13 appear in the background with
		// status 0 and the localized waiting-for-agent remark.
		dataUtil.handleResourcePolicyPopulationAsync(101L, 1, List.of(3L), List.of(1, 2), null);
		String rows = "SELECT RESOURCE_ID FROM ResourcePolicy WHERE POLICY_ID = 3 AND STATUS_ID = 0 AND REMARKS = ? ORDER BY 1";
		assertEquals(List.of(11L, 13L), waitFor(List.of(11L, 13L), rows, I18N.getMsg("smp.appctrl.policystatus.waitingforagent")));

		// Resource 11 is already a target of 902 and still appears there only once.
		TestDB.sql("INSERT INTO CollnToResources VALUES (902,11,'--','--',0)");
		// With platform list [1], only 11 is added to 900, since 13's Computer row holds 2, and
		// 901 gets no rows. The group call for 101 then adds 13 to 902.
		dataUtil.handleCollnToResourcePopulationAsync(new ArrayList<>(List.of(900L, 901L)), List.of(1), null, 1, 1010);
		dataUtil.handleCollnToResourcePopulationAsync(101L, 1, 902L, List.of(1, 2), null, 1);
		String targets = "SELECT COLLECTION_ID * 100 + RESOURCE_ID FROM CollnToResources ORDER BY 1";
		assertEquals(List.of(90011L, 90211L, 90213L), waitFor(List.of(90011L, 90211L, 90213L), targets));
	}

	@Test
	void tasksOfOnePoolKeepEveryComputerOfGroupsSharingOne() throws Exception {
		// Group 105 shares computer 11 with group 101 and adds 12.
		TestDB.sql("INSERT INTO Resource VALUES (105,'Shared','DOM1',101,1)", "INSERT INTO CustomGroup VALUES (105,1,1,'',TRUE)",
				"INSERT INTO CustomGroupExtn VALUES (105,1,1)", "INSERT INTO CustomGroupMemberRel VALUES (105,11),(105,12)");
		// Five rounds submit both groups' tasks to the same named pool. Each round must end with
		// all three computers, so one task's writes must not drop another's rows.
		for (int round = 0; round < 5; round++) {
			// Both tables are emptied at the start of each round so that every round begins
			// without targets.
			TestDB.sql("DELETE FROM ResourcePolicy", "DELETE FROM CollnToResources");
			dataUtil.handleResourcePolicyPopulationAsync(101L, 1, List.of(3L), List.of(1, 2), "SmpPool");
			dataUtil.handleResourcePolicyPopulationAsync(105L, 1, List.of(3L), List.of(1, 2), "SmpPool");
			dataUtil.handleCollnToResourcePopulationAsync(101L, 1, 902L, List.of(1, 2), "SmpPool", 1);
			dataUtil.handleCollnToResourcePopulationAsync(105L, 1, 902L, List.of(1, 2), "SmpPool", 1);
			List<Long> all = List.of(11L, 12L, 13L);
			assertEquals(all, waitFor(all, "SELECT RESOURCE_ID FROM ResourcePolicy WHERE POLICY_ID = 3 ORDER BY 1"), "round " + round);
			assertEquals(all, waitFor(all, "SELECT RESOURCE_ID FROM CollnToResources WHERE COLLECTION_ID = 902 ORDER BY 1"), "round " + round);
		}
	}
}
