/*
 * Holds the string keys and integer codes shared by agent status handling: a log name, a read
 * limit, device control policy data types 101–104, a component status action code, request
 * parameter names and JSON field names.
 */
package com.me.smp.common.constants;

public class AgentStatusConstants {
	
	public static final String LOG_SMPAGENT_STATUS = "SMPAgentStatus";
	
	public static final int MAX_USB_DATA_READ = 500;
	
	/**
	 * Computer and user policy codes each pair with a delete code two higher: 101 with 103, 102
	 * with 104.
	 */
	public static final int DT_DEVICE_CONTROL_COMPUTER_POLICY = 101;
	public static final int DT_DEVICE_CONTROL_USER_POLICY = 102;
	public static final int DT_DEVICE_CONTROL_COMPUTER_POLICY_DELETE = 103;
	public static final int DT_DEVICE_CONTROL_USER_POLICY_DELETE = 104;
	
	public static final int ACTIONS_AGENT_COMPONENT_STATUS = 105;
	
	//Request Params Keys
	public static final String AGENT_PARAMS_RESOURCE_ID = "RESOURCE_ID"; //NO I18N
	public static final String AGENT_PARAMS_COMPUTERNAME = "COMPUTER_NAME";
	public static final String AGENT_PARAMS_DOMAIN_NETBIOS_NAME = "DOMAIN_NETBIOS_NAME";
	public static final String AGENT_PARAMS_UNIQUE_VALUE = "UNIQUE_VALUE";//GUID
	
	//JSON Keys
	public static final String KEY_STATUS = "status"; //No I18N
	public static final String KEY_AGENT_COMPONENT_PREV_VERSION = "previous_version"; //No I18N
	public static final String KEY_AGENT_COMPONENT_VERSION = "version"; //No I18N
	public static final String KEY_REMARKS = "remarks"; //No I18N
	public static final String KEY_ADD_ON_NAME = "add_on_name"; //No I18N
	public static final String KEY_ADD_ON_ID = "add_on_id"; //No I18N
	public static final String KEY_COMPONENTS = "components"; //No I18N
	
	public static final int INV_SCAN_STATUS = 5;
	
	
	/**
	 * Same value as AGENT_PARAMS_RESOURCE_ID; string key lookups are case-sensitive, so
	 * "RESOURCE_ID" and "resource_id" name different fields.
	 */
	public static final String KEY_JSON_RESOURCE_ID = "RESOURCE_ID"; //No I18N
	public static final String JSON_RESOURCE_ID_KEY_LOWERCASE = "resource_id"; //No I18N
	
	
}
