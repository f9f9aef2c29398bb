/*
 * Disables a named addon and spreads the status change to related state. disableAddon looks the
 * name up among the handler maps from SecurityAddonListenerHandler and calls enableOrDisableAddon
 * with status 0. It then queues an asynchronous task for the handler's view ids and may switch off
 * the security manager. enableOrDisableAddon writes a status row for each matching application
 * agent in each customer scope and runs the handler's pre and post handling per customer. It then
 * updates the cache, dependent addons and roles in a fixed order. disableAddon reports errors
 * through its returned message instead of throwing them.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.persistence.DataObject;
import com.manageengine.service.MEAgentHandler;
import com.me.dc.server.addons.listener.handler.SecurityAddonListenerHandler;
import com.me.dc.server.addons.utils.SecurityAddonHandlerUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.common.DMApplicationHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddonService {

	private static Logger logger = Logger.getLogger("SecurityAddonLogger");

	/**
	 * Returns either the success text or the caught exception's message, so the outcome is
	 * reported through the string alone.
	 */
	public String disableAddon(String addonName) {

		String message = "";

		try {

			boolean addonMatchFound = false;

			if (addonName != null) {

				// Security is rejected before the handler search, so this method never disables
				// it.
				if (addonName.equals("Security")) {

					logger.log(Level.SEVERE, "Security Addon can't be disabled");
					throw new Exception("Security Addon can't be disabled from here.");
				}

				// The loop does not stop at the first match, so every handler map whose
				// ADD_ON_NAME equals the name is disabled in turn.
				for (HashMap<String, Object> addonHandlerMap : SecurityAddonListenerHandler.getHandlerClassMapList()) {

					if (addonHandlerMap.get("ADD_ON_NAME").equals(addonName)) {

						addonMatchFound = true;
						AddOnsApplicationHandler addOnsApplicationHandler = (AddOnsApplicationHandler) addonHandlerMap.get("ADDON_HANDLER_INSTANCE");
						// The view ids are read before the status change and are later handed to
						// the scheduled task.
						Set<Long> viewids = addOnsApplicationHandler.getViewIdListToBeHandled();

						enableOrDisableAddon(addonName, 0, addOnsApplicationHandler);
						message = addonName + " Addon Disabled Successfully.";
						logger.log(Level.INFO, message);

						if (viewids != null) {
							// Falls back to DC-SYSTEM-USER when the auth API returns no login
							// name.
							String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName() != null ? ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName() : "DC-SYSTEM-USER";
							Long customerId = CustomerInfoUtil.getInstance().getCustomerId();

							HashMap taskInfoMap = new HashMap();
							taskInfoMap.put("taskName", "ScheduleReportViewDisableTask");
							taskInfoMap.put("schedulerTime", System.currentTimeMillis());
							Properties taskProp = new Properties();
							taskProp.put("customerId", customerId);
							taskProp.put("loginName", loginName);
							taskProp.put("viewIds", viewids);
							// Schedules the view-disable task to run asynchronously at the current
							// time, passing the customer, the login name and the view ids through
							// the Properties object.
							ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.dc.server.addons.task.ScheduleReportViewDisableTask", taskInfoMap, taskProp, null);
						}

						// Turn off the security manager once no security module remains enabled
						SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
						if (!securityAddonHandlerUtil.securityModulesEnabled()) {
							securityAddonHandlerUtil.enableOrDisableSecurityManager(0);
						}
					}
				}

				// The driver call runs after the handler loop even when no handler matched, so it
				// happens before the invalid-name check throws.
				if (addonName.equals("DeviceControl") || addonName.equals("EndpointDLP")) {
					Logger.getLogger("DCMLogger").log(Level.INFO, "enableDCPDriverForUSBConfiguration : From disable addon API");
					DLPApiFactoryProvider.getDLPMetaDataApi().enableDCPDriverForUSBConfiguration();
				}

				// The exception is thrown inside the try, so the catch below turns it into the
				// returned message.
				if (!addonMatchFound) {

					logger.log(Level.SEVERE, "Invalid Addon Name Provided");
					throw new Exception("Invalid Addon Name Provided");
				}

			} else {

				logger.log(Level.SEVERE, "Addon name is null or empty");
				throw new Exception("Addon name is null");
			}

		} catch (Exception exp) {

			logger.log(Level.SEVERE, "exception occur during disable of addon", exp);
			// When the failure came from enableOrDisableAddon, the exception wraps its cause, so
			// this text is the cause's toString, for example "java.lang.RuntimeException: ...".
			message = exp.getMessage();
		}

		return message;

	}

	/**
	 * Applies status to every application agent registered under addonName. It does so for each
	 * customer of the logged-in user in MSP mode, or for the current customer otherwise.
	 */
	public void enableOrDisableAddon(String addonName, int status, AddOnsApplicationHandler addOnsApplicationHandler) throws Exception {

		try {
			SecurityAddonHandlerUtil addonHandler = new SecurityAddonHandlerUtil();
			boolean isMSP = CustomerInfoUtil.getInstance().isMSP();

			// Get customers of the logged-in user
			Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
			List<Map> customerList = CustomerInfoUtil.getInstance().getCustomersForLoginUser(userId);

			// Get Agent IDs

			Criteria meAgentCriteria = new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), addonName, QueryConstants.EQUAL);
			JSONArray jsonArray = MEAgentHandler.getInstance().getMeApplicationAgents(meAgentCriteria, null);

			List applicationAgentIdList = new ArrayList();

			for (int j = 0; j < jsonArray.length(); j++) {

				JSONObject appAgent = jsonArray.getJSONObject(j);
				// Expects each APPLICATION_AGENT_ID to be a Long; any other type makes the cast
				// throw.
				applicationAgentIdList.add((Long) appAgent.get("APPLICATION_AGENT_ID"));
			}

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("status", status);

			if (isMSP) {

				JSONArray meApplicationStatusArray = new JSONArray();

				for (Map customerMap : customerList) {

					// Concatenating with an empty string lets any boxed type be parsed; for
					// example, a Long 5 and a String "5" both give 5.
					long customerId = Long.parseLong("" + customerMap.get("CUSTOMER_ID"));

					// The same jsonObject is reused, so customer_id is overwritten for each
					// customer before that customer's handler calls.
					jsonObject.put("customer_id", customerId);

					for (int i = 0; i < applicationAgentIdList.size(); i++) {

						JSONObject obj = new JSONObject();
						obj.put("APPLICATION_AGENT_ID", applicationAgentIdList.get(i));
						obj.put("TENANT_REF_ID", customerId);
						obj.put("STATUS", status);
						meApplicationStatusArray.put(obj);

						// Each agent row is sent in its own one-element array, and the array is
						// cleared so the next call sends only the next row.
						addonHandler.proceedMEStatusUpdate(meApplicationStatusArray);
						meApplicationStatusArray.clear();

					}
					// Runs once per customer after that customer's agent rows are written; if it
					// throws, the remaining customers are skipped.
					invokeAddonPreHandlingPostHandling(status, addOnsApplicationHandler, jsonObject);
				}
			} else {
				Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
				jsonObject.put("customer_id", customerId);

				JSONArray meApplicationStatusArray = new JSONArray();

				for (int i = 0; i < applicationAgentIdList.size(); i++) {

					JSONObject obj = new JSONObject();
					obj.put("APPLICATION_AGENT_ID", applicationAgentIdList.get(i));
					obj.put("TENANT_REF_ID", customerId);
					obj.put("STATUS", status);
					meApplicationStatusArray.put(obj);

					// Uses the same one-row-per-call pattern as the MSP branch, with the single
					// current customer as tenant.
					addonHandler.proceedMEStatusUpdate(meApplicationStatusArray);
					meApplicationStatusArray.clear();

				}

				invokeAddonPreHandlingPostHandling(status, addOnsApplicationHandler, jsonObject);
			}

			SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();

			// The follow-up steps run only after every customer's handling has finished; any
			// earlier throw skips all of them.
			securityAddonHandlerUtil.setAddonCache(addonName, status);
			enableOrDisableDependentAddons(status, addOnsApplicationHandler);
			securityAddonHandlerUtil.handleRoles(status, addOnsApplicationHandler);
			DMApplicationHandler.setDCModulesInExtn();
			addOnsApplicationHandler.rolesUpdated();
			securityAddonHandlerUtil.updateDependentAddon();

		} catch (Exception exp) {

			logger.log(Level.SEVERE, "Exception occur during enable/disable of " + addonName, exp);
			// Logs the failure and rethrows it wrapped, so disableAddon logs it again and returns
			// its message.
			throw new Exception(exp);
		}
	}

	/**
	 * On failure, post handling is reverted before pre handling, reversing the order they ran; the
	 * exception is then rethrown.
	 */
	private void invokeAddonPreHandlingPostHandling(int status, AddOnsApplicationHandler addOnsApplicationHandler, JSONObject jsonObject) throws Exception {

		try {
			// If pre handling itself throws, both reverts still run, including the post-handling
			// revert for a step that never ran.
			addOnsApplicationHandler.addOnPreHandlingForCustomer(status, jsonObject);
			addOnsApplicationHandler.addOnPostHandlingForCustomer(status, jsonObject);
		} catch (Exception exp) {

			addOnsApplicationHandler.addOnPostHandlingRevert(status, jsonObject);
			addOnsApplicationHandler.addOnPreHandlingRevert(status, jsonObject);
			throw exp;
		}
	}

	/**
	 * Failures are logged and swallowed, so a dependent addon that cannot be toggled does not stop
	 * the caller's later steps.
	 */
	private void enableOrDisableDependentAddons(int agentStatus, AddOnsApplicationHandler addOnsApplicationHandler) {

		try {
			SecurityAddonHandlerUtil securityAddonHandlerUtil = new SecurityAddonHandlerUtil();
			List<String> dependencies = addOnsApplicationHandler.getDependentModules();
			if(dependencies==null || dependencies.isEmpty()) {
				return;
			}
			for (String addonName : dependencies) {

				// Each dependency is looked up by name, and its row is given the same status as
				// the parent addon.
				DataObject dataObject = securityAddonHandlerUtil.getAddonsDObyAddonName(addonName);
				securityAddonHandlerUtil.enableOrDisableDependentAddon(agentStatus, dataObject);
			}
		} catch (Exception exp) {

			logger.log(Level.SEVERE, "exception occur during enable/disable dependent addons", exp);
		}
	}

}
