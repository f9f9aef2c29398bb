/*
 * Tests the security add-on flow. It covers loading the add-on handler list from the AddOns table,
 * registering and deregistering module handlers, disabling add-ons through AddonService, and
 * regenerating per-customer status and metadata files through SMPAddonUtil. Each test runs against
 * a reset TestDB, a temporary server.home and the "admin" login, all set up in setUp.
 * SecurityAddonListenerHandler keeps its loaded lists in static fields, so setUp clears both the
 * normal and the MSP list; each test's first loaded() call then rebuilds them from the current
 * rows and the msp property. tearDown puts back the earlier properties and login so later test
 * classes see what they started with.
 */
package com.me.smp.common.api.v1.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.manageengine.service.MeAgentServerConstants;
import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.devicemanagement.framework.server.factory.AuthUtilAccessAPI;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.smp.common.TestDB;
import com.me.smp.common.util.SMPAddonUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Security add-ons load, register and disable (AddOns rows of the host seed: Security, DeviceControl, EndpointDLP, ApplicationControl, BitLocker). */
class SecurityAddonTest {

	/**
	 * JUnit creates a new empty directory for each test and it becomes server.home, so every file
	 * written by disabling or regenerating add-ons lands here and is removed afterwards.
	 */
	@TempDir
	Path home;

	/**
	 * Holds the property values from before the test; null means the property was absent.
	 */
	private String savedHome;
	private String savedMsp;
	private final AddonService service = new AddonService();

	@BeforeEach
	void setUp() {
		// The old values are saved before they are overridden so that tearDown can restore them
		// exactly.
		savedHome = System.getProperty("server.home");
		savedMsp = System.getProperty("msp");
		System.setProperty("server.home", home.toString());
		System.setProperty("msp", "false");
		// Each test starts from the seeded rows named in the class comment, so status changes made
		// by an earlier test cannot carry over.
		TestDB.reset();
		// The login is recorded as DISABLED_BY (checked as "admin" below), and in MSP mode the
		// customers mapped to it are the ones disabled.
		AuthUtilAccessAPI.setCurrentLogin("admin");
		// The handler lists stay filled between calls until cleared. Without this, loaded() would
		// return the previous test's list and ignore the row and msp changes made here.
		SecurityAddonListenerHandler.HANDLER_CLASS_MAP_LIST.clear();
		SecurityAddonListenerHandler.MSP_HANDLER_CLASS_MAP_LIST.clear();
	}

	@AfterEach
	void tearDown() {
		restore("server.home", savedHome);
		restore("msp", savedMsp);
		AuthUtilAccessAPI.setCurrentLogin(null);
	}

	/**
	 * A null saved value means clearing instead of setting, because System.setProperty rejects a
	 * null value.
	 */
	private static void restore(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/**
	 * Indexes the loaded handler maps by ADD_ON_NAME. Collectors.toMap throws
	 * IllegalStateException on a duplicate key, so loading the same add-on twice also fails the
	 * test.
	 */
	private static Map<String, HashMap<String, Object>> loaded() {
		return SecurityAddonListenerHandler.getHandlerClassMapList().stream().collect(Collectors.toMap(m -> (String) m.get("ADD_ON_NAME"), m -> m));
	}

	private static Object value(String sql, Object... params) {
		return HostQuery.value(sql, params);
	}

	private static Object addonStatus(String name) {
		return value("SELECT ADDON_STATUS FROM AddOns WHERE ADD_ON_NAME = ?", name);
	}

	// 1. Loading: every type-1 row with its handler; start-up status (agent overrides the row, not for Security) only when the parameter is "Yes".
	@Test
	void loadsAddonsWithStartupStatusFromAgents() {
		// DeviceControl's agent is set to 0 and a Security agent at 0 is added, so a start-up
		// status can be traced to the agent row. The 'Other' row has ADDON_TYPE 2 and a class that
		// does not exist, and it must not appear among the names checked below.
		TestDB.sql("UPDATE MeApplicationAgent SET STATUS = 0 WHERE APPLICATION_AGENT_NAME = 'DeviceControl'",
				"INSERT INTO MeApplicationAgent (APPLICATION_AGENT_ID, APPLICATION_AGENT_NAME, STATUS) VALUES (9, 'Security', 0)",
				"INSERT INTO AddOns (ADD_ON_ID, ADD_ON_NAME, ADDON_TYPE, ADDON_HANDLER_CLASS, ADDON_STATUS) VALUES (9, 'Other', 2, 'no.such.Class', 1)");
		Map<String, HashMap<String, Object>> addons = loaded();
		// While the parameter is not "Yes", DeviceControl gets no start-up status key, yet
		// Security still shows 1 although its new agent row says 0.
		assertFalse(addons.get("DeviceControl").containsKey("ADDONSTATUS_DURING_SERVER_STARTUP"));
		assertEquals(1, addons.get("Security").get("ADDONSTATUS_DURING_SERVER_STARTUP"));
		// Clears the cached list so that the next loaded() reads the parameter merged just below.
		SecurityAddonListenerHandler.HANDLER_CLASS_MAP_LIST.clear();
		// MERGE with KEY inserts or replaces the row, so it works whether or not the seed already
		// has this parameter.
		TestDB.sql("MERGE INTO SyMParameter (PARAM_NAME, PARAM_VALUE) KEY (PARAM_NAME) VALUES ('POST_PPM_SECURITY_MODULE_INITIALIZATION_NEEDED', 'Yes')");
		addons = loaded();
		assertEquals(List.of("ApplicationControl", "BitLocker", "DeviceControl", "EndpointDLP", "Security"), addons.keySet().stream().sorted().toList());
		// With the parameter at "Yes", DeviceControl takes 0 from its agent, EndpointDLP keeps 1,
		// and ADD_ON_ID comes back as a Long.
		assertEquals(0, addons.get("DeviceControl").get("ADDONSTATUS_DURING_SERVER_STARTUP"));
		assertEquals(1, addons.get("EndpointDLP").get("ADDONSTATUS_DURING_SERVER_STARTUP"));
		assertEquals(1, addons.get("Security").get("ADDONSTATUS_DURING_SERVER_STARTUP"));
		assertEquals(2L, addons.get("DeviceControl").get("ADD_ON_ID"));
	}

	@Test
	void mspKeepsOnlyTheMspGroup() {
		// The msp property is read when the list is built. Because setUp cleared both lists, this
		// call builds the MSP group, which leaves out EndpointDLP.
		System.setProperty("msp", "true");
		assertEquals(List.of("ApplicationControl", "BitLocker", "DeviceControl", "Security"), loaded().keySet().stream().sorted().toList());
		// Switching back without clearing still gives all five, so the MSP list and the normal
		// list are held apart.
		System.setProperty("msp", "false");
		assertEquals(5, loaded().size());
	}

	@Test
	void registersAndDeregistersHandlers() {
		// The list is loaded before registering. The five handlers and five free-edition listeners
		// then match the five loaded add-ons, and deregistering empties both lists.
		SecurityAddonListenerHandler.getHandlerClassMapList();
		SecurityAddonListenerHandler handler = SecurityAddonListenerHandler.getInstance();
		handler.registerSecurityModules();
		assertEquals(5, handler.getModuleSpecificApplicationHandlerList().size());
		assertEquals(5, handler.getModuleSpecificFreeEditionListenerList().size());
		handler.deregisterSecurityModules();
		assertTrue(handler.getModuleSpecificApplicationHandlerList().isEmpty());
		assertTrue(handler.getModuleSpecificFreeEditionListenerList().isEmpty());
	}

	// 2. disableAddon: refusals.
	@Test
	void refusesSecurityNullAndUnknownNames() {
		// Each refusal comes back as a message rather than an exception, and Security keeps status
		// 1, so nothing was written to AddOns.
		assertEquals("Security Addon can't be disabled from here.", service.disableAddon("Security"));
		assertEquals("Addon name is null", service.disableAddon(null));
		assertEquals("Invalid Addon Name Provided", service.disableAddon("NoSuchAddon"));
		assertEquals(1, addonStatus("Security"));
	}

	@Test
	void disablesAddonForCurrentCustomer() throws Exception {
		// This row makes EndpointDLP a dependent of DeviceControl, which is why EndpointDLP is
		// also expected at 0 after the disable.
		TestDB.sql("INSERT INTO AddonDependency (ADD_ON_NAME, DEPENDENT_ADD_ON_NAME) VALUES ('DeviceControl', 'EndpointDLP')");
		assertEquals("DeviceControl Addon Disabled Successfully.", service.disableAddon("DeviceControl"));
		assertEquals(0, value("SELECT STATUS FROM MeApplicationStatus WHERE APPLICATION_AGENT_ID = 2 AND TENANT_REF_ID = 1"));
		// Two AddonCustomerHandling rows at status 0 are expected for customer 1; the MSP test
		// below calls them the two stages of the handling.
		assertEquals(2L, value("SELECT COUNT(*) FROM AddonCustomerHandling WHERE ADD_ON_NAME = 'DeviceControl' AND CUSTOMER_ID = 1 AND STATUS = 0"));
		assertEquals(0, addonStatus("DeviceControl"));
		assertEquals(0, addonStatus("EndpointDLP"));
		assertEquals(1, addonStatus("Security"));
		assertEquals(0L, value("SELECT COUNT(*) FROM AddonRole WHERE ADD_ON_NAME = 'DeviceControl' AND IS_ENABLED"));
		// The module list keeps the add-ons still enabled, in this order, with neither
		// DeviceControl nor its dependent EndpointDLP.
		assertEquals(List.of("Security", "ApplicationControl", "BitLocker"), Files.readAllLines(home.resolve("conf/dc-modules-extn.txt")));
		assertTrue(Files.exists(home.resolve("dcp-driver.properties")));
		// The report view is marked disabled in the background, so this polls up to 50 times at
		// 100 ms (about 5 s) before checking DISABLED_BY. View 301 must stay enabled.
		for (int i = 0; i < 50 && !Boolean.TRUE.equals(value("SELECT IS_DISABLED FROM AddonReportView WHERE VIEW_ID = 201")); i++) {
			Thread.sleep(100);
		}
		assertEquals("admin", value("SELECT DISABLED_BY FROM AddonReportView WHERE VIEW_ID = 201 AND IS_DISABLED"));
		assertEquals(Boolean.FALSE, value("SELECT IS_DISABLED FROM AddonReportView WHERE VIEW_ID = 301"));
	}

	@Test
	void turnsSecurityManagerOffWithLastModule() {
		// With the other three modules already off, disabling DeviceControl, the last one still
		// on, also switches the Security row to 0.
		TestDB.sql("UPDATE AddOns SET ADDON_STATUS = 0 WHERE ADD_ON_NAME IN ('EndpointDLP', 'ApplicationControl', 'BitLocker')");
		assertEquals("DeviceControl Addon Disabled Successfully.", service.disableAddon("DeviceControl"));
		assertEquals(0, addonStatus("Security"));
	}

	@Test
	void mspDisablesForEveryCustomerOfTheLogin() throws Exception {
		System.setProperty("msp", "true");
		// Mapping customer 2 to login 1 makes the MSP disable cover customers 1 and 2.
		TestDB.sql("INSERT INTO CustomerInfo (CUSTOMER_ID) VALUES (2)", "INSERT INTO LoginCustomerMapping (LOGIN_ID, CUSTOMER_ID) VALUES (1, 2)");
		Files.createDirectories(home.resolve("addons"));
		// A plain file named addons/2 stands where customer 2's directory would be created. The
		// returned message reports the resulting FileAlreadyExistsException instead of a success
		// text.
		Files.writeString(home.resolve("addons/2"), "blocks customer 2's post handling");
		String message = service.disableAddon("ApplicationControl");
		assertTrue(message.contains("FileAlreadyExistsException"), message);
		// Both customers' status rows still reach 0, so the failure comes after this step.
		assertEquals(List.of(1L, 2L), HostQuery.column("SELECT TENANT_REF_ID FROM MeApplicationStatus WHERE APPLICATION_AGENT_ID = 4 AND STATUS = 0 ORDER BY 1"));
		// Customer 2's failed post handling reverted both its stages and is reported.
		assertEquals(List.of(1L), HostQuery.column("SELECT DISTINCT CUSTOMER_ID FROM AddonCustomerHandling WHERE ADD_ON_NAME = 'ApplicationControl'"));
		// EndpointDLP is outside the MSP group: refused, though the USB driver step still runs.
		assertEquals("Invalid Addon Name Provided", service.disableAddon("EndpointDLP"));
		assertTrue(Files.exists(home.resolve("dcp-driver.properties")));
		// The refused call leaves EndpointDLP's row at 1.
		assertEquals(1, addonStatus("EndpointDLP"));
	}

	// 3. SMPAddonUtil.
	@Test
	void regeneratesAddonStatusFilePerCustomer() throws Exception {
		// Customer 2 gets agent 2 at status 0 while customer 1 keeps the seeded status, so the two
		// customers' status files must differ on DeviceControl.
		TestDB.sql("INSERT INTO MeApplicationStatus (APPLICATION_AGENT_ID, TENANT_REF_ID, STATUS) VALUES (2, 2, 0)");
		// Customer ids are accepted both as a Long and as a String; each form yields its own
		// addons-status.json.
		new SMPAddonUtil().regenerateAddonStatus(Arrays.asList(1L, "2"));
		assertTrue(Files.readString(home.resolve("addons/1/addons-status.json")).contains("\"DeviceControl\":1"));
		assertTrue(Files.readString(home.resolve("addons/2/addons-status.json")).contains("\"DeviceControl\":0"));
	}

	@Test
	void updatesMetaDataOnlyForCustomersWithAgentMetaFile() throws Exception {
		TestDB.sql("INSERT INTO CustomerInfo (CUSTOMER_ID) VALUES (2)", "INSERT INTO MeTenantDetails (TENANT_ID, CUSTOMER_ID) VALUES (7, 1)");
		// The agent meta file is placed for tenant 7, which MeTenantDetails maps to customer 1.
		// Customer 2 has no tenant row and therefore no such file.
		Path metaFile = Path.of(MeAgentServerConstants.getFullClientDataDirByTargetId(7L), MeAgentServerConstants.meFwAgentMetaFile);
		Files.createDirectories(metaFile.getParent());
		Files.writeString(metaFile, "{}");
		SMPAddonUtil util = new SMPAddonUtil();
		// The call returns true even though customer 2 is skipped; only customer 1 gets a metadata
		// directory, and its tenant id stays 7.
		assertTrue(util.updatedDSMetaDataFiles(List.of(1L, 2L)));
		assertTrue(Files.exists(home.resolve("metadata/1/me-fw-agent.properties")));
		assertFalse(Files.exists(home.resolve("metadata/2")));
		assertEquals(7L, value("SELECT TENANT_ID FROM MeTenantDetails WHERE CUSTOMER_ID = 1"));
		// For customer 2 alone the call again returns true and writes no metadata, but afterwards
		// a Long TENANT_ID exists for that customer.
		assertTrue(util.updatedDSMetaDataFiles(2L));
		assertFalse(Files.exists(home.resolve("metadata/2")));
		assertTrue(value("SELECT TENANT_ID FROM MeTenantDetails WHERE CUSTOMER_ID = 2") instanceof Long);
		// An id that cannot be read as a number makes the call return false.
		assertFalse(util.updatedDSMetaDataFiles(List.of("not-a-number")));
	}

	@Test
	void regeneratesCustomerMetaDataAndStatusTime() throws Exception {
		TestDB.sql("INSERT INTO MeTenantDetails (TENANT_ID, CUSTOMER_ID) VALUES (7, 1)");
		Path metaFile = Path.of(MeAgentServerConstants.getFullClientDataDirByTargetId(7L), MeAgentServerConstants.meFwAgentMetaFile);
		Files.createDirectories(metaFile.getParent());
		Files.writeString(metaFile, "{}");
		SMPAddonUtil util = new SMPAddonUtil();
		// Updating the status time writes no metadata directory in this setup, while regenerating
		// for customer 1 writes customer.properties.
		util.updateAddonStatusTime("DeviceControl");
		assertFalse(Files.exists(home.resolve("metadata")));
		util.regenerateCustomerMetaData(List.of(1L));
		assertTrue(Files.exists(home.resolve("metadata/1/customer.properties")));
	}
}
