/*
 * Gathers security add-on module identifiers and the lookup tables that map a module to its admin
 * or read role, policy type, supported platforms, configuration number and temporary access label.
 * Two numbering schemes coexist: APP_CTRL to ENDPOINT_DLP run 1–4 in one order, the *_MODULE_ID
 * values run 1–4 in another, and each map is keyed by exactly one of them. The maps are built with
 * double-brace initialisation, each an anonymous HashMap or ArrayList subclass filled once at
 * class load; final fixes only the reference, so their contents stay changeable.
 */
package com.me.smp.common.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SMPCoreConstants {

	public static final String MANAGED_PREFERENCE = "managedPreference";

	/**
	 * Keys are Long minute counts matching the label, e.g. 1440 = 24 × 60 for a day; a lookup with
	 * an Integer 1440 finds nothing because Long.equals rejects other types.
	 */
	public static final HashMap<Long, String> TEMPORARY_ACCESS_DURATION = new HashMap<Long, String>() {{
		put(Long.valueOf(60), "smp.ta.1hour");
		put(Long.valueOf(180), "smp.ta.3hours");
		put(Long.valueOf(480), "smp.ta.8hours");
		put(Long.valueOf(1440), "smp.ta.1day");
		put(Long.valueOf(4320), "smp.ta.3days");
		put(Long.valueOf(7200), "smp.ta.5days");
		put(Long.valueOf(10080), "smp.ta.7days");
		put(Long.valueOf(14400), "smp.ta.10days");
		put(Long.valueOf(21600), "smp.ta.15days");
		put(Long.valueOf(43200), "smp.ta.30days");
	}};

	/**
	 * Keyed by the *_MODULE strings below; the values repeat the *_ADMIN_ROLE_PRIVILEGE literals
	 * instead of referencing them, so renaming a role means changing both places.
	 */
	public static final HashMap<String, String> SMP_MODULE_ADMINS = new HashMap<String, String>() {{
		put("APP_CTRL", "AppCtrl_Admin");
		put("BITLOCKER", "DataEncryption_Admin");
		put("DEVICE_CONTROL", "DeviceControlMgmt_Admin");
		put("DLP", "DLP_Admin");
	}};

	/**
	 * Keyed by the APP_CTRL to ENDPOINT_DLP scheme; those ints are compile-time constants, so they
	 * read as 1–4 here even though they are declared further down, never as 0.
	 */
	public static final HashMap<Integer, String> SMP_MODULE_ROLES = new HashMap<Integer, String>() {{
		put(APP_CTRL, "AppCtrl_Admin");
		put(BITLOCKER, "DataEncryption_Admin");
		put(DEVICE_CONTROL, "DeviceControlMgmt_Admin");
		put(ENDPOINT_DLP, "DLP_Admin");
	}};

	/**
	 * Each list comes from Arrays.asList and is a fixed-size view, so add or remove on it throws
	 * UnsupportedOperationException.
	 */
	public static final HashMap<Integer, List<Integer>> SMP_MODULE_PLATFORM = new HashMap<Integer, List<Integer>>() {{
		put(APP_CTRL, Arrays.asList(SMPPolicyDataConstants.ACP_SUPPORTED_PLATFORM));
		put(BITLOCKER, Arrays.asList(SMPPolicyDataConstants.BLM_SUPPORTED_PLATFORM));
		put(DEVICE_CONTROL, Arrays.asList(SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM));
		put(ENDPOINT_DLP, Arrays.asList(SMPPolicyDataConstants.DLP_SUPPORTED_PLATFORM));
	}};

	public static final String SECURITY_ADDON = "SECURITY_ADDON";
	
	public static final String APP_CTRL_MODULE = "APP_CTRL";
	public static final String BITLOCKER_MODULE = "BITLOCKER";
	public static final String DEVICE_CONTROL_MODULE = "DEVICE_CONTROL";
	public static final String DLP_MODULE = "DLP";
	
	public static final String APP_CTRL_ADMIN_ROLE_PRIVILEGE = "AppCtrl_Admin";
	public static final String BLM_ADMIN_ROLE_PRIVILEGE = "DataEncryption_Admin";
	public static final String DCM_ADMIN_ROLE_PRIVILEGE = "DeviceControlMgmt_Admin";
	public static final String DLP_ADMIN_ROLE_PRIVILEGE = "DLP_Admin";

	public static final int APP_CTRL = 1;
	public static final int BITLOCKER = 2;
	public static final int DEVICE_CONTROL = 3;
	public static final int ENDPOINT_DLP = 4;
	
	public static final String APP_CTRL_READ_ROLE = "AppCtrl_Read";
	public static final String BLM_READ_ROLE = "DataEncryption_Read";
	public static final String DCM_READ_ROLE = "DeviceControlMgmt_Read";
	public static final String DLP_READ_ROLE = "DLP_Read";
	
	public static final int BLM_MODULE_ID = 1;
	public static final int DCP_MODULE_ID = 2;
	public static final int ACP_MODULE_ID = 3;
	public static final int DLP_MODULE_ID = 4;
	public static final int ACP_DR_MODULE_ID = 5;
	
	public static final String APPCTRL_POLICY = "AppGroup";
	public static final String BLM_POLICY_TYPE = "BitLocker";
	public static final String DCM_POLICY_TYPE = "Device";
	public static final String DLP_POLICY = "DataLossPrevention";
	public static final int CG_DELETE_INITIATED = 40020; 
	
	public static final int DCP_MAIL_SETTINGS_ID = 1;
	public static final int ACP_MAIL_SETTINGS_ID = 2;
	public static final String MAIL_SETTINGS_UPDATED = "MAIL_SETTINGS_UPDATED";
	public static final String ACP_ALERTSETTING_DATA_PROVIDER = "ACP_ALERTSETTING_DATA_PROVIDER";
	public static final String DCM_ALERTSETTING_DATA_PROVIDER = "DCM_ALERTSETTING_DATA_PROVIDER";

	/**
	 * Keyed by the *_MODULE_ID scheme, so key 1 gives DataEncryption_Read here while
	 * SMP_MODULE_ROLES gives AppCtrl_Admin for the same key.
	 */
	public static final HashMap<Integer, String> SMP_MODULE_READ_ROLE = new HashMap<Integer, String>(){{
		put(ACP_MODULE_ID, "AppCtrl_Read");
		put(BLM_MODULE_ID, "DataEncryption_Read");
		put(DCP_MODULE_ID, "DeviceControlMgmt_Read");
		put(DLP_MODULE_ID, "DLP_Read");
	}};

	public static final HashMap<Integer, String> SMP_POLICY_TYPE = new HashMap<Integer, String>(){{
		put(ACP_MODULE_ID, "AppGroup");
		put(BLM_MODULE_ID, "BitLocker");
		put(DCP_MODULE_ID, "Device");
		put(DLP_MODULE_ID, "DataLossPrevention");
	}};
	
	/**
	 * ACP_DR_MODULE_ID (5) has an entry only here, so the other maps keyed by module ID return
	 * null for it.
	 */
	public static final HashMap<Integer, Integer> SMP_CONFIG = new HashMap<Integer, Integer>() {{
		put(ACP_MODULE_ID, 2000);
		put(BLM_MODULE_ID, 1020);
		put(DCP_MODULE_ID, 1010);
		put(DLP_MODULE_ID, 2030);
		put(ACP_DR_MODULE_ID, 2001);
	}};
	public static final String RESOURCECOUNT="resourceCount";
	public static final String DELETE_UNMAPPED_COLLECTION ="DeleteUnmappedCollection";
	public static final String TASK_NAME = "taskName";
	public static final String SCHEDULER_TIME = "schedulerTime";
	public static final String POOL_NAME = "poolName";
	public static final String COLLECTION_DELETION_ISSUE_IN_CONFIG_HANDLER = "COLLECTION_DELETION_ISSUE_IN_CONFIG_HANDLER";
	public static final String COLLECTION_ID = "COLLECTION_ID";
	public static final List<Integer> SUPPORTED_CG_CATEGORY = new ArrayList<Integer>(){{
		add(1);
		add(5);
		add(10);
		add(11);
	}};
	
}
