package com.me.smp.common.metracking;

import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.smp.common.util.METrackJSONFileUtil;

import java.util.logging.Logger;

/**
 * METrackerSMPService class has all the necessary tracking methods for ME Tracker specific to security addon
 * whenever any new needs to be tracked have to write a new method specific for that
 *
 */
public class METrackerSMPService {
    private Logger logger = Logger.getLogger("METrackLog");
    private String sourceClass;

    public METrackerSMPService() {
        sourceClass = "METrackerSMPService";
    }

	/**
	 * Adds one to the persisted counter keyed by the status text; failures are logged and never
	 * thrown.
	 */
	public void updatePolicyApprovalCount(String status, Integer platformID){
		String sourceMethod = "updatePolicyApprovalCount";
        try {
			// A null platformID throws on unboxing here and is only logged by the catch.
			if(platformID == 2) {
				status = getMacPolicyStatus(status);
			}
			// The file holds one flat JSON object, so each status is its own top-level key.
			Object reqCount = new METrackJSONFileUtil().gettrackingParams(status, null);

			// A missing key starts the count at 1; the stored value is assumed to be a long.
			long countValue = (reqCount == null)?1: ((long)reqCount)+1;
			// This read and write are not atomic, so concurrent calls can lose increments.
			new METrackJSONFileUtil().updateJSONParam(status, countValue, null);

		} catch(Exception e){
            SyMLogger.error(logger, sourceClass, sourceMethod, sourceMethod + " Exception : ", e);
		}
	}
	
	/**
	 * Any status other than Approved or Declined maps to an empty string, so such counts share the
	 * "" key.
	 */
	private String getMacPolicyStatus(String statusId) {
        String sourceMethod = "getPolicyStatus";
        String status = "";
        SyMLogger.debug(logger, sourceClass, sourceMethod, "getPolicyStatus method invoked:");
		if(statusId.equals("Approved")) {
			status = "MAC_Approved";
		}else if(statusId.equals("Declined")) {
			status = "MAC_Declined";
		}
        return status;
    }
}
