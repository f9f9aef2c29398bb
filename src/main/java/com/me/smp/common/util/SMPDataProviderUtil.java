/*
 * Reads computer, custom-group, policy and customer data from the persistence layer, and queues
 * background target-update tasks on the scheduler. Lookups build a SelectQuery from joins and
 * criteria, run it through DataAccess, the persistence API, RelationalAPI or DMDataSetWrapper, and
 * turn the rows into lists, maps or single values. Many of them catch failures, log them and
 * return an empty or -1 default rather than throwing. The async methods pack Properties and hand
 * them to the scheduler under the SmpTargetUpdaterTask class name, and both collection overloads
 * pass through handleCollnToResourcePopulationAsyncGeneration. No instance state is kept, so one
 * instance can serve any caller.
 */
package com.me.smp.common.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DMDataSetWrapper;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.i18n.I18N;
import com.adventnet.persistence.DataAccess;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.api.v1.service.SMPResourceService;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.dataprovider.RBCAQueryProvider;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPDataProviderUtil {
    /**
     * Static and shared by every method; SMPLogUtil.addLog also receives this logger, so all
     * output lands in the "APILogger" log.
     */
    private static Logger logger = Logger.getLogger("APILogger");
    /**
     * Prefixed to log messages; several methods join it to the method name with no separator in
     * between.
     */
    private static String sourceClass = SMPDataProviderUtil.class.getName();

    /**
     * Returns an empty list both when nothing matches and when the lookup fails, so callers cannot
     * tell the two cases apart.
     */
    public List<Long> getManagedComputersID(Long groupId) {
        String sourceMethod = "getManagedComputersID";

        List<Long> machineIds = new ArrayList<>();
        try {
            // Expands groupId into the set CustomGroupUtil.getAllMappedCGIds returns for it, so
            // membership is matched across all of those group IDs and not only groupId itself.
            Set<Long> cgList = CustomGroupUtil.getAllMappedCGIds(Collections.singletonList(groupId));
            SelectQuery selectQuery = new SelectQueryImpl(new Table("CustomGroupMemberRel"));
            // The inner join drops any member that has no ManagedComputer row.
            selectQuery.addJoin(new Join("CustomGroupMemberRel", "ManagedComputer", new String[] { "MEMBER_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), cgList.toArray(), QueryConstants.IN);
            criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);

            selectQuery.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
            DataObject dataObject = DataAccess.get(selectQuery);

            if (!dataObject.isEmpty()) {
                // Rows are read from the ManagedComputer table of the DataObject, since
                // ManagedComputer.RESOURCE_ID is the only column selected.
                Iterator iterator = dataObject.getRows("ManagedComputer");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    machineIds.add((Long) resourceRow.get("RESOURCE_ID"));
                }
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + " : Unable to fetch new Vulnerability Count:", ex);
        }
        return machineIds;
    }

    /**
     * Returns the GROUP_TYPE of the CustomGroup row for resourceId, or -1 when the resource has no
     * CustomGroup row or the query fails.
     */
    public Integer getCustomGroupType(Long resourceId) {
        String sourceMethod = "getCustomGroupType";
        Integer customGroupType = -1;
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            // Because this is an inner join, a resource that is not a custom group yields an empty
            // DataObject and the -1 default.
            selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceId, QueryConstants.EQUAL);
            selectQuery.setCriteria(criteria);

            // Selecting every column of both joined tables is what puts a CustomGroup row, with
            // GROUP_TYPE, into the DataObject read below.
            selectQuery.addSelectColumn(Column.getColumn(null, "*"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if (!dataObject.isEmpty()) {
                Row row = dataObject.getFirstRow("CustomGroup");
                customGroupType = (Integer) row.get("GROUP_TYPE");
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + "Exception occurred while getting custom group type for group name ", ex);
        }
        return customGroupType;
    }

    /**
     * Maps 1 to "Computer", 2 to "User" and any other value to an empty string; type must not be
     * null, because comparing it with an int literal unboxes it.
     */
    public String getResourceTypeName(Integer type) {
        String resourceType = "";
        if (type == 1) {
            resourceType = "Computer";
        } else if (type == 2) {
            resourceType = "User";
        }
        return resourceType;
    }

    /**
     * Sets MODIFIED_BY and MODIFIED_TIME on the Policy rows whose POLICY_ID matches; an unknown ID
     * updates nothing.
     */
    public void updatePolicyMeta(Long policyID, Long modifiedTime, Long modifiedBy) {
        String sourceMethod = "updatePolicyMeta";

        UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
        Criteria criteria = new Criteria(Column.getColumn("Policy", "POLICY_ID"), policyID, QueryConstants.EQUAL);
        updateQuery.setCriteria(criteria);
        updateQuery.setUpdateColumn("MODIFIED_BY", modifiedBy);
        updateQuery.setUpdateColumn("MODIFIED_TIME", modifiedTime);
        try {
            SyMUtil.getPersistence().update(updateQuery);
        }catch (DataAccessException e) {
            // A DataAccessException is only logged as a warning, so the caller gets no sign that
            // the update failed.
            SyMLogger.warning(logger, sourceClass, sourceMethod, "Exception caught in while updating the policy time : " + e);
        }
    }

    /**
     * Method to get the platform based computer ID's for the given custom group.
     * Returns a map of platform ID (1 for Windows, 2 for Mac) to the resource IDs of that platform.
     *
     * @param cgCategory
     * @param customerID
     * @return resourceID list
     * @throws Exception
     */
    public HashMap<Integer, List<Long>> getOSBasedComputersForCG(Long customGroupID, Integer cgCategory,
                                                                 List<Integer> platformIDList, Long customerID) throws Exception {
        // cgCategory picks one of three query builders: the all-computers query for
        // SMPResourceUtil.ALL_COMPUTER_GROUP, the dynamic-group query for 2, and for any other
        // value the query for the group expanded through its mapped IDs. Rows are split by
        // OS_PLATFORM: for rows (10,1), (11,2), (12,1) the result is {1=[10,12], 2=[11]}. Rows
        // with any other platform value are dropped. On a query failure the map comes back empty,
        // but a failure while closing the DataSet or connection in finally is thrown.
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        HashMap<Integer, List<Long>> resourceDetailsList = new HashMap<>();
        Connection connection = null;
        DataSet dataSet = null;
        SelectQuery cgCriteriaQuery = null;
        if (cgCategory == SMPResourceUtil.ALL_COMPUTER_GROUP) {
            isAllMgComputer = true;
        } else if (cgCategory == 2) {
            isDynamicCG = true;
        }
        try {
            // The connection is opened before any branch builds its query, so the finally block
            // closes it whichever branch ran or failed.
            connection = RelationalAPI.getInstance().getConnection();
            SMPResourceUtil smpResourceUtil = new SMPResourceUtil();

            if (isAllMgComputer) {
                cgCriteriaQuery = smpResourceUtil.getSecurityManagedComputersSelectQuery(platformIDList, customerID, null);
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            } else if (isDynamicCG) {
                cgCriteriaQuery = smpResourceUtil.getDynamicCGQuery(customGroupID, platformIDList, customerID);
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            } else {
                // Same expansion as in getManagedComputersID; the Set is copied into an ArrayList
                // because getComputersForCGQuery takes a list.
                Set<Long> cgList = CustomGroupUtil.getAllMappedCGIds(Collections.singletonList(customGroupID));
                cgCriteriaQuery = smpResourceUtil.getComputersForCGQuery(new ArrayList(cgList), platformIDList, customerID);
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "RESOURCE_ID"));
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
            }
            // The DataSet is a cursor on this connection, so it has to be read completely before
            // the finally block closes it.
            dataSet = RelationalAPI.getInstance().executeQuery(cgCriteriaQuery, connection);
            if (dataSet != null) {
                ArrayList<Long> winResourceList = new ArrayList<>();
                ArrayList<Long> macResourceList = new ArrayList<>();
                while (dataSet.next()) {
                    if (dataSet.getValue("OS_PLATFORM").equals(1)) {
                        winResourceList.add((Long) dataSet.getValue("RESOURCE_ID"));
                    } else if (dataSet.getValue("OS_PLATFORM").equals(2)) {
                        macResourceList.add((Long) dataSet.getValue("RESOURCE_ID"));
                    }
                }
                // Both keys are stored even when their lists are empty, so after a successful
                // query callers can read keys 1 and 2 without a null check.
                resourceDetailsList.put(1, winResourceList);
                resourceDetailsList.put(2, macResourceList);
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Caught exception while getting computers list for given set of custom groups", e);
        } finally {
            // The DataSet is closed before its connection, and the isClosed check stops a second
            // close.
            if (dataSet != null && !dataSet.isClosed()) {
                dataSet.close();
            }
            if (connection != null) {
                connection.close();
            }
        }
        return resourceDetailsList;
    }

    /**
     * Method to get the platform ID details based on the given resource ID
     *
     * @param resourceID
     * @return computerplatform id
     * @throws DCAPIException
     */

    public int getPlatFormIdForResource(Long resourceID) throws DCAPIException {
        // Returns the OS_PLATFORM of the Computer row for resourceID, or -1 when no such row
        // exists or a DataAccessException is caught.
        String sourceMethod = "getPlatFormIdForResource";
        Integer platformID = -1;
        try {
            // Loads whole Computer rows for the resource; if several match, getFirstValue reads
            // only the first.
            DataObject dataObject = SyMUtil.getPersistence().get("Computer", new Criteria(Column.getColumn("Computer", "RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
            if (!dataObject.isEmpty()) {
                // Unboxing into the int return value means a null OS_PLATFORM in a found row would
                // throw a NullPointerException on return.
                platformID = (Integer) dataObject.getFirstValue("Computer", "OS_PLATFORM");
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, sourceClass + sourceMethod + "Exception occurred ", e);
        }
        return platformID;
    }

    /**
     * Method to get the CustomerId List from the CustomerInfo table
     *
     * @return list of customer ids
     */
    public static List<Long> getCustomerList() {
        // Static, unlike the other lookups; returns every CUSTOMER_ID in CustomerInfo, or an empty
        // list when there are no rows or the query fails.
        List<Long> customerList = new ArrayList<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomerInfo"));
            selectQuery.addSelectColumn(Column.getColumn("CustomerInfo", "*"));

            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if (dataObject != null && !dataObject.isEmpty()) {
                Iterator addonStatusRowIterator = dataObject.getRows("CustomerInfo");
                customerList = DBUtil.getColumnValuesAsList(addonStatusRowIterator, "CUSTOMER_ID");
            }
        } catch (Exception exp) {
            logger.log(Level.SEVERE, "Error occurred during getCustomerList :: Exception is :: ", exp);
        }
        return customerList;
    }

    /**
     * Run time Task to populate Resource Policy
     *
     * @param customGroupID
     * @param groupCategory
     * @param policyIDs
     * @param supportedPlatFormID
     * @param poolName
     */
    public void handleResourcePolicyPopulationAsync(Long customGroupID, int groupCategory, List<Long> policyIDs, List<Integer> supportedPlatFormID, String poolName) {
        // Returns as soon as the task is handed to the scheduler pool poolName. The customer ID is
        // the one CustomerInfoUtil reports for the current context when this is called. updateType
        // is fixed at 1 and resourcePolicyStatus at 0, with the localized waiting-for-agent
        // message as remarks. Properties is a Hashtable, so a null customGroupID, policyIDs,
        // supportedPlatFormID or customer ID makes put throw a NullPointerException before
        // anything is scheduled.
        HashMap taskInfoMap = new HashMap();
        taskInfoMap.put("taskName", "SmpTargetUpdaterTask");
        taskInfoMap.put("schedulerTime", System.currentTimeMillis());
        Properties taskProp = new Properties();
        taskProp.put("customGroupID", customGroupID);
        taskProp.put("policyIDs", policyIDs);
        taskProp.put("groupCategory", groupCategory);
        taskProp.put("updateType", 1);
        taskProp.put("customerID", CustomerInfoUtil.getInstance().getCustomerId());
        taskProp.put("supportedPlatFormID", supportedPlatFormID);
        taskProp.put("resourcePolicyRemarks",I18N.getMsg("smp.appctrl.policystatus.waitingforagent"));
        taskProp.put("resourcePolicyStatus",0);
        ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.smp.common.task.SmpTargetUpdaterTask", taskInfoMap, taskProp, poolName);
    }

    /**
     * Builds one Properties entry per collection key in the map that SMPPolicyDataProvider returns
     * for the IDs and configId. A collection with no group in that map adds no entry, and if none
     * remain, the generation method schedules nothing.
     */
    public void handleCollnToResourcePopulationAsync(ArrayList<Long> collectionIDs, List<Integer> supportedPlatFormID, String poolName, Integer updateType, Integer configId) {
        ArrayList<Properties> cgPropsList = new ArrayList<>();
        HashMap<Long, CustomGroupBean> customGroupDetails = new SMPPolicyDataProvider().getGroupDetailsAssociatedToCollection(collectionIDs, configId);
        for (Long collectionID : customGroupDetails.keySet()) {
            Properties cgProperties = new Properties();
            CustomGroupBean customGroupBean = customGroupDetails.get(collectionID);
            // Hashtable put rejects null values, so a bean with a null resource ID or category
            // throws here.
            cgProperties.put("customGroupID", customGroupBean.getResourceID());
            cgProperties.put("groupCategory", customGroupBean.getCgCategory());
            cgProperties.put("collectionID", collectionID);
            cgPropsList.add(cgProperties);
        }
        handleCollnToResourcePopulationAsyncGeneration(cgPropsList, supportedPlatFormID, poolName, updateType);
    }

    /**
     * Wraps one group and collection in a single-entry list so that both overloads schedule the
     * same kind of task; a null customGroupID or collectionID makes put throw.
     */
    public void handleCollnToResourcePopulationAsync(Long customGroupID, int groupCategory, Long collectionID, List<Integer> supportedPlatFormID, String poolName, Integer updateType) {
        ArrayList<Properties> cgPropsList = new ArrayList<>();
        Properties cgProperties = new Properties();
        cgProperties.put("customGroupID", customGroupID);
        cgProperties.put("groupCategory", groupCategory);
        cgProperties.put("collectionID", collectionID);
        cgPropsList.add(cgProperties);
        handleCollnToResourcePopulationAsyncGeneration(cgPropsList, supportedPlatFormID, poolName, updateType);
    }

    /**
     * Run time Task to handleCollnToResourcePopulation Task
     *
     * @param cgPropsList
     * @param supportedPlatFormID
     * @param poolName
     * @param updateType
     */

    public void handleCollnToResourcePopulationAsyncGeneration(ArrayList<Properties> cgPropsList, List<Integer> supportedPlatFormID, String poolName, Integer updateType) {
        // Queues a single SmpTargetUpdaterTask that carries every group entry under
        // customGroupDetails, instead of one task per group. Unlike
        // handleResourcePolicyPopulationAsync, it sets no status or remarks and takes updateType
        // from the caller.
        logger.info("handleCollnToResourcePopulationAsync invoke");
        HashMap taskInfoMap = new HashMap();
        taskInfoMap.put("taskName", "SmpTargetUpdaterTask");
        taskInfoMap.put("schedulerTime", System.currentTimeMillis());
        // An empty list returns here, after logging, without touching the scheduler.
        if (cgPropsList.isEmpty()) {
            return;
        }
        Properties taskProp = new Properties();
        taskProp.put("customGroupDetails", cgPropsList);
        taskProp.put("updateType", updateType);
        taskProp.put("customerID", CustomerInfoUtil.getInstance().getCustomerId());
        taskProp.put("supportedPlatFormID", supportedPlatFormID);
        ApiFactoryProvider.getSchedulerAPI().executeAsynchronously("com.me.smp.common.task.SmpTargetUpdaterTask", taskInfoMap, taskProp, poolName);
    }

    /**
     * Builds but does not run a query, and adds no select columns: the caller must add columns or
     * a count and execute it. The joins lead from ConfigData through collections and filters to
     * CustomGroup, keeping rows for CONFIG_ID = config and GROUP_CATEGORY 2. If building fails,
     * whatever was built so far is returned, which may be null.
     */
    public SelectQuery getDynamicCGAssociatedCount(Integer config) {
        SelectQuery selectQuery = null;
        String sourceMethod = "getDynamicCGAssociatedCount";
        try {
            selectQuery = new SelectQueryImpl(Table.getTable("ConfigData"));
            selectQuery.addJoin(new Join("ConfigData", "CfgDataToCollection", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CfgDataToCollection", "FilterToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));

            Criteria criteria = (new Criteria(new Column("ConfigData", "CONFIG_ID"), config, QueryConstants.EQUAL)).and(new Criteria(new Column("CustomGroup", "GROUP_CATEGORY"), 2, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);

        } catch (Exception ex) {
            logger.logp(Level.SEVERE, sourceClass, sourceMethod, "Exception ", ex);
        }
        return selectQuery;
    }

    public Integer getPolicyCountForCG(Long cgId, String policyType) throws Exception {
        // Counts Policy rows linked to group cgId through the chain of filter, collection, config
        // data and policy that the joins build. Only rows that are not deleted, have the given
        // POLICY_TYPE, have STATUS 2 and belong to cgId are counted: a group with three such
        // policies yields 3. Any failure returns 0, except one thrown while closing in finally.
        String sourceMethod = "getPolicyCountForCG";
        DataSet ds = null;
        Connection con = null;
        String policyCountAlias = "POLICY_COUNT";
        Integer policyCount = 0;
        logger.log(Level.INFO, "{0} :: {1}, Invoked", new Object[]{sourceClass, sourceMethod});
        try {
            // The login ID of the current caller is passed to RBCAQueryProvider so the counted
            // rows are limited for that login.
            Long loginId = ApiFactoryProvider.getAuthUtilAccessAPI().getLoginID();
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
            Column column = new Column("Policy", "POLICY_ID").count();
            column.setColumnAlias(policyCountAlias);
            selectQuery.addSelectColumn(column);
            selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[]{"FILTER_ID"}, new String[]{"FILTER_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[]{"COLLECTION_ID"}, new String[]{"COLLECTION_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[]{"CONFIG_DATA_ID"}, new String[]{"CONFIG_DATA_ID"}, Join.INNER_JOIN));
            selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[]{"POLICY_ID"}, new String[]{"POLICY_ID"}, Join.INNER_JOIN));
            Criteria criteria = new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), policyType, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgId, QueryConstants.EQUAL));
            selectQuery.setCriteria(criteria);
            // The query returned by RBCAQueryProvider replaces the one built above, and that
            // returned query is the one executed.
            selectQuery = RBCAQueryProvider.getRBCGQueryUsingCG(selectQuery, loginId);
            RelationalAPI relAPI = RelationalAPI.getInstance();
            con = relAPI.getConnection();
            ds = relAPI.executeQuery(selectQuery, con);
            // The aggregate gives one row; had more rows come back, the loop would keep only the
            // last count.
            while (ds.next()) {
                // toString lets the count be parsed whatever numeric type the driver returns for
                // it.
                String count = ds.getValue(policyCountAlias).toString();
                policyCount = !count.isEmpty() && count != null ? Integer.parseInt(count) : 0;
            }
            // Closing here and again in finally is harmless because the finally block checks
            // isClosed first.
            ds.close();
            return policyCount;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, sourceClass + " :: " + sourceMethod + " : Exception in getDynamicCGQuery ", ex);
            return policyCount;
        } finally {
            if (ds != null && !ds.isClosed()) {
                ds.close();
            }
            if (con != null) {
                con.close();
            }
        }
    }

    /**
     * Calls the paged overload with null start and limit, so no range is set and all matching
     * resources come back.
     */
    public List<Long> getNonDSResources(Long customGroupID, Integer cgCategory, int module, Long customerID, Long loginID) {
        return getNonDSResources(customGroupID, cgCategory, module, customerID, loginID, null,null);
    }
    /**
     * Passes the customer's branch office IDs, fetched with false as the second argument, into the
     * group resource query that SMPResourceService builds. Results are sorted by Resource NAME,
     * ascending. A range is applied only when start and limit are both non-null. On any failure
     * the list is empty.
     */
    public List<Long> getNonDSResources(Long customGroupID, Integer cgCategory, int module, Long customerID, Long loginId, Integer start, Integer limit) {
        String sourceMethod = "getLocalOfficeResources";
        List<Long> resourceIds = new ArrayList<>();
        try {
            SMPResourceService smpResourceService = new SMPResourceService();
            List<Long> branchOfficeIds = smpResourceService.getBranchOfficeIds(customerID, false);
            SelectQuery selectQuery = smpResourceService.getCGResourceQuery(loginId, customGroupID, module, cgCategory, customerID, null, branchOfficeIds);
            // The GROUP BY covers the columns the service query already selects; RESOURCE_ID is
            // then added so the rows can be read below.
            selectQuery.setGroupByClause(new GroupByClause(selectQuery.getSelectColumns()));
            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
            selectQuery.addSortColumn(new SortColumn("Resource", "NAME", true));
            if (start != null && limit != null) {
                selectQuery.setRange(new Range(start, limit));
            }
            DataObject resourceDO = SyMUtil.getPersistence().get(selectQuery);
            if (!resourceDO.isEmpty()) {
                Iterator resourceIterator = resourceDO.getRows("Resource");
                resourceIds = DBUtil.getColumnValuesAsList(resourceIterator, "RESOURCE_ID");
            }
        } catch (Exception e) {
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} : {1} : Exception occurred while getting local office resources", new Object[]{sourceClass, sourceMethod}, e);
        }
        return resourceIds;
    }

    /**
     * DataAccess column check for value in a Particular Table
     *
     * @param tableName
     * @param criteriaColumn
     * @param criteriaValue
     * @param isCaseSensitive
     * @return true if a matching record with a non-null column value exists
     * @throws Exception
     */
    public boolean hasAnyRecord(final String tableName, final String criteriaColumn, final Object criteriaValue, final boolean isCaseSensitive) throws Exception {
        // Builds an equality Criteria that honours isCaseSensitive, then delegates to the Criteria
        // overload, checking the same column it matched on.
        Criteria criteria = new Criteria(Column.getColumn(tableName, criteriaColumn), criteriaValue, QueryConstants.EQUAL, isCaseSensitive);
        return hasAnyRecord(tableName, criteriaColumn, criteria);
    }

    /**
     * Fetches at most one row, sorted ascending on columnName, and returns true only if a row
     * exists and its columnName value is non-null. A row whose value is null therefore gives
     * false. Query failures are thrown to the caller, not logged.
     */
    public boolean hasAnyRecord(String tableName, String columnName, Criteria criteria) throws Exception {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable(tableName));
        selectQuery.setCriteria(criteria);
        selectQuery.addSelectColumn(Column.getColumn(tableName, columnName));
        selectQuery.setRange(new Range(0, 1));
        selectQuery.addSortColumn(new SortColumn(tableName, columnName, true));
        DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
        return ds.next() && ds.getValue(columnName) != null;
    }

}
