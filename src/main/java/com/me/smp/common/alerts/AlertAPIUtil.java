/*
 * Wraps AlertDataProvider so that alert operations are logged under the ApiLogger and then
 * rethrown unchanged. The add and remove methods each forward one ID to the provider.
 * getAlertsByModule reads one DataObject from the provider and flattens its alert mapping, module,
 * detail, role, user and resource rows into a list of maps. Each AlertAPIUtil holds its own
 * AlertDataProvider, created at construction, and every public method goes through it.
 */
package com.me.smp.common.alerts;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.logger.SyMLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

public class AlertAPIUtil {

	/**
	 * All instances log to the shared ApiLogger, with this class's name as the source class.
	 */
	private static Logger logger = Logger.getLogger("ApiLogger");
	private static String sourceClass = AlertAPIUtil.class.getName();
    private AlertDataProvider alertDataProvider = new AlertDataProvider();

	/**
	 * Forwards to the provider. The bare rethrow compiles without a throws clause only because the
	 * provider call throws no checked exception, so callers receive the same unchecked exception
	 * after it has been logged.
	 */
	public void addPolicyApprovalRequestAlert(Long techId) {
		final String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            this.alertDataProvider.addPolicyApprovalRequestAlert(techId);
        } catch (final Exception ex) {
        	SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while adding data to alert tables: ", ex);
            throw ex;
        }
    }

    public void removePolicyApprovalRequestAlert(Long techId) {
		final String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            this.alertDataProvider.removePolicyApprovalRequestAlert(techId);
        } catch (final Exception ex) {
	        SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    public void addTAAgentRequestAlert(Long computerId) {
		final String sourceMethod = "addTAAgentRequestAlert";
        try {
            this.alertDataProvider.addTAAgentRequestAlert(computerId);
        } catch (final Exception ex) {
	        SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    public void removeTAAgentRequestAlert(Long computerId) {
		final String sourceMethod = "addTAAgentRequestAlert";
        try {
        	this.alertDataProvider.removeTAAgentRequestAlert(computerId);
        } catch (final Exception ex) {
        	SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
        	throw ex;
        }
    }
    
    /**
     * Calls the same provider method as removeTAAgentRequestAlert; only the logged method label
     * differs.
     */
    public void removeTAAgentRequestAlertWithPolicy(Long computerId) {
    	final String sourceMethod = "removeTAAgentRequestAlertWithPolicy";
    	try {
    		this.alertDataProvider.removeTAAgentRequestAlert(computerId);
    	} catch (final Exception ex) {
    		SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
    		throw ex;
    	}
    }

    public void addPolicyDeclineRequestAlert(Long techId) {
        final String sourceMethod = "addPolicyDeclineRequestAlert";
        try {
            this.alertDataProvider.addPolicyDeclineRequestAlert(techId);
        } catch (final Exception ex) {
        	SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }

    public void removePolicyDeclineRequestAlert(Long techId) {
    	final String sourceMethod = "addPolicyApprovalRequestAlert";
        try {
            this.alertDataProvider.removePolicyDeclineRequestAlert(techId);
        } catch (final Exception ex) {
	        SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
            throw ex;
        }
    }
    
	/**
	 * Returns an empty list when the provider gives null or an empty DataObject, and otherwise one
	 * map per AlertToModuleMapping row. Any exception is logged and rethrown, so a partial list is
	 * never returned.
	 */
	public List<HashMap<String, Object>> getAlertsByModule(Long moduleId) throws Exception{
		final String sourceMethod = "addPolicyApprovalRequestAlert";
		List<HashMap<String, Object>> alertDetailsBeans = new ArrayList<>();
		try {
			DataObject dataObject = this.alertDataProvider.getAlertsByModule(moduleId);
			if(dataObject != null && !dataObject.isEmpty()){
				Iterator alertMappingIterator = dataObject.getRows("AlertToModuleMapping");
				while(alertMappingIterator.hasNext()){
					final HashMap<String, Object> alertDetailsBean = new HashMap<>();
					Row alertMapRow = (Row) alertMappingIterator.next();
					alertDetailsBean.put("alertMappingId", (Long) alertMapRow.get("ALERT_MAPPING_ID"));
					alertDetailsBean.put("alertId", (Long) alertMapRow.get("ALERT_ID"));
					alertDetailsBean.put("moduleId", (Long) alertMapRow.get("ALERT_MODULE_ID"));
					
					// The module and alert rows are found inside the same DataObject by the IDs
					// just stored. The provider's result must therefore already contain the
					// matching AlertModule and AlertDetails rows, because the returned Row is used
					// without a null check.
					Row moduleRow = dataObject.getRow("AlertModule", new Criteria(Column.getColumn("AlertModule", "ALERT_MODULE_ID"), alertDetailsBean.get("moduleId") , QueryConstants.EQUAL));
					alertDetailsBean.put("moduleName", (String) moduleRow.get("ALERT_MODULE_NAME"));
					
					Row alertRow = dataObject.getRow("AlertDetails", new Criteria(Column.getColumn("AlertDetails", "ALERT_ID"), alertDetailsBean.get("alertId") , QueryConstants.EQUAL));
					alertDetailsBean.put("alertName", (String) alertRow.get("NAME"));
					// ALERT_TYPE is unboxed into getAlertType's int parameter, so a null value
					// raises NullPointerException; a stored 1, for example, becomes Alert.
					alertDetailsBean.put("alertType", getAlertType((Integer) alertRow.get("ALERT_TYPE")));
					// Header and body are passed to I18N.getMsg, so the stored values are resolved
					// to message text at read time.
					alertDetailsBean.put("headerContent", I18N.getMsg((String) alertRow.get("HEADER_CONTENT")));
					alertDetailsBean.put("bodyContent", I18N.getMsg((String) alertRow.get("BODY_CONTENT")));
					alertDetailsBean.put("contentLink", (String) alertRow.get("CONTENT_LINK"));
					// CLOSE_ACTION and PRIORITY are cast to int, which also unboxes them and fails
					// on null.
					alertDetailsBean.put("closeAction", (int) alertRow.get("CLOSE_ACTION"));
					alertDetailsBean.put("priority", (int) alertRow.get("PRIORITY"));
					
					// Roles are gathered in two steps: the AlertRole rows linked to this mapping
					// give ROLE_ID values, and each of those is looked up in AaaRole for its NAME.
					List<String> roles = new ArrayList<>();
					Iterator roleIterator = dataObject.getRows("AlertRole",new Criteria(Column.getColumn("AlertRole", "ALERT_MAPPING_ID"),alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
					while(roleIterator.hasNext()){
						Row roleRow = (Row) roleIterator.next();
						Row roleNameRow = dataObject.getRow("AaaRole",new Criteria(Column.getColumn("AaaRole", "ROLE_ID" ), roleRow.get("ROLE_ID"), QueryConstants.EQUAL));
						roles.add((String)roleNameRow.get("NAME"));
					}
					alertDetailsBean.put("applicableRole", roles);


					// Users follow the same two-step lookup through AlertUser and AaaUser. Each
					// entry carries the user ID under the key resourceID and FIRST_NAME as
					// userName.
					List<HashMap<String, Object>> users = new ArrayList<>();
					Iterator userIterator = dataObject.getRows("AlertUser", new Criteria(Column.getColumn("AlertUser", "ALERT_MAPPING_ID"), alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
					while (userIterator.hasNext()) {
						Row alertUserRow = (Row) userIterator.next();
						Row userRow = dataObject.getRow("AaaUser",new Criteria(Column.getColumn("AaaUser", "USER_ID"), alertUserRow.get("USER_ID"), QueryConstants.EQUAL));
						HashMap<String, Object> user = new HashMap<>();
						user.put("resourceID", (Long) userRow.get("USER_ID"));
						user.put("userName", (String) userRow.get("FIRST_NAME"));
						users.add(user);
					}
					alertDetailsBean.put("users", users);
					Iterator resourceIterator;
					
					// Resources come from AlertResource joined to Resource and are stored under
					// the key computers, each with its ID and NAME.
					List<HashMap<String, Object>> resources = new ArrayList<>();
					resourceIterator = dataObject.getRows("AlertResource", new Criteria(Column.getColumn("AlertResource", "ALERT_MAPPING_ID"), alertDetailsBean.get("alertMappingId"), QueryConstants.EQUAL));
					while (resourceIterator.hasNext()) {
						Row alertResourceRow = (Row) resourceIterator.next();
						Row resourceRow = dataObject.getRow("Resource",new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), alertResourceRow.get("RESOURCE_ID"), QueryConstants.EQUAL));
						HashMap<String, Object> resource = new HashMap<>();
						resource.put("resourceID", (Long) resourceRow.get("RESOURCE_ID"));
						resource.put("resourceName", (String) resourceRow.get("NAME"));
						resources.add(resource);
					}
					alertDetailsBean.put("computers", resources);
					alertDetailsBeans.add(alertDetailsBean);
				}
			}
		} catch (final Exception ex) {
			SyMLogger.error(logger, sourceClass, sourceMethod, "Exception while removing user data from alert tables: ", ex);
			throw ex;
		}
		return alertDetailsBeans;
	}

	/**
	 * Maps the stored alert type code to a label: 0 gives Info, 1 gives Alert, and any other value
	 * yields an empty string rather than an error.
	 */
	private String getAlertType(int alertType) {
		String result = "";
		if (alertType == 0) {
			result = "Info";
		} else if(alertType == 1){
			result = "Alert";
		}
		return result;
	}
}
