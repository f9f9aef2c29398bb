/*
 * Holds string constants for db-sync downloads: the component name and default meta JSON path that
 * DBSyncDMSDownloadUtil reads, plus several other download names.
 */
package com.adventnet.sym.server.crawler.util;

public class DBSyncDMSDownloadConstants {
	
	public static final String DB_SYNC_COMPONENT = "db-sync";
	/**
	 * Fallback path, relative to the CRS base URL, that getMetaJsonDownloadUrl uses when the
	 * DMSDownloadComponents table has no row for this component.
	 */
	public static final String COMPONENT_META_JSON = "uems/dbsync-meta.json";
	public static final String OS_DETECTION = "os-detection-gz";
	public static final String CRS_META_DATA = "crs-meta-data";
	public static final String CRS_META_DATA_CLOUD = "crs-meta-data-cloud";
	public static final String SECURITY_FEEDS = "security-feeds";
	public static final String PHANTOM_JS = "phantom-js";
	
	public static final String PATCH_MGMT_UPDATES = "patch-mgmt-updates";
	public static final String NETWORK_DEVICE_SCANDATA = "network-device-scandata";
	public static final String UEMS_CHROME_PACKAGE = "uems-chrome-package";
	public static final String HEADLESS_CHROME = "headless-chrome";
}
