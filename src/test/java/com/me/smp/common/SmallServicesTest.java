/*
 * Exercises several services against files, system properties and a test database. The usage
 * counts live in a JSON file under server.home. DB-sync downloads read from a file: CRS base URL
 * in a temporary folder. Queue items are copied for agent status, graph colours follow a product
 * setting, and modules are looked up through the factory providers. Each test sets the properties
 * it needs, and clearSettings removes them after every test so later tests see defaults.
 * server.home is read but never set here, so the test environment must supply it.
 */
package com.me.smp.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.sym.server.crawler.util.DBSyncDMSDownloadUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.dc.server.factory.smp.UESAPIFactory;
import com.me.dc.server.modules.AppCtrlModuleService;
import com.me.dc.server.modules.AppCtrlQueryProvider;
import com.me.dc.server.modules.BLMModuleService;
import com.me.dc.server.modules.BLMQueryProvider;
import com.me.dc.server.modules.DCMModuleService;
import com.me.dc.server.modules.DCMQueryProvider;
import com.me.dc.server.modules.DLPModuleService;
import com.me.dc.server.modules.DLPQueryProvider;
import com.me.devicemanagement.framework.server.dms.DMSDownloadEvent;
import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.smp.common.agent.SMPAgentStatusUtil;
import com.me.smp.common.dashboard.SMPGraphUtil;
import com.me.smp.common.metracking.METrackerSMPService;
import com.me.smp.common.util.AddonSpecificQueryProviderFactory;
import com.me.smp.common.util.METrackJSONFileUtil;
import com.me.uems.dashboard.core.handler.SecurityFeedDataProvider;

import java.nio.file.Files;
import java.nio.file.Path;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Usage tracking, DB-sync downloads, agent queue items, graph palettes and module look-ups. */
class SmallServicesTest {

	/**
	 * JUnit creates a fresh temporary directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void clearSettings() {
		System.clearProperty("crs.base.url");
		System.clearProperty("product.dcp");
		System.clearProperty("SMP_API_CLASS");
	}

	@Test
	void policyApprovalCountsPerStatus() throws Exception {
		// This is the file that getParamsFromFile(null) reads later in the test.
		Path file = Path.of(System.getProperty("server.home"), "conf", "devicePolicyMEData.json");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "{\"Other\":7,");
		METrackerSMPService service = new METrackerSMPService();
		service.updatePolicyApprovalCount("Approved", 1);
		assertEquals("{\"Other\":7,", Files.readString(file), "a file that does not parse is not written over");
		Files.writeString(file, "{\"Other\":7}");
		// Two Approved calls with 1 make Approved 2, while an argument of 2 lands under a MAC_
		// key. For example, Approved with 2 adds MAC_Approved 1. Other stays 7 because existing
		// keys are kept.
		service.updatePolicyApprovalCount("Approved", 1);
		service.updatePolicyApprovalCount("Approved", 1);
		service.updatePolicyApprovalCount("Approved", 2);
		service.updatePolicyApprovalCount("Declined", 2);
		JSONObject counts = METrackJSONFileUtil.getParamsFromFile(null);
		assertEquals(2L, counts.get("Approved"));
		assertEquals(1L, counts.get("MAC_Approved"));
		assertEquals(1L, counts.get("MAC_Declined"));
		assertEquals(7L, counts.get("Other"));
		// Once the file is deleted, the next update creates it holding only the new key.
		Files.delete(file);
		service.updatePolicyApprovalCount("Declined", 1);
		assertEquals("{\"Declined\":1}", Files.readString(file));

		// A path under a folder that does not exist yet: reading gives null, and updateJSONParam
		// creates the file and returns true.
		String own = dir.resolve("own/track.json").toString();
		assertNull(METrackJSONFileUtil.gettrackingParams("x", own));
		assertTrue(METrackJSONFileUtil.updateJSONParam("x", 5L, own));
		assertEquals(5L, METrackJSONFileUtil.gettrackingParams("x", own));
	}

	/**
	 * Writes "data of" plus the feature name under crs/db-sync and points crs.base.url at the crs
	 * folder as a file: URL, so downloads read this local copy.
	 */
	private Path crs(String feature) throws Exception {
		Path source = dir.resolve("crs/db-sync/" + feature);
		Files.createDirectories(source.getParent());
		Files.writeString(source, "data of " + feature);
		System.setProperty("crs.base.url", "file:" + dir.resolve("crs"));
		return source;
	}

	@Test
	void dbSyncDownloadsInAllForms() throws Exception {
		crs("os-detection-gz");
		DBSyncDMSDownloadUtil util = DBSyncDMSDownloadUtil.getInstance();
		Path local = dir.resolve("local/os.gz");
		// With true the file lands exactly at the given path; every successful download in these
		// tests reports status 0.
		DMSDownloadEvent event = util.downloadFile("os-detection-gz", local.toString(), true, null, null);
		assertEquals(0, event.getDownloadStatus().getStatus());
		assertEquals("data of os-detection-gz", Files.readString(local));

		Path copied = dir.resolve("copied/os.gz");
		// With false the content still reaches the given path, but the event's destination is a
		// different file that also exists.
		event = util.downloadFile("os-detection-gz", copied.toString(), false, null, null);
		assertEquals(0, event.getDownloadStatus().getStatus());
		assertEquals("data of os-detection-gz", Files.readString(copied));
		assertNotEquals(copied.toString(), event.getDestinationLocation());
		assertTrue(Files.exists(Path.of(event.getDestinationLocation())));

		// The overloads without a destination place the file under server.home.
		for (DMSDownloadEvent hostPlace : new DMSDownloadEvent[] {util.downloadFile("os-detection-gz"),
				util.downloadFile("os-detection-gz", null), util.downloadFile("os-detection-gz", null, null)}) {
			assertEquals(0, hostPlace.getDownloadStatus().getStatus());
			assertTrue(hostPlace.getDestinationLocation().startsWith(System.getProperty("server.home")));
			assertEquals("data of os-detection-gz", Files.readString(Path.of(hostPlace.getDestinationLocation())));
		}
	}

	@Test
	void copyAndDownloadFailures() throws Exception {
		crs("phantom-js");
		// A regular file used as a parent folder, so the copy to its js child cannot succeed.
		Path blocker = Files.writeString(dir.resolve("plain-file"), "x");
		DMSDownloadEvent event = DBSyncDMSDownloadUtil.getInstance().downloadFile("phantom-js", blocker.resolve("js").toString(), false, null, null);
		assertEquals(10008, event.getDownloadStatus().getStatus());
		assertEquals("Failed to copy file - phantom-js", event.getDownloadStatus().getErrorMessage());

		// An unknown feature has no source file, so the download fails with a message naming it
		// and writes nothing at the destination.
		event = DBSyncDMSDownloadUtil.getInstance().downloadFile("no-such-feature", dir.resolve("x").toString(), true, null, null);
		assertNotEquals(0, event.getDownloadStatus().getStatus());
		assertTrue(event.getDownloadStatus().getErrorMessage().contains("no-such-feature"));
		assertFalse(Files.exists(dir.resolve("x")));
	}

	@Test
	void metaJsonUrlWithAndWithoutRow() {
		TestDB.reset();
		System.setProperty("crs.base.url", "http://localhost:9/crs");
		// With no DMSDownloadComponents row for db-sync the URL ends in uems/dbsync-meta.json;
		// once the row exists, its stored path is appended to crs.base.url.
		assertEquals("http://localhost:9/crs/uems/dbsync-meta.json", DBSyncDMSDownloadUtil.getInstance().getMetaJsonDownloadUrl());
		TestDB.sql("INSERT INTO DMSDownloadComponents VALUES ('db-sync', 'sync/meta-v2.json')");
		assertEquals("http://localhost:9/crs/sync/meta-v2.json", DBSyncDMSDownloadUtil.getInstance().getMetaJsonDownloadUrl());
	}

	@Test
	void agentStatusQueueItem() throws Exception {
		// The fields to be carried over are set on current, and fileName old checks that the input
		// object is left unchanged.
		DCQueueData current = new DCQueueData();
		current.customerID = 7L;
		current.remoteOfficeID = 3L;
		current.postTime = 1L;
		current.fileName = "old";
		// As the assertions show, the arguments become fileName, postTime, queueData,
		// queueDataType and zaaid, while customer and remote office come from current.
		DCQueueData item = SMPAgentStatusUtil.addAgentStatusDataToQueue(current, "status.json", 99L, "{}", 4, "DeviceControl");
		assertEquals(7L, item.customerID);
		assertEquals(3L, item.remoteOfficeID);
		assertEquals(99L, item.postTime);
		assertEquals("status.json", item.fileName);
		assertEquals("{}", item.queueData);
		assertEquals(4, item.queueDataType);
		assertEquals("DeviceControl", item.zaaid);
		assertEquals("old", current.fileName);
		// getCurrentTime must fall between two System.currentTimeMillis readings taken around it.
		long before = System.currentTimeMillis();
		long now = SMPAgentStatusUtil.getCurrentTime();
		assertTrue(now >= before && now <= System.currentTimeMillis());
	}

	@Test
	void graphPaletteFollowsProductSetting() {
		// With product.dcp true the palette has eight entries, so index 7 is the last and index 8
		// throws; with false a longer palette reaches index 18.
		System.setProperty("product.dcp", "true");
		SMPGraphUtil dcp = new SMPGraphUtil();
		assertEquals("A8B3BE", dcp.getColorFromColorMap(7));
		assertThrows(IndexOutOfBoundsException.class, () -> dcp.getColorFromColorMap(8));
		System.setProperty("product.dcp", "false");
		assertEquals("F3AFBC", new SMPGraphUtil().getColorFromColorMap(18));
	}

	/**
	 * A public nested class with no methods, so getUESAPI can create it from the class name set in
	 * SMP_API_CLASS.
	 */
	public static class Ues implements UESAPIFactory {
	}

	@Test
	void moduleLookUps() {
		assertInstanceOf(DCMModuleService.class, SMPAPIFactoryProvider.getDCMAPI());
		assertInstanceOf(BLMModuleService.class, SMPAPIFactoryProvider.getBLMAPI());
		assertInstanceOf(AppCtrlModuleService.class, SMPAPIFactoryProvider.getAppCtrlAPI());
		assertInstanceOf(DLPModuleService.class, SMPAPIFactoryProvider.getDLPAPI());
		assertInstanceOf(DLPModuleService.class, DLPApiFactoryProvider.getDLPMetaDataApi());
		// Without SMP_API_CLASS set, both getSmpCommonUtilAPI and getUESAPI give null.
		assertNull(SMPAPIFactoryProvider.getSmpCommonUtilAPI());
		assertNull(SMPAPIFactoryProvider.getUESAPI());
		System.setProperty("SMP_API_CLASS", Ues.class.getName());
		assertInstanceOf(Ues.class, SMPAPIFactoryProvider.getUESAPI());

		// Module numbers 1 to 4 select the AppCtrl, BLM, DCM and DLP query providers; 0 and 5 fall
		// outside and give null.
		assertInstanceOf(AppCtrlQueryProvider.class, AddonSpecificQueryProviderFactory.getObjByModule(1));
		assertInstanceOf(BLMQueryProvider.class, AddonSpecificQueryProviderFactory.getObjByModule(2));
		assertInstanceOf(DCMQueryProvider.class, AddonSpecificQueryProviderFactory.getObjByModule(3));
		assertInstanceOf(DLPQueryProvider.class, AddonSpecificQueryProviderFactory.getObjByModule(4));
		assertNull(AddonSpecificQueryProviderFactory.getObjByModule(0));
		assertNull(AddonSpecificQueryProviderFactory.getObjByModule(5));

		// A blank, null or unknown class name gives null rather than an exception.
		assertNull(SecurityFeedDataProvider.getInstance(" "));
		assertNull(SecurityFeedDataProvider.getInstance(null));
		assertNull(SecurityFeedDataProvider.getInstance("no.such.FeedProvider"));
	}
}
