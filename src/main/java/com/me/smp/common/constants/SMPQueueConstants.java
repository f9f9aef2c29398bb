/*
 * Names the message queues used by the app control, BitLocker, DLP and status listeners, and
 * numbers the agent data types routed onto them, adding both to the constants inherited from
 * DCQueueConstants. As an interface, its fields are implicitly public, static and final, so any
 * class implementing it can use them unqualified. The app control data types sit in 550–579 and
 * the DLP ones in 560–567, so the two ranges overlap.
 */
package com.me.smp.common.constants;

import com.me.devicemanagement.framework.server.queue.DCQueueConstants;

public interface SMPQueueConstants extends DCQueueConstants {

	/* SMP Queue Listeners */
	public static final String QUEUE_APP_CTRL_DATA 	= "appctrl-scan-data";
	public static final String QUEUE_APP_CTRL_STATUS = "appctrl-policy-status";
	public static final String ACP_SOM_LISTENER_QUEUE 	= "acp-som-listener-queue";
	
	public static final String ACP_INTERNAL_LISTENER_QUEUE = "acp-internal-listener-queue"; 

	public static final String QUEUE_ACP_REQUEST_ACCESS	= "appctrl-request-access";
	public static final String QUEUE_APPCTRL_ELEVATED_APPS = "appctrl-elevated-apps";
	//Agent Data type
	public static final int APPCTRL_SCAN 		= 550;
	public static final int APPCTRL_NEW_SCAN 		= 570;
	public static final int APPCTRL_MAC_SCAN 		= 571;
	public static final int APPCTRL_REPO_UPDATE = 552;
	
	public static final int APPCTRL_POLICY_STATUS = 553; // No I18N
	public static final String QUEUE_BIT_LOCKER_DATA = "bit-locker-data"; // No I18N 
	public static final int APPCTTL_DELETE_TEMPORARY_ACCESS = 555;
	
	public static final int APPCTRL_TEMPORARY_ACCESS = 554; 
	public static final int APPCTRL_STOREAPP_SCAN_DATA = 556; 
	public static final int APPCTRL_NEW_STOREAPP_SCAN_DATA = 577;
	public static final int APPCTRL_DISCOVERY_AND_REMEDIATION = 557; 
	public static final int APPCTRL_DISCOVERY_AND_REMEDIATION_DATA = 578;
	public static final int APPCTRL_DISCOVERY_AND_REMEDIATION_STATUS = 558; 
	public static final int APPCTRL_INSTALLEDAPPS_SCAN 	= 559;
	public static final int APPCTRL_NEW_INSTALLEDAPPS_SCAN 	= 572;
	public static final int APPCTRL_MAC_INSTALLEDAPPS_SCAN 	= 573;
	public static final int APPCTRL_EVENT_REPORT = 560;
	
	public static final int APPCTRL_NEW_EVENT_REPORT = 574;
	public static final int APPCTRL_DRIVER_STATUS = 576;
	public static final int APPCTRL_MAC_EVENT_REPORT = 575;
	
	/* DLP Queues */
	public static final String QUEUE_DLP_SCAN_DATA = "dlp-scan-data"; // No I18N
	public static final String QUEUE_DLP_IMMEDIATE_SCAN_DATA = "dlp-immediate-scan-data"; // No I18N
	public static final String QUEUE_DLP_FILE_ACCESS_SCAN_DATA = "dlp-file-access-scan-data"; // No I18N
	public static final String QUEUE_DLP_CONTENT_DIST_DATA = "dlp-content-distribution-data"; // No I18N
	public static final String QUEUE_DLP_POLICY_DATA = "dlp-policy-data"; // No I18N
	public static final String QUEUE_DLP_EVENT_METRACK_DATA = "dlp-event-metrack-data"; // No I18N

	public static final String QUEUE_DLP_CG_LISTENER 	= "dlp-cg-listener-data"; // No I18N
	public static final String QUEUE_DLP_CB_LISTENER 	= "dlp-cb-listener-data"; // No I18N
	public static final String QUEUE_DLP_DG_LISTENER 	= "dlp-dg-listener-data"; // No I18N
	public static final String QUEUE_DLP_POLICY_LISTENER 	= "dlp-policy-listener-data"; // No I18N
	
	public static final String QUEUE_SMP_STATUS = "smp-status";

	// Agent Data type
	public static final int DLP_SCAN = 560;
	public static final int DLP_CONT_DIST = 561;
	public static final int DLP_RESOURCE_POLICY = 562;
	public static final int DLP_RESOURCE_POLICY_DELETE = 563;
	public static final int DLP_EVENT_METRACK = 564;
	public static final int DLP_IMMEDIATE_SCAN = 565;
	public static final int DLP_FILE_ACCESS_SCAN = 566;
	public static final int DLP_EVENT = 567;
	
	/**
	 * Shares 561 with DLP_CONT_DIST, and APPCTRL_ELEVATED_APPS shares 565 with DLP_IMMEDIATE_SCAN,
	 * with the same effect on comparisons as the DLP_SCAN overlap above.
	 */
	public static final int APPCTRL_REQUEST_ACCESS = 561;
	public static final int APPCTRL_NEW_REQUEST_ACCESS = 579;
	public static final int APPCTRL_ELEVATED_APPS = 565;
}
