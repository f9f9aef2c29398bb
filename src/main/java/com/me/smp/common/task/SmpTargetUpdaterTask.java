package com.me.smp.common.task;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.me.devicemanagement.framework.server.scheduler.SchedulerExecutionInterface;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.util.SMPPolicyUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Background task scheduled by SMPDataProviderUtil: writes the computers of custom groups as
 * ResourcePolicy rows of the given policies ("policyIDs") or as CollnToResources rows of each
 * group's collection ("customGroupDetails"). Computers that already have a row are skipped.
 * "updateType" is not read: the policy form always sends 1 and the collection forms pass on their
 * caller's value, so it adds nothing to what the keys tell.
 */
public class SmpTargetUpdaterTask implements SchedulerExecutionInterface {
	private static final Logger LOGGER = Logger.getLogger("APILogger");
	/** CollnToResources status of a target that has not yet received the collection. */
	private static final int TARGET_STATUS_WAITING = 0;

	@Override
	public void executeTask(Properties props) {
		Long customerID = (Long) props.get("customerID");
		// This is an unchecked cast: a wrong element type fails only when an element is used.
		List<Integer> platformIDs = (List<Integer>) props.get("supportedPlatFormID");
		SMPResourceUtil smpResourceUtil = new SMPResourceUtil();
		SMPPolicyUtil smpPolicyUtil = new SMPPolicyUtil();
		try {
			if (props.containsKey("policyIDs")) {
				// One computer list serves every policy, so the group is read once.
				List<Long> computers = smpResourceUtil.getComputersForCG((Long) props.get("customGroupID"), (Integer) props.get("groupCategory"), platformIDs, customerID);
				for (Long policyID : (List<Long>) props.get("policyIDs")) {
					// The list is copied per policy so removing one policy's existing targets
					// leaves the shared list intact for the next.
					List<Long> newComputers = new ArrayList<>(computers);
					List<Long> existing = smpPolicyUtil.getResourceAssociatedToPolicy(policyID);
					if (existing != null) {
						newComputers.removeAll(existing);
					}
					// The status and remarks keys may be absent, and then null is passed on. The
					// timestamp is taken per policy.
					smpPolicyUtil.addResourceAssociatedToPolicy(newComputers, policyID, (Integer) props.get("resourcePolicyStatus"), System.currentTimeMillis(), (String) props.get("resourcePolicyRemarks"));
				}
			} else {
				// A missing customGroupDetails gives null here, and the catch logs the
				// NullPointerException.
				for (Properties cgProps : (List<Properties>) props.get("customGroupDetails")) {
					Long collectionID = (Long) cgProps.get("collectionID");
					List<Long> computers = smpResourceUtil.getComputersForCG((Long) cgProps.get("customGroupID"), (Integer) cgProps.get("groupCategory"), platformIDs, customerID);
					Criteria collectionTargets = new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL);
					// removeAll changes the list getComputersForCG returned, with no copy.
					computers.removeAll(DBUtil.getColumnValuesAsList(SyMUtil.getPersistence().get("CollnToResources", collectionTargets).getRows("CollnToResources"), "RESOURCE_ID"));
					smpPolicyUtil.addTargetsToCollection(collectionID, computers, TARGET_STATUS_WAITING);
				}
			}
		} catch (Exception ex) {
			// One failure stops the remaining policies or groups, while those already written
			// stay.
			LOGGER.log(Level.SEVERE, "Exception while updating the targets of custom groups", ex);
		}
	}
}
