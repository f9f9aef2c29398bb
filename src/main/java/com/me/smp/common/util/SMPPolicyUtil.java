/*
 * Deletes the policy collections linked to custom groups for several security modules, and reads
 * and writes the ResourcePolicy and CollnToResources rows that tie resources to policies and
 * collections. Deleting one group's policy runs in a fixed order: check the caller's scope, find
 * the collection, capture its metadata and the domain-to-resource map, delete the collection, then
 * pass the captured data to generateMetaData, which picks a module API by policy type. The bulk
 * cleanup for a config ID repeats the delete for each collection and makes a single
 * generateMetaData call at the end. The row helpers insert in batches, or build criteria from
 * optional ID lists before updating or deleting. The class holds no state besides its static
 * logger and class-name constant.
 */
package com.me.smp.common.util;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DeleteQuery;
import com.adventnet.ds.query.DeleteQueryImpl;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Persistence;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.eventlog.DCEventLogUtil;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CreatedWrapperBean;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.ISMPPolicyDataProvider;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Each call creates its own providers and persistence handles, so one instance can be shared or
 * discarded freely.
 */
public class SMPPolicyUtil
{
	/**
	 * Static and shared by every method, including the SyMLogger calls, so all of this class's
	 * output goes to the "APILogger" category.
	 */
	private static Logger logger = Logger.getLogger("APILogger");

	private static final String SOURCE_CLASS = SMPPolicyUtil.class.getName();

	/**
	 * Returns a bean carrying the group ID once the group's collection for policyType is deleted
	 * and metadata is regenerated; each rejection is thrown as a DCAPIException. policyType must
	 * not be null, because it is compared with equals.
	 */
	public CreatedWrapperBean deletePolicyCollectionMapping(String groupID,String policyType)throws Exception{
		String sourceMethod = "deletePolicyCollectionMapping";
		CreatedWrapperBean createdWrapperBean = new CreatedWrapperBean();

		SMPPolicyDataProvider smpPolicyDataProvider = new SMPPolicyDataProvider();
		Long customerID = 0l;

		int targetResourceType = -1;
		String regex = "\\d+";
		// Only all-digit strings pass: null, "" and "12a" go to the else branch and get
		// CONFIG_INVALID_INPUT_DATA. A digit string too large for a long still throws
		// NumberFormatException from parseLong.
		if(groupID != null && groupID.matches(regex)){
			customerID = CustomerInfoUtil.getInstance().getCustomerId();
			Long customGroupID = Long.parseLong(groupID);
			int osType = -1;
			Long userId = ApiFactoryProvider.getAuthUtilAccessAPI().getUserID();
			Long techId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
			// A null login ID falls back to 1 so that the scope lookup and the CG user-list check
			// below still get a value.
			techId = techId == null ? 1L : techId;
			SMPResourceService smpResourceService = new SMPResourceService();
			Long scopeID = SoMUserHandler.getLoginScope(techId);
			// Scope 0 skips the access check. Scope 1 calls isOutOfScopeCG only when the login is
			// not in the group's user list. Scope 2 always calls it. Any other scope value passes
			// without a check.
			if(scopeID != 0l){
				if(scopeID == 1 && !(SoMUserHandler.getUserListForCG(Long.parseLong(groupID)).contains(techId))){
					if(smpResourceService.isOutOfScopeCG(Long.parseLong(groupID), userId, scopeID)){
						logger.log(Level.WARNING, "CG User: {0} don't have access to the selected group", new Object[]{
								techId});
						throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE,"You don't have access to the selected group", new String[0]);
					}
				}else if(scopeID == 2 && smpResourceService.isOutOfScopeCG(Long.parseLong(groupID), userId, scopeID)){
					logger.log(Level.WARNING, "RO User: {0} don't have access to the selected group", new Object[]{
							techId});
					throw new DCAPIException(DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE,"You don't have access to the selected group", new String[0]);
				}
			}
			Long collectionID = smpPolicyDataProvider.getCollectionIDAssociatedToGroup(customGroupID,policyType);
			// A null or non-positive ID means the group has no collection for this policy type, so
			// nothing is deleted and NO_CONTENT is thrown.
			if(collectionID == null || collectionID < 1) {
				throw new DCAPIException(DCAPIErrorCodes.NO_CONTENT,"GroupID has no polices mapped to delete.", new String[0]);
			}

			// This match is case-sensitive, unlike generateMetaData, so "device" leaves osType at
			// -1 while still taking the Device branch there.
			if (policyType.equals("Device")) {
				osType = smpPolicyDataProvider.osPlatformCollectionContains(collectionID, policyType);
			}

			List<Long> resourceIds = smpPolicyDataProvider.getGroupIDAssociatedToCollection(collectionID);
			HashMap<String, Object> metaHashMap = null;
			HashMap<String,List<Long>> domainResourceMap =smpPolicyDataProvider.getDomainNameResourceMap(resourceIds);
			// If the resources don't share one type, the error is only logged and
			// targetResourceType stays -1 for generateMetaData.
			try {
				SMPResourceUtil smpResourceUtil = new SMPResourceUtil();
				targetResourceType = smpResourceUtil.getTargetResourceType(resourceIds);
			}
			catch (DCAPIException e) {
				logger.log(Level.SEVERE,"Exception occurred while processing : {0} :: {1} Resources Does Not belong to a Type {2}",
						new Object[]
								{sourceMethod,SMPPolicyUtil.class.getName(),e});
			}
			// metaHashMap is still null at this point, so the metadata is always read here, before
			// deleteCollection runs.
			if(metaHashMap == null) {
				metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collectionID);
				if (policyType.equals("Device")) {
					if (metaHashMap != null) {
						metaHashMap.put("osType", osType);
					}
				}
			}
			// The delete runs after the metadata, OS type and domain map are captured, and
			// generateMetaData then works only from those captured values.
			deleteCollection(collectionID, getPolicyProp(policyType));
			generateMetaData(metaHashMap,domainResourceMap,customerID,targetResourceType,policyType);
			createdWrapperBean.setiD(Long.parseLong(groupID));
		}
		else{
			throw new DCAPIException(DCAPIErrorCodes.CONFIG_INVALID_INPUT_DATA,"groupID should be a digit", new String[0]);
		}

		return createdWrapperBean;
	}
	
	/**
	 * Does nothing when metaHashMap is null or policyType is not BitLocker, Device or AppGroup,
	 * ignoring case. Each value is parsed from its toString form, so a missing required key
	 * (targetType, applyType, platFormID or configID, plus collectionID for Device and AppGroup)
	 * throws NullPointerException.
	 */
	public void generateMetaData (HashMap<String, Object> metaHashMap, HashMap<String,List<Long>> domainResourceMap, Long customerID, int targetResourceType, String policyType ) throws SyMException, DataAccessException {
		if(metaHashMap != null) {
			if(policyType.equalsIgnoreCase("BitLocker")) {
				SMPAPIFactoryProvider.getBLMAPI().generateBLMMetaData(customerID, domainResourceMap,Integer.parseInt(metaHashMap.get("targetType").toString()),Integer.parseInt(metaHashMap.get("applyType").toString()),Integer.parseInt(metaHashMap.get("platFormID").toString()),Integer.parseInt(metaHashMap.get("configID").toString()),targetResourceType );    			
			}
			else if(policyType.equalsIgnoreCase("Device")) {
				// osType is optional and defaults to -1 when the key is absent, so callers add it
				// only for Device policies.
				SMPAPIFactoryProvider.getDCMAPI().generateDCMMetaData(customerID,Long.parseLong(metaHashMap.get("collectionID").toString()),metaHashMap.containsKey("osType")?Integer.parseInt(metaHashMap.get("osType").toString()):-1,domainResourceMap,Integer.parseInt(metaHashMap.get("targetType").toString()),Integer.parseInt(metaHashMap.get("applyType").toString()),Integer.parseInt(metaHashMap.get("platFormID").toString()),Integer.parseInt(metaHashMap.get("configID").toString()),targetResourceType);    			
			}
			else if(policyType.equalsIgnoreCase("AppGroup")) {
				SMPAPIFactoryProvider.getAppCtrlAPI().generateACMetaData(customerID,Long.parseLong(metaHashMap.get("collectionID").toString()),metaHashMap.containsKey("osType")?Integer.parseInt(metaHashMap.get("osType").toString()):-1,domainResourceMap,Integer.parseInt(metaHashMap.get("targetType").toString()),Integer.parseInt(metaHashMap.get("applyType").toString()),Integer.parseInt(metaHashMap.get("platFormID").toString()),Integer.parseInt(metaHashMap.get("configID").toString()),targetResourceType );    	
			}
		}
	}
	/**
	 * Only Device and BitLocker have a flag; any other type is passed on as it is.
	 */
	private String getPolicyProp(String policyType){
		if(policyType.equalsIgnoreCase("Device")){
			return "isDCMConfig";
		}else if(policyType.equalsIgnoreCase("BitLocker")){
			return "isBLMConfig";
		}
		return policyType;
	}
	
	/**
	 * Sends delete request 6 to the DLP metadata API with the collection ID, the module flag key
	 * from getPolicyProp set to true, and the login name.
	 */
	public void deleteCollection(Long collectionID, String policyPropParam) throws Exception {
		String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
		Properties collprops = new Properties();
		collprops.put("collectionId", collectionID);
		// Properties is a Hashtable, so a null key here, or a null collectionID or loginName in
		// the other puts, throws NullPointerException before any request is sent.
		collprops.put(policyPropParam, true);
		collprops.put("userName", loginName);
		DLPApiFactoryProvider.getDLPMetaDataApi().handleRequest(6, collprops);
	}
	/**
	 * Never throws: invalid IDs and the already-run marker return early, and any exception is
	 * logged as a warning. A failure inside the loop skips the remaining collections and the
	 * metadata call, but deleteCollection calls that already ran are not undone here.
	 */
	public void clearAllCollectionWithoutFreeEditionCGTarget(Integer configId, Long customerId) {
		final String sourceMethod = "clearAllCollectionWithoutFreeEditionCGTarget";
		try {
			SMPPolicyDataProvider smpPolicyDataProvider = new SMPPolicyDataProvider();
			if (customerId == null || configId == null || customerId < 1 || configId < 1) {
				SyMLogger.info(logger, SOURCE_CLASS,
						sourceMethod, "Provided config id or customer id is invalid");
				return;
			}
			// When this system parameter reads "True" (ignoring case), the cleanup is treated as
			// already done and nothing is deleted.
			String freeEditionComputerDefinedKey = SyMUtil.getSyMParameter("security_free_edition_computer_defined");
			if(freeEditionComputerDefinedKey !=null && freeEditionComputerDefinedKey.equalsIgnoreCase("True")){
				SyMLogger.info(logger, SOURCE_CLASS,
						sourceMethod, "Collection remove already called the first time ConfigID :" + configId);

				return;
			}
			List<Long> collectionIds = smpPolicyDataProvider.getCollectionIdsWithoutFreeEditionCGTarget(configId, customerId);
			HashMap<String,Object> metaHashMap = null;
			int targetResourceType = -1;
			int osType = -1;
			int tempOsType = -1;
			HashMap<String,List<Long>> domainResourceMap = new HashMap<>();
			String policyType ="";
			// configId is an Integer, so equals compares it with the boxed literal. An unmatched
			// ID leaves policyType as "", which getPolicyProp turns into an empty flag key and
			// which generateMetaData ignores.
			if(configId.equals(1020)){
				policyType = "BitLocker";
			}else if(configId.equals(1010)){
				policyType = "Device";
			}else if(configId.equals(2000)){
				policyType = "AppGroup";
			}else if(configId.equals(2001)) {
			policyType = "DiscoveryAndRemediation";
		}

		// Keyed by collection ID. A collection with no entry makes get return null, and the loop
		// then throws NullPointerException into the outer catch.
		HashMap<Long,CustomGroupBean> customGroupDetails = smpPolicyDataProvider.getGroupDetailsAssociatedToCollection(collectionIds,configId);
		if (policyType.equals("Device")) {
			// Computed once for the whole list, so tempOsType stays the same on every pass of the
			// loop below.
			tempOsType = smpPolicyDataProvider.osPlatformCollectionContains(collectionIds, policyType);
		}

		Long groupID = 0L;
		SMPResourceUtil smpResourceUtil = new SMPResourceUtil();
		for(Long collnID:collectionIds){
			groupID = customGroupDetails.get(collnID).getResourceID();
			// The same map is passed in and returned on each pass, so it collects the
			// domain-to-resource entries of every group before the single generateMetaData call.
			domainResourceMap = smpPolicyDataProvider.getDomainNameResourceMap(customerId, Collections.singletonList(groupID),domainResourceMap);
			try {
				// Overwritten on each pass, so the last group to resolve decides the type. A
				// failure keeps the previous value, and -1 is kept if none resolves.
				targetResourceType = smpResourceUtil.getTargetResourceType(Collections.singletonList(groupID));
			}
			catch (DCAPIException e) {
				logger.log(Level.SEVERE,"Exception occurred while processing Resources Does Not belong to a Type");
			}
			// Only the first collection's metadata is kept and used for the combined
			// generateMetaData call.
			if(metaHashMap == null) {
				metaHashMap = smpPolicyDataProvider.getCollectionMetaData(collnID);
			}
			deleteCollection(collnID,getPolicyProp(policyType));

			// Merges tempOsType into osType: 1 with 2 (either way round) gives 4, which then
			// sticks; otherwise osType takes tempOsType. With tempOsType fixed at 2, for example,
			// the first pass turns -1 into 2 and later passes find the two equal.
			if (osType != 4) {
				if (tempOsType != osType) {
					if (tempOsType == 1) {
						if (osType == 2) {
							osType = 4;
						}
						else {
							osType = tempOsType;
						}
					}
					else {
						if (osType == 1) {
							osType = 4;
						}
						else {
							osType = tempOsType;
						}
					}
				}
			}
		}
		// An empty collection list, or no metadata from the first collection, skips metadata
		// generation entirely.
		if (collectionIds.size() > 0) {
			if (metaHashMap != null) {
				if (policyType.equals("Device")) {
					metaHashMap.put("osType", osType);
				}
				generateMetaData(metaHashMap, domainResourceMap, customerId, targetResourceType, policyType);
			}
		}
	} catch (Exception ex) {
			// Every exception from the cleanup ends here, so callers can't tell a failure from an
			// early return.
			SyMLogger.warning(logger, SOURCE_CLASS, sourceMethod,
					"Exception caught in while updating the policy time : " + ex);
		}
	}

	/**
	 * Removes every module policy tied to the group in turn: BitLocker, Device, the user-group
	 * mapping, AppGroup, DiscoveryAndRemediation, then DataLossPrevention. An exception stops the
	 * chain and leaves the later modules untouched.
	 */
	public void deletePolicyCollectionForSMPModules(Long resourceId, Long customerId) throws Exception{
		SMPPolicyDataProvider smpPolicyDataProvider = new SMPPolicyDataProvider();
		Long collectionID = smpPolicyDataProvider.getCollectionIDAssociatedToGroup(resourceId, "BitLocker");
		// The collection ID is unboxed for the comparison, so a null lookup result throws
		// NullPointerException instead of skipping this step.
		if(collectionID > 0){
			SMPAPIFactoryProvider.getBLMAPI().deletePolicyCollectionMapping(resourceId.toString(),"BitLocker");
		}
		collectionID = smpPolicyDataProvider.getCollectionIDAssociatedToGroup(resourceId, "Device");
		if(collectionID > 0){
			SMPAPIFactoryProvider.getDCMAPI().deletePolicyCollectionMapping(resourceId.toString(),"Device");
		}
		// Only group type 2 is checked for a user-group mapping, and a null group type throws
		// NullPointerException when it is unboxed.
		Integer groupType = ResourceDataProvider.getGroupType(resourceId);
		if(groupType == 2){
			Boolean isPresent = SMPAPIFactoryProvider.getDCMAPI().isUserGroupMappedToCG(resourceId);
			if(isPresent){
				SMPAPIFactoryProvider.getDCMAPI().deleteUserGroupMapping(resourceId, customerId);
			}
		}
		List<Long> policyIDs = smpPolicyDataProvider.getPolicyIDAssociatedToGroup(resourceId, "AppGroup", customerId);
		if(!policyIDs.isEmpty()){
			SMPAPIFactoryProvider.getAppCtrlAPI().deleteAppCtrlPolicy(policyIDs,customerId,"AppGroup");
		}
		List<Long> discoveryAndRemediationPolicyIds=smpPolicyDataProvider.getPolicyIDAssociatedToGroup(resourceId, "DiscoveryAndRemediation", customerId);
		if(!discoveryAndRemediationPolicyIds.isEmpty()){
			SMPAPIFactoryProvider.getAppCtrlAPI().deleteAppCtrlPolicy(discoveryAndRemediationPolicyIds,customerId,"DiscoveryAndRemediation");

		}
		// policyIDs is reused for the DLP lookup; the AppGroup IDs are no longer needed at this
		// point.
		policyIDs = smpPolicyDataProvider.getPolicyIDAssociatedToGroup(resourceId, "DataLossPrevention", customerId);
		if(!policyIDs.isEmpty()){
			String loginName = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginName();
			// The group name and the event log entry are recorded before deleteDLPPolicy runs, so
			// the event is written even if that deletion later fails.
			String customGroupName = new SMPResourceUtil().getGroupName(resourceId);
			DCEventLogUtil.getInstance().addEvent(SMPCoreConstants.CG_DELETE_INITIATED, loginName, null,"smp.dlp.eventlog.cg_delete_initiate",customGroupName,true);
			SMPAPIFactoryProvider.getDLPAPI().deleteDLPPolicy(policyIDs,customerId);
		}
	}

	/**
	 * Writes one ResourcePolicy row per resource, all with the same policy, status, time and
	 * remarks. Null lists or a null policy ID write nothing, and errors are only logged, so
	 * batches already added stay in place.
	 */
	public void addResourceAssociatedToPolicy (List<Long> resourceIDs, Long policyID, Integer status , Long appliedTime , String remarks) {
		Persistence persistence = SyMUtil.getPersistence();
		logger.info("SMPPolicyUtil :: addResourceAssociatedToPolicy invoked");
		try{
			if(resourceIDs == null || policyID == null) {
				return;
			}
			DataObject dataObject = persistence.constructDataObject();
			int doCount = 0;
			for(int i = 0;i<resourceIDs.size();i++){
				Row resPolicyRow = new Row("ResourcePolicy");
				resPolicyRow.set("RESOURCE_ID",resourceIDs.get(i));
				resPolicyRow.set("POLICY_ID",policyID);
				resPolicyRow.set("STATUS_ID",status);
				resPolicyRow.set("REMARKS",remarks);
				resPolicyRow.set("APPLIED_TIME",appliedTime);
				dataObject.addRow(resPolicyRow);
				// The counter is checked before it is incremented, so the first batch flushes at
				// 1002 rows and later batches at 1001. For example, 2500 IDs are written as 1002,
				// 1001 and then the remaining 497.
				if(doCount > 1000){
					persistence.add(dataObject);
					dataObject = persistence.constructDataObject();
					doCount = 0;
				}
				doCount++;
			}
			// Writes the last partial batch. An empty ID list leaves the object empty, so no add
			// call is made.
			if(!dataObject.isEmpty()){
				persistence.add(dataObject);
			}
		}catch(Exception e){
			logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addResourceAssociatedToPolicy : ", e);
		}
	}

    /**
     * Links the given resources to the collection with placeholder "--" remarks, batching exactly
     * as addResourceAssociatedToPolicy does. A null or empty list writes nothing, and unlike that
     * method any failure is rethrown as a SyMException.
     */
    public void addTargetsToCollection(Long collectionId, List resourceIDs, int status)
        throws SyMException {
        Persistence persistence = SyMUtil.getPersistence();
        try {
            logger.info("SMPPolicyUtil :: addTargetsToCollection invoked");
            Row row;
            DataObject dataObject = persistence.constructDataObject();
            if (resourceIDs != null && resourceIDs.size() > 0) {
                int doCount = 0;
                for(int i = 0;i<resourceIDs.size();i++){
                    row = new Row("CollnToResources");
                    row.set("COLLECTION_ID", collectionId);
                    row.set("RESOURCE_ID", resourceIDs.get(i));
                    row.set("REMARKS", "--");
                    row.set("REMARKS_EN", "--");
                    row.set("STATUS", status);
                    dataObject.addRow(row);
                    if (doCount > 1000) {
                        persistence.add(dataObject);
                        dataObject = persistence.constructDataObject();
                        doCount = 0;
                    }
                    doCount++;
                }
                if (!dataObject.isEmpty())
                    persistence.add(dataObject);
            }
        }
        catch(Exception ex){
            logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addTargetsToCollection : ", ex);
            throw new SyMException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns the IDs of resources under the policy whose ManagedComputer row has MANAGED_STATUS
     * 61. It returns null, never an empty list, for a null policy ID, for no matching rows and for
     * any exception, so callers must check for null.
     */
    public List<Long> getResourceAssociatedToPolicy(Long policyID){
		Persistence persistence = SyMUtil.getPersistence();
		logger.info("SMPPolicyUtil :: getResourceAssociatedToPolicy invoked");
		try{
			if(policyID == null) {
				return null;
			}
			Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"),61,QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"),policyID,QueryConstants.EQUAL));
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
			// Both joins are inner joins, so a resource needs both a ManagedComputer row and a
			// ResourcePolicy row to be returned.
			selectQuery.addJoin(new Join("Resource", "ManagedComputer",new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			selectQuery.addJoin(new Join("Resource", "ResourcePolicy",new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			selectQuery.setCriteria(criteria);
			selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
			DataObject dataObject = persistence.get(selectQuery);
			if(dataObject == null || dataObject.isEmpty()) {
				return null;
			}
			Iterator iterator = dataObject.getRows("Resource");
			return DBUtil.getColumnValuesAsList(iterator, "RESOURCE_ID");
		}catch(Exception e){
			logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.addResourceAssociatedToPolicy : ", e);
		}
		return null;

	}

	/**
	 * Sets time, status and remarks on the ResourcePolicy rows matching the given resource IDs
	 * and/or policy IDs, limited to computers with MANAGED_STATUS 61. Either list may be null, but
	 * at least one must be non-null or nothing is updated. Errors are logged and not rethrown.
	 */
	public void updateResourceAssociatedToPolicy(List<Long> resourceIDs  ,List<Long> policyIDs, Integer status , Long appliedTime , String remarks){
		logger.info("SMPPolicyUtil :: updateResourceAssociatedToPolicy invoked");
		try{
			UpdateQuery updateQuery = new UpdateQueryImpl("ResourcePolicy");
			updateQuery.addJoin(new Join("ResourcePolicy", "ManagedComputer",new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			Criteria compCriteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"),61,QueryConstants.EQUAL);
			Criteria criteria = null;
			if(resourceIDs != null) {
				criteria = new Criteria(Column.getColumn("ResourcePolicy", "RESOURCE_ID"),resourceIDs.toArray(),QueryConstants.IN);
			}
			if(policyIDs != null) {
				Criteria policyCriteria = new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"),policyIDs.toArray(),QueryConstants.IN);
				criteria = criteria !=null ? criteria.and(policyCriteria) : policyCriteria;
			}
			updateQuery.setUpdateColumn("APPLIED_TIME",appliedTime);
			updateQuery.setUpdateColumn("STATUS_ID",status);
			updateQuery.setUpdateColumn("REMARKS",remarks);
			// The status filter is added only here, so it never appears alone. With both lists
			// null the update is skipped rather than run over every managed computer's rows.
			if(criteria != null) {
				criteria = criteria.and(compCriteria);
				updateQuery.setCriteria(criteria);
				SyMUtil.getPersistence().update(updateQuery);
			}
		}catch(Exception e){
			logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.updateResourceAssociatedToPolicy : ", e);
		}
	}

	/**
	 * Deletes the ResourcePolicy rows matching the given resource IDs and/or policy IDs, with no
	 * managed-status filter, unlike the update. Errors are logged and not rethrown.
	 */
	public void deleteExistingResourcePolicies(List resourceIDs  ,List policyIDs){
		logger.info("SMPPolicyUtil :: deleteExistingResourcePolicies invoked");
		DeleteQuery deleteQuery = new DeleteQueryImpl("ResourcePolicy");
		try{
			Criteria criteria = null;
			if(resourceIDs != null) {
				criteria = new Criteria(Column.getColumn("ResourcePolicy", "RESOURCE_ID"),resourceIDs.toArray(),QueryConstants.IN);
			}
			if(policyIDs != null) {
				if(criteria != null) {
					criteria = criteria.and(new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"),policyIDs.toArray(),QueryConstants.IN));
				}else {
					criteria = new Criteria(Column.getColumn("ResourcePolicy", "POLICY_ID"),policyIDs.toArray(),QueryConstants.IN);
				}
			}
			// With both lists null there is no criteria, so no delete query runs at all.
			if(criteria != null) {
				deleteQuery.setCriteria(criteria);
				SyMUtil.getPersistence().delete(deleteQuery);
			}
		}catch(Exception e){
			logger.log(Level.SEVERE, "Exception caught in SMPPolicyUtil.deleteExistingResourcePolicies : ", e);
		}
	}

}
