/*
 * Declares the DCM module's service contract, covering device lookup, query building, custom
 * groups, collection configuration, metadata generation, remote offices and agent settings.
 * Callers obtain an implementation through DCMApiFactoryProvider.getDCMMetaDataApi, which resolves
 * it under the key DCM_MODULE_SERVICE_API and casts the result to this interface.
 */
package com.me.dc.server.factory;

import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.som.core.DcMetaDataObject;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.devicemanagement.framework.server.service.ServiceHandlerAPI;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * <p>
 * DCMMetaDataApi interface provides abstract method to get the MetaData information.
 * <p>
 *
 */

public interface DCMMetaDataApi
{

  /**
   * Takes device identifier strings and a customer ID and returns Long IDs, reporting failures
   * through the persistence layer's DataAccessException.
   */
  public List<Long> getDeviceInstanceIDs(List<String> deviceIdentifiers, Long customerID) throws DataAccessException;

  /**
   * Both verifyAndAdd methods take a SelectQuery and return a SelectQuery, so callers should use
   * the returned query rather than assume the argument was changed in place.
   */
  public SelectQuery verifyAndAddNetworkDevicesOrderByClause(SelectQuery selectQuery);

  public SelectQuery verifyAndAddNetworkUsbPrintersOrderByClause(SelectQuery selectQuery);

  // to get the List of Custom Group based on the Group Name and Customer ID
  public List getGroupsInList(String groupProperty, String groupName, Long customerID);

  // to create the Custom Group for the Customer ID
  public void createCustomGroup(Map<String, Object> inputParam, Long customerID) throws DCAPIException;

  // to send the request based on the RequestType
  public boolean sendRequest(Long customerID, int requestType, Properties requestProperties, Boolean isExclude) throws Exception;

  /**
   * Returns a SelectQuery for one customer and collection name; the int arguments and the Boolean
   * flag come from the caller, and failures surface as SyMException.
   */
  public SelectQuery getCollectionMetaDataBaseQuery(Long customerID, String collectionName, int remoteOfficeList, int collectionSequence, int agentSize, Boolean sequence) throws SyMException;

  // to get the RemoteOfficeName of the particular remoteOfficeID
  public String getRemoteOfficeName(Long remoteOfficeID);

  public Map<String,Object> updateCustomGroup(Map editInfo, Long customerID) throws DCAPIException;

  public Map deleteCustomGroup(Long customerId, Long collnId, Map collnProperties) throws DCAPIException;

  public Map<String, Object> createCustomGroupMapObj(Map<String, Object> map, Long customerId) throws DCAPIException;

  /**
   * Two overloads generate metadata: this one takes the customer, a set of data names and a flag
   * that forces custom fields, while the next takes a single DcMetaDataObject.
   */
  void generateMetaData(Long customerID, Set<String> dataSet, boolean forceGenerateCustomFields) throws SyMException;

  void generateMetaData(DcMetaDataObject dcMetaDataObject) throws SyMException;

  // Get the Default RemoteOffice ID based on customerID
  Long getDefaultRemoteOfficeId(Long customerId);

  // gets the local office id.
  public Long getLocalOfficeID();

  /**
   * persistConfiguration and persistModifiedSingleConfig have the same parameter types as in
   * BLMMetaDataApi, returning a raw Hashtable and reporting failures as DCAPIException.
   */
  Hashtable persistConfiguration(Long customerId, Map collnProperties, DCUser dcUser) throws DCAPIException;

  public Hashtable persistModifiedSingleConfig(Long collnId, Long customerId, Map collnAndConfigProperties, DCUser dcUser) throws DCAPIException;

  public Hashtable getCollectionDetails(Long collnID, Hashtable collnProperties, DCUser dcUser) throws DCAPIException;
  
  /**
   * Returns a Properties result for a request type, whereas sendRequest returns a boolean and
   * declares a broad Exception.
   */
  public Properties handleRequest(int requestType, Properties requestProps) throws SyMException;

  void updateCollectionMetaDataDuringCGModify(final Long customerId, final Long groupID, final Properties properties);

  public void updateTargetVersion(final Long customerID, final Boolean useSetting, final Boolean resetVersion) throws SyMException;
  
  /**
   * getDCMTable and getDCMTableColumn declare plain Exception, so callers must catch it or pass it
   * on.
   */
  public DerivedTable getDCMTable() throws Exception;
  
  public HashMap getDCMTableColumn() throws Exception;
  
  public Map<String, List<Properties>> getDomainTypeCredentialForUser(Long loginId);
  
  public String getFilterName(Long filterId) throws Exception;
  public void regenerateAgents(boolean allCustomers, Long customerId) throws SyMException;
  public int getAppliedRefreshInterval();
  public void updateAgentSlotPolicySettings(Hashtable dcAgentPolicy) throws Exception;
  public DataObject getSmtpDO() throws SyMException;
  public ServiceHandlerAPI getDCPServiceHandler();
  public Integer getRefreshCycle();
  String getLoginNameFromId(long loginId) throws DCAPIException;
  
}
