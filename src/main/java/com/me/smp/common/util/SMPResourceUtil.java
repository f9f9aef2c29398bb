/*
 * Looks up resources and custom groups through the persistence layer and collects the IDs of
 * managed computers that a group covers, narrowed by platform, customer and branch office. Groups
 * are handled three ways by category: the all-computers category reads every security-managed
 * computer, a dynamic group rebuilds its stored filter into a query, and any other group is
 * expanded to its mapped groups and read through the member table. The query builders return a
 * SelectQuery with no usable select column, so each runner adds the column it reads before
 * executing. Several methods log failures and return an empty or default result instead of
 * throwing. Small helpers also give group names and categories, the single type shared by a list
 * of resources, names for IDs, and a dotted version comparison.
 */
package com.me.smp.common.util;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.SoMDynamicCustomGroupUtil;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.smp.common.dataprovider.ResourceDataProvider;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

public class SMPResourceUtil {

    /**
     * Shared by every method here, static and instance alike.
     */
    private static Logger logger = Logger.getLogger("ECFWLogger");
    private static final String SOURCE_CLASS = SMPResourceUtil.class.getName();
    /**
     * Group category value that getComputersForCG treats as every security-managed computer rather
     * than a list of group members.
     */
    public static final int ALL_COMPUTER_GROUP = 10;

    /**
     * Returns the NAME of the first Resource row with this ID, or null when there is no row or any
     * exception occurs; the exception is only logged.
     */
    public String getGroupName(Long groupID) {
        String sourceMethod = "getGroupName";
        String groupName = null;
        try {
            DataObject groupDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource", "RESOURCE_ID"), groupID, QueryConstants.EQUAL));
            if (groupDo != null && !groupDo.isEmpty()) {
                groupName = (String) groupDo.getFirstRow("Resource").get("NAME");
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, SOURCE_CLASS + sourceMethod + " : Exception ", e);
        }
        return groupName;
    }

    /**
     * Returns a map with NAME and GROUP_CATEGORY for a custom group; the map is empty when the ID
     * has no row or when any exception is logged.
     */
    public HashMap<String, Object> getGroupData(Long groupID) {
        String sourceMethod = "getGroupName";
        String groupName = null;
        Integer catType = -1;
        HashMap cgData = new HashMap();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            // The inner join to CustomGroup means an ID that is a Resource but not a custom group
            // yields no row, so the map stays empty.
            selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            selectQuery.setCriteria(new Criteria(new Column("Resource", "RESOURCE_ID"), groupID, QueryConstants.EQUAL));

            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
            DataObject groupDo = SyMUtil.getPersistence().get(selectQuery);
            if (groupDo != null && !groupDo.isEmpty()) {
                cgData.put("NAME", (String) groupDo.getFirstRow("Resource").get("NAME"));
                cgData.put("GROUP_CATEGORY", (Integer) groupDo.getFirstRow("CustomGroup").get("GROUP_CATEGORY"));
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, SOURCE_CLASS + sourceMethod + " : Exception ", e);
        }
        return cgData;
    }

    /**
     * @param resourceIDs - list of resource IDs
     * @return the resource type shared by all given resources, or -1 if none is found
     *         (or if computers are not security managed)
     * @throws DCAPIException if the resources are of more than one type
     */
    public int getTargetResourceType(List<Long> resourceIDs) throws DCAPIException {
        String sourceMethod = "isCustomGroupResourceList";
        int targetResourceType = -1;
        Set<Integer> resourceTypeSet = new HashSet<>();
        SelectQuery selectQuery = null;
        try {
            selectQuery = new SelectQueryImpl(Table.getTable("Resource"));

            // Every given ID is matched in one IN query; duplicates in the list have no effect on
            // the result.
            Criteria criteria = new Criteria(new Column("Resource", "RESOURCE_ID"), resourceIDs.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(criteria);
            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
            selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_TYPE"));

            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            Iterator<Row> rowIterator = dataObject.getRows("Resource");
            while (rowIterator.hasNext()) {
                Row row = rowIterator.next();
                // The value goes through toString before parsing, so any numeric type the column
                // returns ends up as an Integer in the set.
                resourceTypeSet.add(Integer.valueOf(row.get("RESOURCE_TYPE").toString()));
            }

            // A mixed list is refused. The exception is not a DataAccessException, so the catch
            // below does not stop it and it reaches the caller.
            if (resourceTypeSet.size() > 1) {
                throw new DCAPIException(Response.Status.BAD_REQUEST, DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "The Resource Does not belong to a particular type");
            }
            if (!resourceTypeSet.isEmpty()) {
                // The set holds one element here, so that element is the shared type; with no
                // matching rows the result stays -1.
                targetResourceType = resourceTypeSet.iterator().next();
                // For type 1 the same query, with its criteria unchanged, is rerun with an inner
                // join to SecurityManagedResource. The result falls back to -1 only when none of
                // the IDs has a row there. For example, IDs 5 and 6 both of type 1 with only 5
                // security managed still return 1.
                if (targetResourceType == 1) {
                    selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                   DataObject securityManagedDO = SyMUtil.getPersistence().get(selectQuery);
                    if (securityManagedDO == null || securityManagedDO.isEmpty()) {
                        targetResourceType = -1;
                    }
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, SOURCE_CLASS + sourceMethod + "Exception occurred while getting resource type for group name ", e);
        }
        return targetResourceType;
    }

    /**
     * Builds the member query, then reads the ID of each matching member computer over a raw
     * connection. Query failures are logged and the list gathered so far is returned. A failure
     * while closing the connection is not caught and leaves the method as an exception.
     */
    public List<Long> getComputersForCG(List<Long> customGroupList, List<Integer> platformIDList, Long customerID, List<Long> officeIDs)
            throws Exception {
        List<Long> computersList = new ArrayList<>();
        SelectQuery selectQuery = getComputersForCGQuery(customGroupList, platformIDList, customerID, officeIDs);
        // MemberResource is the alias given to SecurityManagedResource in getComputersForCGQuery,
        // so this reads the member computer's ID, not the group's. The builder adds no select
        // column, so this one is required.
        selectQuery.addSelectColumn(new Column("MemberResource", "RESOURCE_ID"));

        Connection connection = null;
        DataSet dataSet = null;
        try {
            connection = RelationalAPI.getInstance().getConnection();
            dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, connection);
            if (dataSet != null) {
                while (dataSet.next()) {
                    // The column comes back labelled RESOURCE_ID, which is the name read here.
                    computersList.add((Long) dataSet.getValue("RESOURCE_ID"));
                }
            }
        } catch (SQLException e) {
            logger.log(Level.SEVERE, "Caught SQLException while getting computers list for given set of custom groups", e);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Caught exception while getting computers list for given set of custom groups", e);
        } finally {
            if (dataSet != null && !dataSet.isClosed()) {
                dataSet.close();
            }
            if (connection != null) {
                connection.close();
            }
        }

        return computersList;
    }

    /**
     * Same as the four-argument form with no office filter.
     */
    public SelectQuery getComputersForCGQuery(List<Long> customGroupList, List<Integer> platformIDList, Long customerID) {
        return getComputersForCGQuery(customGroupList, platformIDList, customerID, null);
    }

    /**
     * Resource is the group row. Its members come through CustomGroupMemberRel, and the inner
     * joins keep only members that are security managed, have a ManagedComputer row and have a
     * Computer row.
     */
    public SelectQuery getComputersForCGQuery(List<Long> customGroupList, List<Integer> platformIDList, Long customerID, List<Long> officeIDs) {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
        selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel",
                new String[]{"RESOURCE_ID"}, new String[]{"GROUP_RESOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CustomGroupMemberRel", "SecurityManagedResource", new String[]{"MEMBER_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, "CustomGroupMemberRel", "MemberResource", Join.INNER_JOIN));
        selectQuery.addJoin(new Join("CustomGroupMemberRel", "ManagedComputer", new String[]{"MEMBER_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("ManagedComputer", "Computer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));

        // The group IDs and a managed status of 61 are always required; the filters below are only
        // ANDed on when supplied.
        Criteria criteria = new Criteria(
                new Column("Resource", "RESOURCE_ID"), customGroupList.toArray(), QueryConstants.IN)
                .and(new Criteria(
                        new Column("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));

        // A null or empty platform list means no platform restriction.
        if (platformIDList != null && !platformIDList.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"),
                    platformIDList.toArray(), QueryConstants.IN));
        }

        // The customer check applies to the group's Resource row, the base table, and is skipped
        // for null or any value of zero or less.
        if (customerID != null && customerID > 0l) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
        }

        // The branch join is added only when offices are given, because as an inner join it would
        // otherwise drop computers that have no branch row.
        if (officeIDs != null && !officeIDs.isEmpty()) {
            selectQuery.addJoin(new Join("ManagedComputer", "BranchMemberResourceRel",
                    new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN));
        }

        selectQuery.setCriteria(criteria);
        // A computer that belongs to several of the listed groups appears once.
        selectQuery.setDistinct(true);

        return selectQuery;
    }

    @Deprecated
    public List<Long> getComputersForCG(Long customGroupID, List<Integer> platformIDList, Long customerID) throws Exception {
        // Looks up the group's category first and then follows the same path as the
        // category-taking overload, without an office filter.
        int cgCategoryID = ResourceDataProvider.getCGCategoryID(customGroupID, customerID);
        return getComputersForCG(customGroupID, cgCategoryID, platformIDList, customerID);
    }

    public List<Long> getComputersForCG(Long customGroupID, Integer cgCategory, List<Integer> platformIDList, Long customerID)
            throws Exception {
        // Delegates with no office filter.
        return getComputersForCG(customGroupID, cgCategory, platformIDList, customerID, null);
    }

    public List<Long> getComputersForCG(Long customGroupID, Integer cgCategory, List<Integer> platformIDList, Long customerID, List<Long> officeIDs)
            throws Exception {
        String sourceMethod = "getComputersForCG";
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        List<Long> resList = new ArrayList();
        try {
            // cgCategory is unboxed for these comparisons, so a null category throws here; the
            // catch below logs it and rethrows.
            if (cgCategory == ALL_COMPUTER_GROUP) {
                isAllMgComputer = true;
            } else if (cgCategory == 2) {
                isDynamicCG = true;
            }
            if (isAllMgComputer) {
                DataObject dataObject = getSecurityManagedComputers(platformIDList, customerID, officeIDs);
                if (!dataObject.isEmpty()) {
                    // getSecurityManagedComputersSelectQuery selects only
                    // ManagedComputer.RESOURCE_ID, so the IDs are read from rows of that table.
                    Iterator<Row> iterator = dataObject.getRows("ManagedComputer");
                    while (iterator.hasNext()) {
                        Row row = iterator.next();
                        resList.add((Long) row.get("RESOURCE_ID"));
                    }
                }
            } else if (isDynamicCG) {
                // The dynamic path logs its own failures and returns an empty list, so errors from
                // it never reach the catch below.
                resList = getComputersFromDynamicCG(customGroupID, platformIDList, customerID, officeIDs);
            } else {
                // Any other category counts as a static group: it is expanded to its mapped group
                // IDs, and members of all of them are read together.
                Set<Long> cgIds = CustomGroupUtil.getAllMappedCGIds(Collections.singletonList(customGroupID));
                resList = getComputersForCG(new ArrayList<>(cgIds), platformIDList, customerID, officeIDs);
            }
        } catch (Exception e) {
            // Unlike most methods here, failures are logged and then rethrown to the caller.
            logger.log(Level.SEVERE, "{0} :: {1} :: Exception while getting computers list from CG {2}", new Object[]{SOURCE_CLASS, sourceMethod, e});
            throw e;
        }
        return resList;
    }

    public DataObject getSecurityManagedComputers(List<Integer> platformIDList, Long customerID, List<Long> officeIDs)
            throws DataAccessException {
        return SyMUtil.getPersistence().get(getSecurityManagedComputersSelectQuery(platformIDList, customerID, officeIDs));
    }

    /**
     * Starts from ManagedComputer, and the inner joins to Resource and SecurityManagedResource
     * keep only security-managed computers. Computer is always joined, so a computer without a
     * Computer row is left out even when no platform filter is given.
     */
    public SelectQuery getSecurityManagedComputersSelectQuery(List<Integer> platformIDList, Long customerID, List<Long> officeIDs) {
        SelectQuery query = new SelectQueryImpl(Table.getTable("ManagedComputer"));

        query.addJoin(new Join("ManagedComputer", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        query.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));

        Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);

        query.addJoin(new Join("ManagedComputer", "Computer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
        if (platformIDList != null && !platformIDList.isEmpty()) {
            criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), platformIDList.toArray(), QueryConstants.IN));
        }

        if (customerID != null && customerID > 0l) {
            // Here Resource is the computer's own row, so the customer filter applies to each
            // computer directly, and only for positive IDs.
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
        }

        if (officeIDs != null && !officeIDs.isEmpty()) {
            // As in the group query, the branch join is added only when offices are given.
            query.addJoin(new Join("ManagedComputer", "BranchMemberResourceRel",
                    new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            criteria = criteria.and(new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN));
        }

        query.addSortColumn(new SortColumn("Resource", "NAME", false));
        query.addSelectColumn(Column.getColumn("ManagedComputer", "RESOURCE_ID"));
        query.setCriteria(criteria);
        return query;
    }

    /**
     * Runs the dynamic group query and returns member IDs. The list is empty when no query can be
     * built or when an exception is logged.
     */
    public List<Long> getComputersFromDynamicCG(Long customGroupID, List<Integer> supportedPlatFormIDList, Long customerID, List<Long> officeIDs) {
        String sourceMethod = "getComputersFromDynamicCG";
        logger.log(Level.INFO, "{0} :: {1} :: Invoked", new Object[]{SOURCE_CLASS, sourceMethod});
        List<Long> resourceList = new ArrayList<>();
        try {
            SelectQuery cgCriteriaQuery = getDynamicCustomGroupQuery(customGroupID, supportedPlatFormIDList, customerID, officeIDs);
            if (cgCriteriaQuery != null) {
                // getDynamicCustomGroupQuery clears every select column, so the ID column must be
                // added back before the query runs.
                cgCriteriaQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
                DataObject criDobj = SyMUtil.getPersistence().get(cgCriteriaQuery);
                // Iterates the RESOURCE_ID values of the Resource rows that came back; each is
                // cast to Long.
                Iterator itrRes = criDobj.get("Resource", "RESOURCE_ID");
                while (itrRes.hasNext()) {
                    resourceList.add((Long) itrRes.next());
                }
            } else {
                logger.log(Level.INFO, "iteratecriteriaList returns null Query");
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "{0} :: {1} :: Exception while fetching computers list from Dynamic CG {2}", new Object[]{SOURCE_CLASS, sourceMethod, e});
        }
        return resourceList;
    }

    public SelectQuery getDynamicCGQuery(Long customGroupID, List<Integer> supportedPlatFormIDList, Long customerID) {
        // Same as getDynamicCustomGroupQuery with no office filter.
        return getDynamicCustomGroupQuery(customGroupID, supportedPlatFormIDList, customerID, null);
    }

    /**
     * Turns the group's stored filter into a query and adds security-managed, customer, office,
     * platform and managed-status conditions. The query is returned with no select columns, so the
     * caller must add them. It returns null when no filter query can be built, or when the stored
     * filter cannot be read or converted.
     */
    public SelectQuery getDynamicCustomGroupQuery(Long customGroupID, List<Integer> supportedPlatFormIDList, Long customerID, List<Long> officeIDs) {
        logger.info(SOURCE_CLASS + " :: getDynamicCGQuery invoked");
        SelectQuery cgCriteriaQuery = null;
        try {
            ArrayList criteriaList = SoMDynamicCustomGroupUtil.getCGFilterCriteria(customGroupID);
            Iterator itr = criteriaList.iterator();
            ArrayList convCriteriaList = new ArrayList();
            while (itr.hasNext()) {
                HashMap newHash = new HashMap();
                HashMap criteriaHash = (HashMap) itr.next();
                // Each filter map is rekeyed for iterateCriteriaList: logicalOperator becomes
                // andOr, columnId becomes columnName and comparator becomes criteriaType.
                newHash.put("andOr", criteriaHash.get("logicalOperator"));
                newHash.put("columnName", criteriaHash.get("columnId"));
                newHash.put("criteriaType", criteriaHash.get("comparator"));
                List<String> criteriaValueList = (List) criteriaHash.get("criteriaValue");
                // The value list is flattened to one comma-separated string, so ["a","b"] becomes
                // "a,b". A null list throws here and the method returns null.
                newHash.put("criteriaValue", String.join(",", criteriaValueList));
                convCriteriaList.add(newHash);
            }
            cgCriteriaQuery = SoMDynamicCustomGroupUtil.iterateCriteriaList(convCriteriaList, new Long[0]);
            if (cgCriteriaQuery != null) {
                // The SecurityManagedResource join is always added, so only security-managed
                // resources can match.
                cgCriteriaQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                // ManagedComputer may already be joined by the filter query; it is joined here
                // only when absent, since the managed-status condition below needs it.
                if (!cgCriteriaQuery.getTableList().contains(new Table("ManagedComputer"))) {
                    cgCriteriaQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                } else {
                    logger.info(SOURCE_CLASS + " :: getDynamicCGQuery MANAGEDCOMPUTER table already available");
                }
                Criteria cri = cgCriteriaQuery.getCriteria();
                // Unlike the other builders, any non-null customer ID filters here, including
                // zero.
                if (customerID != null) {
                    Criteria customerCri = new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
                    // The filter query may have no criteria of its own, so each new condition
                    // either starts the criteria or is ANDed onto them.
                    cri = cri != null ? cri.and(customerCri) : customerCri;
                }
                if (officeIDs != null && !officeIDs.isEmpty()) {
                    Criteria officeCriteria = new Criteria(Column.getColumn("BranchMemberResourceRel", "BRANCH_OFFICE_ID"), officeIDs.toArray(), QueryConstants.IN);
                    cri = cri != null ? cri.and(officeCriteria) : officeCriteria;

                    // The branch table is joined only if the filter query has not already joined
                    // it.
                    if (!cgCriteriaQuery.getTableList().contains(new Table("BranchMemberResourceRel"))) {
                        cgCriteriaQuery.addJoin(new Join("Resource", "BranchMemberResourceRel", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                    }
                }
                if (supportedPlatFormIDList != null && !supportedPlatFormIDList.isEmpty()) {
                    Criteria platFormCri = new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), supportedPlatFormIDList.toArray(), QueryConstants.IN);
                    cri = cri != null ? cri.and(platFormCri) : platFormCri;
                    // Computer is joined only when absent, so the platform column can be read.
                    if (!cgCriteriaQuery.getTableList().contains(new Table("Computer"))) {
                        cgCriteriaQuery.addJoin(new Join("Resource", "Computer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                    }
                }
                Criteria managedComp = new Criteria(
                        Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
                // The managed-status condition is always ANDed on last, whatever the stored filter
                // contained.
                cri = cri != null ? cri.and(managedComp) : managedComp;
                cgCriteriaQuery.setCriteria(cri);
                List selectColumns = cgCriteriaQuery.getSelectColumns();
                int selectColumnsSize = selectColumns.size();
                // Columns are removed from the last index down, so each removal leaves the lower
                // indexes unchanged. Counting up would skip columns as the list shifts.
                while (selectColumnsSize > 0) {
                    cgCriteriaQuery.removeSelectColumn(--selectColumnsSize);
                }
            } else {
                logger.log(Level.INFO, "iteratecriteriaList returns null Query");
                cgCriteriaQuery = null;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, SOURCE_CLASS + " :: getDynamicCGQuery : Exception in getDynamicCGQuery ", e);
        }
        return cgCriteriaQuery;
    }

    /**
     * Maps each found ID to its NAME. IDs with no row are missing from the map, and an exception
     * during the query leaves whatever was read so far.
     */
    public static HashMap<Long, String> getResourceNames(List<Long> resourceIds) throws Exception {
        Connection conn = null;
        DataSet dataSet = null;
        HashMap<Long, String> resNames = new HashMap<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));

            Criteria cri = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds.toArray(), QueryConstants.IN);
            selectQuery.setCriteria(cri);
            conn = RelationalAPI.getInstance().getConnection();
            dataSet = RelationalAPI.getInstance().executeQuery(selectQuery, conn);
            while (dataSet != null && dataSet.next()) {
                resNames.put((Long) dataSet.getValue("RESOURCE_ID"), (String) dataSet.getValue("NAME"));
            }
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception is occurred at getResourceNames. Exception:{0}", ex);
        } finally {
            // Close failures are logged rather than thrown, so the map is still returned.
            try {
                if (dataSet != null) {
                    dataSet.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Exception is occurred at getResourceNames while closing conn. Exception:{0}", ex);
            }
        }
        return resNames;
    }

    /**
     * Compare Two Version
     *
     * @param version1 the version1
     * @param version2 the version2
     *
     * @return true if version1 is greater than or equal to version2, otherwise false
     */
    public boolean compareVersions(String version1, String version2) {
        // A version string is split on dots, and each part must parse as an int or a
        // NumberFormatException is thrown.
        String[] levels1 = version1.split("\\.");
        String[] levels2 = version2.split("\\.");
        boolean isValid = true;

        // The shorter version is treated as padded with zeros, so "1.2" against "1.2.0" compares 0
        // with 0 in the third place and returns true.
        int length = Math.max(levels1.length, levels2.length);

        for (int i = 0; i < length; i++) {
            Integer v1 = (i < levels1.length) ? Integer.parseInt(levels1[i]) : 0;
            Integer v2 = (i < levels2.length) ? Integer.parseInt(levels2[i]) : 0;
            // Parts are compared as numbers rather than text, so "1.10" against "1.9" gives 10
            // over 9 and returns true.
            int compare = v1.compareTo(v2);

            // The first part that differs decides the result. A smaller part in version1 makes the
            // answer false.
            if (compare < 0) {

                isValid = false;
                break;
            } else if (compare == 1) {

                isValid = true;
                break;
            }
        }

        // If every part is equal, the loop ends without a break and true is returned.
        return isValid;
    }
}
