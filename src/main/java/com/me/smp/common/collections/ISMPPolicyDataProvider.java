/*
 * Declares the data-access contract for policies, collections, custom groups, domains and
 * resources, keyed mostly by Long IDs together with a config or spec name and, in many methods, a
 * customer ID. It holds no logic of its own, so behaviour depends on the implementation supplied
 * to callers. Some lookups come in pairs where a deprecated overload omits the customer ID and a
 * newer one takes it explicitly. Four of its signatures are repeated exactly in
 * ISMPPolicyDataProviderCore, and SMPPolicyDataProviderCore's implementation shows how those four
 * behave.
 */
package com.me.smp.common.collections;

import com.adventnet.ds.query.SelectQuery;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.exception.SyMException;
import com.me.smp.common.api.v1.model.CustomGroupBean;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public interface ISMPPolicyDataProvider {
    
    /**
     * Returns a query object rather than results, and SelectQuery is mutable, so a caller can add
     * joins or criteria before executing it.
     */
    SelectQuery getPolicyCustomGroupAssociationQuery();

    String getAppUserName(Long userID);

    List<String> getDomainNames(List<Long> products);

    /**
     * Deprecated; the three-argument overload below adds a leading customer ID.
     */
    @Deprecated
    HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> products);
    
    /**
     * Takes an existing domain-to-resource map alongside the products; the non-deprecated form
     * that follows adds a leading customer ID.
     */
    @Deprecated
    HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> products, HashMap<String, List<Long>> domainResourceMap);

    HashMap<String, List<Long>> getDomainNameResourceMap(Long customerID,List<Long> products, HashMap<String, List<Long>> domainResourceMap);
    
    List<String> getDomainNames();

    /**
     * Unlike getDomainNames, this declares SyMException and returns a Set, so its result cannot
     * hold a domain name twice.
     */
    Set<String> getAllDomainSet() throws SyMException;

    List<String> getDomainsFromCollection(final Long collectionId);

    Long getCustomerIDFromCollection(final Long collectionId);

    Integer getConfigID(final String fileName);

    /**
     * Deprecated; the overload that follows adds a leading customer ID.
     */
    @Deprecated
    Long getCollectionIDAssociatedToGroup(Long groupId, String configName);

    Long getCollectionIDAssociatedToGroup(Long customerID, Long groupId, String configName);

    List<Long> getCustomGroupIDAssociatedToPolicy(final Long policyId, final String configName);

    HashMap<Long, Integer> getCustomGroupDetailsAssociatedToPolicy(Long policyId, String configName, Long customerId);

    List<Long> getPolicyIDAssociatedToGroup(Long grpId, final String configName, Long customerID);

    /**
     * Same signature as in ISMPPolicyDataProviderCore, where each collection reached by the given
     * policies maps to whether those policies cover all of its policy configs, or to false for
     * every collection when validateCount is false.
     */
    HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount);

    /**
     * In SMPPolicyDataProviderCore a customer ID above zero restricts both the policy and the
     * collection to that customer, while zero or below applies no customer filter.
     */
    HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount, Long customerId);

    /**
     * In SMPPolicyDataProviderCore this maps each collection ID to its count of policy config
     * entries across all policies, with no customer filter.
     */
    HashMap<Long, Long> getConfigCountAssociatedToCollection(final Set<Long> collectionIDs);

    List<Long> getResourceIDsAssociatedToCollection(final Long colnID);

    HashMap<String, Object> getCollectionMetaData(final Long collectionID);

    /**
     * Paging is passed as startIndex and rowCount alongside a query the caller builds.
     */
    DataObject getTargetBasedCollectionMetaDataDO(SelectQuery selectQuery, int rowCount, Long customerId, int startIndex, int targetType) throws SyMException;

    boolean deleteConfigIDToPolicyMapping(final Long configID);

    /**
     * Returns a list of IDs rather than a success flag, unlike deleteConfigIDToPolicyMapping.
     */
    List<Long> deletePolicyToUserGroupMapping(final Long configID, Boolean forceDelete);

    /**
     * Overloaded for one ID or a list; both forms declare plain Exception, so callers must catch
     * broadly.
     */
    boolean trashPolicy(final Long policyID) throws Exception;

    boolean trashPolicy(final List<Long> policyIDs) throws Exception;

    String getPolicyName(Long policyID);

    String getCollectionName(Long collectionId, String configName);

    /**
     * Takes and returns a Row; policyProps is a name-to-value map and setPrivateKey a flag
     * supplied by the caller.
     */
    Row setPolicyRow(final Row policyRow, final HashMap<String, Object> policyProps, final boolean setPrivateKey);

    Properties getTrashSchedule();

    List<Long> validatePoliciesPerCustomer(List<Long> policyIDs);

    List<Long> getCGIdAssociatedToPolicy(List<Long> policyIDs, String configSpecName);

    List<Long> getGroupIDAssociatedToCollection(Long collectionID);

    HashMap<Long, CustomGroupBean> getGroupDetailsAssociatedToCollection(List<Long> collectionIDs, Integer platformTypeId);

    boolean publishPolicy(Long policyId, Long customerId, Long profileId);

    boolean restorePolicy(List<Long> policyId, Long customerId);

    boolean deletePolicy(List<Long> policyId, Long customerId);

    boolean declinePolicy(Long policyId, Long profileId, Long customerId);

    /**
     * Returns a StringBuilder, so the caller receives a mutable buffer rather than a String.
     */
    StringBuilder getPolicyNames(final List<Long> policyLongIDs);

    void setMetaFileForPolicy(Long policyID, String fileName);

    DataObject getPolicyMetaData(String configSpecName, Long policyId);

    String getGroupName(Long groupId);

    List<Properties> getAllPolicies(final Integer platformType, final String configTypeName, final Long customerID, final String searchKeyword, final Integer startIndex, final Integer limit) throws DataAccessException;

    HashMap<Integer, Integer> getPolicyCountByStatus(final String configSpecName, final Long customerID);

    /**
     * Declares java.sql.SQLException directly, unlike the other lookups here, and groups resource
     * IDs under Integer keys.
     */
    HashMap<Integer, List<Long>> getOSPlatformForResource(final List<Long> resourceIDs) throws SQLException;

    Long getTrashedPolicyCount(String configSpecName, Long customerID);

    Long getAssociatedPolicyCount(String configSpecName, Long customerID);

    /**
     * Overloaded for one primitive long resource or a raw List checked against a list of platform
     * type IDs.
     */
    boolean isSecurityManagedResource(final long resource);

    boolean isSecurityManagedResource(List resourceList, List<Integer> platformTypeId);

    /**
     * The longer overload adds customer ID and platform type; both page with startIndex and
     * rowCount and sort with orderBy and orderType.
     */
    DataObject getCollectionMetaData(final Long platformID, String type, final int orderBy, final int orderType, final int startIndex, final int rowCount) throws SyMException;
    
    DataObject getCollectionMetaData(final Long platformID, final String type, final int orderBy, final int orderType, final int startIndex, final int rowCount, final Long customerID, final int platformType) throws SyMException;

    /**
     * Same signature as in ISMPPolicyDataProviderCore, where the policy's modifier and
     * modification time are stamped and a failure is only logged, so no error reaches the caller.
     */
    void updatePolicyMeta(Long currentPolicyId, Long currentTime, Long userId);

    Long getPolicyCustomerId(final Long policyID);

    List<Long> getCollectionIdsWithoutFreeEditionCGTarget(final Integer platformType, final Long customerId);

    boolean isPolicyPublished(Long resourceID, String configSpecName);

    boolean isPolicyPublished(Long policyID, String configSpecName, Long customerID);

    boolean isPolicyAvailable(List<Long> policyList, String dcBusinessConfig, Boolean fetchTrashedPolicies, Integer platformId);

    Object policyDetails(Long policyID, Integer mdmAppDetailsOS, String dcBusinessConfig, String field);

    int osPlatformCollectionContains(Long collectionID, String appName);

    DataObject getPolicyDeployData(Long policyID, String strCFGType);

    DataObject getCGDetailsUsingCollectionId(final Long collectionId);

    List<HashMap<String, Object>> getCollectionIDsForDynamicCGs(final Long customerID, final String collectionPropsSpecName);

    Set<String> getManagedDomainNames(Boolean isDevice) throws SyMException;

    /**
     * Batch form of the single-group getPolicyIDAssociatedToGroup, taking a list of group IDs and
     * returning a map of Long keys to ID lists.
     */
    HashMap<Long, List<Long>> getPolicyIDAssociatedToGroup(List<Long> grpIds, final String configName, Long customerID);

    List<HashMap<Long, Set<Long>>> getPolicyIdAndCollnIdAssociatedToGroup(List<Long> groupIDs, String configName);
}
