/*
 * Loads the add-ons whose ADDON_TYPE is 1 from the AddOns table, creates each one's handler class
 * by reflection, and keeps the results as maps in a static list shared across the process. The
 * singleton fills that list on the first getInstance call; in an MSP setup, getHandlerClassMapList
 * returns a subset holding only names in the MSP security group. registerSecurityModules and
 * deregisterSecurityModules walk the full static list and add or remove each handler instance in
 * two instance lists, once as a free edition listener and once as an application handler. Those
 * lists are plain ArrayLists that these methods change without locking.
 */
package com.me.dc.server.addons.listener.handler;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.manageengine.service.MEAgentHandler;
import com.me.dc.server.addons.listener.FreeAddOnsComputerListener;
import com.me.devicemanagement.framework.addons.AddOnsApplicationHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.ServiceConstants;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class SecurityAddonListenerHandler {

    /**
     * Used only as text in the error log of initializeSecurityModules.
     */
    private static String className =  "SecurityAddonHandler";

    private static Logger logger = Logger.getLogger("SecurityAddonLogger");

    /**
     * Each map holds ADD_ON_NAME, ADDON_HANDLER_CLASS, ADDON_HANDLER_INSTANCE and ADD_ON_ID, and
     * sometimes ADDONSTATUS_DURING_SERVER_STARTUP; an empty list makes getHandlerClassMapList run
     * the load again.
     */
    public static final List<HashMap<String, Object>> HANDLER_CLASS_MAP_LIST = new ArrayList<HashMap<String, Object>>();

    /**
     * Built lazily on the first MSP call and not rebuilt while it holds entries, so later changes
     * to the main list do not reach it.
     */
    public static final List<HashMap<String, Object>> MSP_HANDLER_CLASS_MAP_LIST = new ArrayList<HashMap<String, Object>>();

    private static SecurityAddonListenerHandler listenerHandler = null;
    
    /**
     * Filled by registerSecurityModules; the same handler object is also added to the free edition
     * listener list.
     */
    private List<AddOnsApplicationHandler> moduleSpecificApplicationHandlerList = new ArrayList<AddOnsApplicationHandler>();
    
    private List<FreeAddOnsComputerListener> moduleSpecificFreeEditionListenerList = new ArrayList<FreeAddOnsComputerListener>();

    /*
    * Singleton class.
    * */
   private SecurityAddonListenerHandler() {}
   
   public static synchronized SecurityAddonListenerHandler getInstance() {
       if (listenerHandler == null) {
    	   listenerHandler = new SecurityAddonListenerHandler();
           // Called for its side effect of loading the static list; the returned list is ignored.
           getHandlerClassMapList();
       }
       return listenerHandler;
   }


   /*
   * Return the classes of Security modules
   */
    public static List<HashMap<String, Object>> getHandlerClassMapList() {
        // An empty list means the load has not run or found nothing, so a load that yields no rows
        // is retried on every call.
        if(HANDLER_CLASS_MAP_LIST.isEmpty()){
            initializeSecurityModules();
        }
        if (CustomerInfoUtil.getInstance().isMSP()) {
            if(MSP_HANDLER_CLASS_MAP_LIST.isEmpty()) {
                // Keeps entries whose ADD_ON_NAME is in SECURITY_GROUP_MSP. For example, with two
                // loaded add-ons of which one is in that group, the MSP list gets one map, and
                // that map object is shared with the main list.
                for(HashMap<String, Object> addonRowMap : HANDLER_CLASS_MAP_LIST){
                    String addonName  = (String) addonRowMap.get("ADD_ON_NAME");
                    if (Arrays.asList(ServiceConstants.SECURITY_GROUP_MSP).contains(addonName)){
                        MSP_HANDLER_CLASS_MAP_LIST.add(addonRowMap);
                    }
                }
            }
            return MSP_HANDLER_CLASS_MAP_LIST;
        }
        return HANDLER_CLASS_MAP_LIST;
    }

   /*
   * The instances of the handler classes for Security Modules are added to the HashMap
   */
    public static void initializeSecurityModules() {
        logger.log(Level.INFO, "Entered Initialize Security modules");
        String methodName ="initializeSecurityModules";
        // The whole loop shares one try, so a failed cast stops the load, and rows already added
        // stay in the list. A handler class that cannot be created skips only its own row.
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("AddOns"));
            selectQuery.addSelectColumn(Column.getColumn("AddOns","*"));
            // Only rows with ADDON_TYPE equal to 1 are loaded.
            selectQuery.setCriteria(new Criteria(Column.getColumn("AddOns","ADDON_TYPE"),1,QueryConstants.EQUAL));
            DataObject dataObject  =  SyMUtil.getPersistence().get(selectQuery);
            Iterator<Row> addonsRowIterator = dataObject.getRows("AddOns");
            while (addonsRowIterator.hasNext()) {
                Row addonRow = addonsRowIterator.next();
                HashMap<String, Object> addonRowMap = new HashMap<String, Object>();
                addonRowMap.put("ADD_ON_NAME", addonRow.get("ADD_ON_NAME"));
                addonRowMap.put("ADDON_HANDLER_CLASS", addonRow.get("ADDON_HANDLER_CLASS"));
                try {
                    // The class needs a public no-argument constructor; on failure the row is
                    // skipped, so no map in the list lacks an instance.
                    addonRowMap.put("ADDON_HANDLER_INSTANCE", Class.forName((String)addonRow.get("ADDON_HANDLER_CLASS")).newInstance());
                } catch (ReflectiveOperationException exp) {
                    logger.log(Level.SEVERE, "Handler of add-on " + addonRow.get("ADD_ON_NAME") + " cannot be created", exp);
                    continue;
                }
                addonRowMap.put("ADD_ON_ID", addonRow.get("ADD_ON_ID"));
                // Read again from the SyM parameters for each row.
                String postPPMInitializationNeeded = SyMUtil.getSyMParameter("POST_PPM_SECURITY_MODULE_INITIALIZATION_NEEDED");
                String addonName = (String) addonRow.get("ADD_ON_NAME");
                JSONObject meAgent = MEAgentHandler.getInstance().getMeApplicationAgentByName(addonName);
                // The table's status is the default; a STATUS key in the agent record of the same
                // name replaces it.
                int addOnStatus = (Integer)addonRow.get("ADDON_STATUS");
                if(meAgent!=null && meAgent.keySet().contains("STATUS")) {
                    addOnStatus = (Integer)meAgent.get("STATUS");
                }
                // The startup status is recorded only when the parameter equals exactly "Yes";
                // otherwise this map has no such key.
                if (postPPMInitializationNeeded != null && postPPMInitializationNeeded.equals("Yes")) {
                    addonRowMap.put("ADDONSTATUS_DURING_SERVER_STARTUP", addOnStatus);
                }
                // The add-on named Security always gets the table's ADDON_STATUS. For example,
                // with table status 0, agent status 1 and the parameter set to Yes, the stored 1
                // is overwritten with 0.
                if ("Security".equals(addonName)) {
                    addonRowMap.put("ADDONSTATUS_DURING_SERVER_STARTUP", addonRow.get("ADDON_STATUS"));
                }
                HANDLER_CLASS_MAP_LIST.add(addonRowMap);
            }
        }
        catch (Exception exp) {
            logger.log(Level.SEVERE, "Exception occurred in Class :: '{0}' Method :: {1}. Exception is {2}", new Object[] {className, methodName, exp.getMessage()});
        }
        logger.log(Level.INFO, "Handler Class Map List {0}",HANDLER_CLASS_MAP_LIST);
    }

   public void registerSecurityModules() {
       // Reads the field directly, so it covers the full list even in MSP mode; getInstance
       // returns this same singleton because the constructor is private.
       for(HashMap<String, Object> securityModuleHandlerMap : HANDLER_CLASS_MAP_LIST){
           try {
               // Both casts apply to one instance. If the first cast fails, neither list gets it;
               // if only the second fails, it stays in the listener list alone.
               getInstance().registerModuleSpecificFreeEditionListener((FreeAddOnsComputerListener)securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
               getInstance().registerModuleSpecificApplicationHandler((AddOnsApplicationHandler) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
           }
           catch (Exception exp){
               logger.log(Level.SEVERE, "Exception occurred while registering Handlers and Listeners in SecurityAddonListenerHandler");
           }
       }
   }

   public void deregisterSecurityModules() {
       for(HashMap<String, Object> securityModuleHandlerMap : HANDLER_CLASS_MAP_LIST){
           // List.remove drops only the first equal entry, so a module registered twice needs two
           // deregistrations.
           try {
               getInstance().deregisterModuleSpecificFreeEditionListener((FreeAddOnsComputerListener)securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
               getInstance().deregisterModuleSpecificApplicationHandler((AddOnsApplicationHandler) securityModuleHandlerMap.get("ADDON_HANDLER_INSTANCE"));
           }
           catch (Exception exp){
               logger.log(Level.SEVERE, "Exception occurred while registering Handlers and Listeners in SecurityAddonListenerHandler");
           }
       }
   }

    /**
     * Add the Security AddonApplicationHandler to {@link SecurityAddonListenerHandler#moduleSpecificApplicationHandlerList}
     * @param moduleSpecificApplicationHandler
     */
    public void registerModuleSpecificApplicationHandler(AddOnsApplicationHandler moduleSpecificApplicationHandler) {
        // Duplicates are allowed, so registering the same handler twice adds two entries.
        moduleSpecificApplicationHandlerList.add(moduleSpecificApplicationHandler);
    }

    /**
     * Removes the Security AddonApplicationHandler from {@link SecurityAddonListenerHandler#moduleSpecificApplicationHandlerList}
     * @param moduleSpecificApplicationHandler
     */
    public void deregisterModuleSpecificApplicationHandler(AddOnsApplicationHandler moduleSpecificApplicationHandler) {
        moduleSpecificApplicationHandlerList.remove(moduleSpecificApplicationHandler);
    }

    /**
     * Returns the List of Security AddonApplicationHandler present in {@link SecurityAddonListenerHandler#moduleSpecificApplicationHandlerList}
     * @return
     */
    public List<AddOnsApplicationHandler> getModuleSpecificApplicationHandlerList() {
        // Returns the live list, so callers see later registrations and any change they make
        // alters this object's state.
        return moduleSpecificApplicationHandlerList;
    }
    
	/**
	 * Add the FreeAddOnsComputerListener to {@link SecurityAddonListenerHandler#moduleSpecificFreeEditionListenerList}
	 * @param moduleSpecificFreeEditionListener
	 */
	public void registerModuleSpecificFreeEditionListener(
			FreeAddOnsComputerListener moduleSpecificFreeEditionListener) {
		moduleSpecificFreeEditionListenerList.add(moduleSpecificFreeEditionListener);		
	}


	/**
	 * Removes FreeAddOnsComputerListener from {@link SecurityAddonListenerHandler#moduleSpecificFreeEditionListenerList}
	 * @param moduleSpecificFreeEditionListener
	 */
	public void deregisterModuleSpecificFreeEditionListener(
			FreeAddOnsComputerListener moduleSpecificFreeEditionListener) {
		moduleSpecificFreeEditionListenerList.remove(moduleSpecificFreeEditionListener);    
	}
	
	/**
	 * Return the List of FreeAddOnsComputerListener present in {@link SecurityAddonListenerHandler#moduleSpecificFreeEditionListenerList}
	 * @return
	 */
	public List<FreeAddOnsComputerListener> getModuleSpecificFreeEditionListenerList() {
		// Returns the live list, not a copy, so later registrations show up in it and callers'
		// changes affect this object.
		return moduleSpecificFreeEditionListenerList;
	}

    
}
