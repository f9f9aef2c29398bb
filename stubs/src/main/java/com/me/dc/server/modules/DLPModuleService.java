// Stand-in for the host's data-loss-prevention module API: collection removal, hidden dynamic-group criteria, branch offices, policy deletion.
package com.me.dc.server.modules;

import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.dc.server.factory.DLPMetaDataApi;
import com.me.dc.server.factory.smp.DLPAPIFACTORY;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.util.HostQuery;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class DLPModuleService implements DLPMetaDataApi, DLPAPIFACTORY
{
	private static final Logger LOGGER = Logger.getLogger("DLPLogger");

	/** Request 6 removes the collection: marked deleted, unlinked from its groups and its computers. */
	@Override
	public void handleRequest(final int reqType, final Properties requestProps) {
		if (reqType != 6) {
			throw new UnsupportedOperationException("request type " + reqType);
		}
		Long collectionId = (Long) requestProps.get("collectionId");
		LOGGER.info("Removing collection " + collectionId + " for " + requestProps);
		HostQuery.update("UPDATE Collection SET IS_DELETED = TRUE WHERE COLLECTION_ID = ?", collectionId);
		HostQuery.update("DELETE FROM FilterToCollection WHERE COLLECTION_ID = ?", collectionId);
		HostQuery.update("DELETE FROM CollnToResources WHERE COLLECTION_ID = ?", collectionId);
	}

	@Override
	public DataObject getBranchOfficeDO(Criteria c) throws DataAccessException {
		return SyMUtil.getPersistence().get("BranchOfficeDetails", c);
	}

	/** A group maps to true when one of its dynamic filter rows (CGFilterCriteria) is hidden. */
	@Override
	public Map checkDynamicCGContainsNonVisibleCriteria(List<Long> groupIds) {
		Map<Long, Boolean> nonVisible = new HashMap<>();
		for (Long groupId : groupIds) {
			nonVisible.put(groupId, !HostQuery.rows("SELECT 1 FROM CGFilterCriteria WHERE GROUP_ID = ? AND IS_VISIBLE = FALSE", groupId).isEmpty());
		}
		return nonVisible;
	}

	/** Records the driver switch in server.home/dcp-driver.properties. */
	@Override
	public void enableDCPDriverForUSBConfiguration() {
		ModuleData.write(Paths.get("dcp-driver.properties"), "usbConfigurationEnabled", true, "enabledTime", System.currentTimeMillis());
	}

	@Override
	public void deleteDLPPolicy(List<Long> policyIDs, Long customerId) {
		ModuleData.deletePolicies(policyIDs, customerId, "DataLossPrevention");
	}

	// Members no project code calls.

	@Override
	public void persistConfiguration(Long collectionId, Map configProperties, DCUser dcUser) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Hashtable persistModifiedSingleConfig(Long configID, Long customerId, Map collnAndConfigProperties, DCUser dcUser) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Hashtable getCollectionDetails(Long collnID, Hashtable collnProperties, DCUser dcUser) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCollectionMetaDataDuringCGModify(final Long customerId, final Long groupID, final Properties properties) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTargetVersion(final Long customerID, final Boolean useSetting, final Boolean resetVersion) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateAddOnStatus(int featureId, List<String> remoteOffices) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, Long> getResourcesDomainList(Long[] resourceIDs) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List getRealManagedDomains() {
		throw new UnsupportedOperationException();
	}

	@Override
	public SelectQuery getCollectionMetaDataBaseQuery(Long customerId, String moduleType, int remoteOfficeIDList, int collectionIDSequence, int agentIDSize, Boolean recordUnused) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isUserManagingComputer(Long userId, Long resourceID) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void executeTask(Properties taskProps) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getTrialComputers() {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean updateFreeEditionComputerDetailsForSecurityAddOn(JSONArray jsonArray) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getAddOnInstalledComputersCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getManagedServersCount() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getIntegrationParamsValue() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateIntegrationParameter() {
		throw new UnsupportedOperationException();
	}

	@Override
	public HashMap getUnknownAppIDsFromCache(Integer vendorID, Long customerId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public HashMap<Long, HashMap<String, Object>> getArchiveSettings(Integer archiveType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public HashMap<String, Object> getArchiveSettings(Long customerId, Integer archiveType) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isArchiveEnabled(HashMap<Long, HashMap<String, Object>> customerData, Object customerId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addupdateArchiveSetting(HashMap<String, Object> params) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void enableUserLogonTracking(Long customerId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void disableUserLogonTracking(Long customerId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addOrUpdateMetaDataParam(String appName, String paramValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<HashMap<String, Object>> getDeviceIDFromDB(List<HashMap<String, Object>> resourceIDAndResourceTypes, Long customerId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isArchiveLocationReachable(String path) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerACPDependentModules(String moduleName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void registerDCPDependentModules(String moduleName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getProductVendorID(Long productID, Long vendorID, JSONObject resource) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getOrAddProductVendorID(Long productID, Long vendorID, JSONObject resource) {
		throw new UnsupportedOperationException();
	}
}
