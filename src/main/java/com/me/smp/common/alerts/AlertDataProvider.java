/*
 * Each add or remove call first resolves the alert's mapping id by name in getAlertMappingId. It
 * then reads, inserts or deletes the rows that recipientCriteria matches on that mapping and on
 * the recipient column. The three public pairs differ only in alert name, table and column.
 * getAlertsByModule is a separate read that gathers a module's whole alert setup in one query.
 * Every call fetches the persistence through SyMUtil.getPersistence, and no state is kept between
 * calls.
 */
package com.me.smp.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DMDataSetWrapper;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;

/**
 * Keeps the recipients of the policy approval, policy decline and temporary-access agent request
 * alerts: users (technicians) in AlertUser, computers in AlertResource, each under the alert's
 * mapping in AlertToModuleMapping. The alerts are found by their AlertDetails.NAME. Adding a
 * recipient twice keeps one row; removing an absent one changes nothing. A database failure is
 * thrown as IllegalStateException.
 */
public class AlertDataProvider {
	/**
	 * These strings are matched against AlertDetails.NAME. A name with no mapping makes
	 * getAlertMappingId throw, and the add or remove then fails with its wrapped
	 * IllegalStateException.
	 */
	private static final String POLICY_APPROVAL_REQUEST = "PolicyApprovalRequest";
	private static final String POLICY_DECLINE_REQUEST = "PolicyDeclineRequest";
	private static final String TA_AGENT_REQUEST = "TemporaryAccessAgentRequest";

	/**
	 * techId is stored in AlertUser.USER_ID, which getAlertsByModule joins to AaaUser.
	 */
	public void addPolicyApprovalRequestAlert(Long techId) {
		addRecipient(POLICY_APPROVAL_REQUEST, "AlertUser", "USER_ID", techId);
	}

	public void removePolicyApprovalRequestAlert(Long techId) {
		removeRecipient(POLICY_APPROVAL_REQUEST, "AlertUser", "USER_ID", techId);
	}

	public void addPolicyDeclineRequestAlert(Long techId) {
		addRecipient(POLICY_DECLINE_REQUEST, "AlertUser", "USER_ID", techId);
	}

	public void removePolicyDeclineRequestAlert(Long techId) {
		removeRecipient(POLICY_DECLINE_REQUEST, "AlertUser", "USER_ID", techId);
	}

	/**
	 * computerId is stored in AlertResource.RESOURCE_ID, which getAlertsByModule joins to
	 * Resource.
	 */
	public void addTAAgentRequestAlert(Long computerId) {
		addRecipient(TA_AGENT_REQUEST, "AlertResource", "RESOURCE_ID", computerId);
	}

	public void removeTAAgentRequestAlert(Long computerId) {
		removeRecipient(TA_AGENT_REQUEST, "AlertResource", "RESOURCE_ID", computerId);
	}

	/**
	 * The module's alert mappings with their module, alert details, roles (AlertRole, AaaRole),
	 * users (AlertUser, AaaUser) and computers (AlertResource, Resource), in one data object.
	 */
	public DataObject getAlertsByModule(Long moduleId) throws Exception {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertToModuleMapping"));
		// AlertModule and AlertDetails are inner joins, so a mapping without those rows is
		// dropped. The role, user and resource joins are left joins, so a mapping with no
		// recipients still comes back.
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertModule", new String[] { "ALERT_MODULE_ID" }, new String[] { "ALERT_MODULE_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertDetails", new String[] { "ALERT_ID" }, new String[] { "ALERT_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertRole", new String[] { "ALERT_MAPPING_ID" }, new String[] { "ALERT_MAPPING_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AlertRole", "AaaRole", new String[] { "ROLE_ID" }, new String[] { "ROLE_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertUser", new String[] { "ALERT_MAPPING_ID" }, new String[] { "ALERT_MAPPING_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AlertUser", "AaaUser", new String[] { "USER_ID" }, new String[] { "USER_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertResource", new String[] { "ALERT_MAPPING_ID" }, new String[] { "ALERT_MAPPING_ID" }, Join.LEFT_JOIN));
		selectQuery.addJoin(new Join("AlertResource", "Resource", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.LEFT_JOIN));
		selectQuery.setCriteria(new Criteria(Column.getColumn("AlertToModuleMapping", "ALERT_MODULE_ID"), moduleId, QueryConstants.EQUAL));
		// Selects every column of every joined table so the data object holds full rows of each; a
		// table joined above but missing here would bring back no columns.
		for (String table : new String[] { "AlertToModuleMapping", "AlertModule", "AlertDetails", "AlertRole", "AaaRole", "AlertUser", "AaaUser", "AlertResource", "Resource" }) {
			selectQuery.addSelectColumn(Column.getColumn(table, "*"));
		}
		return SyMUtil.getPersistence().get(selectQuery);
	}

	private void addRecipient(String alertName, String table, String column, Long recipientId) {
		try {
			Persistence persistence = SyMUtil.getPersistence();
			// Resolved before the existence check, so an unknown alert name throws here, is
			// rewrapped by the catch below, and nothing is written.
			Long mappingId = getAlertMappingId(alertName);
			// Only when no row matches both the mapping id and the recipient is a new row built,
			// and it carries just those two columns.
			if (persistence.get(table, recipientCriteria(mappingId, table, column, recipientId)).isEmpty()) {
				Row row = new Row(table);
				row.set("ALERT_MAPPING_ID", mappingId);
				row.set(column, recipientId);
				// The row goes into a fresh data object because persistence.add takes a
				// DataObject, not a Row.
				DataObject dataObject = persistence.constructDataObject();
				dataObject.addRow(row);
				persistence.add(dataObject);
			}
		} catch (Exception ex) {
			throw new IllegalStateException("Unable to add " + recipientId + " to alert " + alertName, ex);
		}
	}

	private void removeRecipient(String alertName, String table, String column, Long recipientId) {
		try {
			// Deletes by criteria with no read first, but the mapping id is still resolved, so an
			// unknown alert name fails even when the recipient was never added.
			SyMUtil.getPersistence().delete(recipientCriteria(getAlertMappingId(alertName), table, column, recipientId));
		} catch (Exception ex) {
			throw new IllegalStateException("Unable to remove " + recipientId + " from alert " + alertName, ex);
		}
	}

	/**
	 * Matches rows of the given table on both columns; for example, AlertUser rows with
	 * ALERT_MAPPING_ID 5 and USER_ID 12.
	 */
	private Criteria recipientCriteria(Long mappingId, String table, String column, Long recipientId) {
		return new Criteria(Column.getColumn(table, "ALERT_MAPPING_ID"), mappingId, QueryConstants.EQUAL)
				.and(new Criteria(Column.getColumn(table, column), recipientId, QueryConstants.EQUAL));
	}

	/**
	 * No sort column is set, so when one name has several mappings the first row the database
	 * returns is the one used.
	 */
	private Long getAlertMappingId(String alertName) throws Exception {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AlertToModuleMapping"));
		selectQuery.addJoin(new Join("AlertToModuleMapping", "AlertDetails", new String[] { "ALERT_ID" }, new String[] { "ALERT_ID" }, Join.INNER_JOIN));
		selectQuery.setCriteria(new Criteria(Column.getColumn("AlertDetails", "NAME"), alertName, QueryConstants.EQUAL));
		selectQuery.addSelectColumn(Column.getColumn("AlertToModuleMapping", "ALERT_MAPPING_ID"));
		DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
		if (!ds.next()) {
			throw new IllegalStateException("No alert mapping named " + alertName);
		}
		return (Long) ds.getValue("ALERT_MAPPING_ID");
	}
}
