/*
 * Declares the DLP module's service contract, obtained through DLPApiFactoryProvider. It covers
 * collection configuration, add-on status, domain and branch-office data, archive settings, user
 * logon tracking, integration parameters and product vendor lookups. Unlike in BLMMetaDataApi,
 * persistConfiguration here returns nothing, so the only sign of success is that it does not throw
 * DCAPIException.
 */
package com.me.dc.server.factory;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public interface DLPMetaDataApi{
    void persistConfiguration(Long collectionId, Map configProperties, DCUser dcUser) throws DCAPIException;
    Hashtable persistModifiedSingleConfig(Long configID, Long customerId, Map collnAndConfigProperties, DCUser dcUser) throws DCAPIException;
    public Hashtable getCollectionDetails(Long collnID, Hashtable collnProperties, DCUser dcUser) throws DCAPIException;
    void updateCollectionMetaDataDuringCGModify(final Long customerId, final Long groupID, final Properties properties);
    public void updateTargetVersion(final Long customerID, final Boolean useSetting, final Boolean resetVersion) throws SyMException;
    /**
     * handleRequest returns void here, while the DCM version returns Properties, so callers get no
     * result object back from this module.
     */
    public void handleRequest(final int reqType, final Properties requestProps)throws SyMException;
    public void updateAddOnStatus(int featureId,List<String> remoteOffices)throws Exception;
	/**
	 * Takes an array of resource IDs and returns a map with String keys and Long values. It
	 * declares no checked exception.
	 */
	Map<String, Long> getResourcesDomainList(Long[] resourceIDs);
	List getRealManagedDomains() throws SyMException;
	SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String moduleType, int remoteOfficeIDList, int collectionIDSequence, int agentIDSize, Boolean recordUnused) throws SyMException;
	DataObject getBranchOfficeDO(Criteria c)throws DataAccessException;

	Map checkDynamicCGContainsNonVisibleCriteria(List<Long> groupIds) throws Exception;
	
	public void enableDCPDriverForUSBConfiguration();
	public boolean isUserManagingComputer(Long userId, Long resourceID) ;
	public void executeTask(Properties taskProps);
	int getTrialComputers();
	boolean updateFreeEditionComputerDetailsForSecurityAddOn(JSONArray jsonArray) throws Exception;
	int getAddOnInstalledComputersCount();
	int getManagedServersCount();
	String getIntegrationParamsValue();
	void updateIntegrationParameter();
	HashMap getUnknownAppIDsFromCache(Integer vendorID, Long customerId);
	/**
	 * There are two getArchiveSettings overloads: the one-argument form returns settings keyed by
	 * a Long per customer, and the two-argument form returns a single customer's map.
	 */
	HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer archiveType);
	HashMap<String, Object> getArchiveSettings(Long customerId, Integer archiveType);
	/**
	 * Its first parameter has the same nested map type that the one-argument getArchiveSettings
	 * returns, so that result can be passed straight in; the customer ID is typed as Object.
	 */
	boolean isArchiveEnabled(HashMap<Long, HashMap<String, Object>> customerData, Object customerId);
	void addupdateArchiveSetting(HashMap<String, Object> params);
	void enableUserLogonTracking(Long customerId);
	void disableUserLogonTracking(Long customerId);
	void addOrUpdateMetaDataParam(String appName, String paramValue) throws SyMException;
	List<HashMap<String, Object>> getDeviceIDFromDB(
			List<HashMap<String, Object>> resourceIDAndResourceTypes, Long customerId) throws Exception;
	boolean isArchiveLocationReachable(String path);
	void registerACPDependentModules(String moduleName);
	void registerDCPDependentModules(String moduleName);
	/**
	 * getProductVendorID and getOrAddProductVendorID share one signature, taking product and
	 * vendor IDs plus a JSONObject resource and returning a String.
	 */
	String getProductVendorID(Long productID, Long vendorID, JSONObject resource) throws Exception;
	String getOrAddProductVendorID(Long productID, Long vendorID, JSONObject resource) throws Exception;
}
