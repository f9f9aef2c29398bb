/*
 * Lists, reads and edits custom groups and their member resources for API callers by building
 * SelectQuery objects over Resource, CustomGroup and related tables and running them through
 * SyMUtil's persistence layer. The group listings start from getCGSelectQuery, add type, category,
 * search, association and sort criteria, and pass the query through RBCAQueryProvider for the
 * calling user. The returned DataObject is then turned into CustomGroupBean lists, which
 * dynamicCgComputableCheck completes. Access checks combine the login's roles, its login scope and
 * the groups it can see, and isCGAccessible throws a DCAPIException instead of returning false.
 * getCustomGroupResourceQuery builds the member-resource query that both getCGResource and
 * getCGResourceCount run.
 */
package com.me.smp.common.api.v1.service;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.db.util.SQLGeneratorForMSP;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DerivedTable;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.Range;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataAccessException;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.common.api.response.DCAPIErrorCodes;
import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.customgroup.core.CustomGroupCoreUtil;
import com.me.dc.server.factory.DLPApiFactoryProvider;
import com.me.dc.server.factory.smp.SMPAPIFactoryProvider;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.customgroup.CustomGroupUtil;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;
import com.me.ems.framework.featureflags.SecurityAddOnFlags;
import com.me.smp.common.api.v1.model.helpermodel.CustomGroupBean;
import com.me.smp.common.api.v1.model.helpermodel.ResourceNameBean;
import com.me.smp.common.collections.SMPPolicyDataProvider;
import com.me.smp.common.constants.SMPCoreConstants;
import com.me.smp.common.dataprovider.RBCAQueryProvider;
import com.me.smp.common.util.AddonSpecificQueryProviderFactory;
import com.me.smp.common.util.SMPLogUtil;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields; the two static fields are set once when the class loads, so instances
 * carry no state between calls.
 */
public class SMPResourceService {
    /**
     * Messages go to the shared logger named APILogger rather than to a logger named after this
     * class.
     */
    private static Logger logger = Logger.getLogger("APILogger");
    /**
     * Passed as the first argument of the SMPLogUtil message patterns so that each log line names
     * this class.
     */
    private static String sourceClass = SMPResourceService.class.getName();
    /**
     * Add-on name that getCGDataObject checks with SecurityAddOnFlags to decide whether the
     * free-edition category sort is used.
     */
    public static final String DCM_ADDON_NAME = "DeviceControl";
    /**
     * @param searchKey for search key
     * @param userID for resource level permission
     * @param from start index of the range
     * @param maxResult number of records of the range
     * @param smart for audit log view permission
     * @param viewName for type of view(file/device)
     * @throws Exception
     * @return List of CustomGroupBean
     */
    public List<CustomGroupBean> getCustomGroupForUser(String searchKey, Long userID, Integer from, Integer maxResult, Boolean smart, String viewName, Integer moduleId) throws Exception {
        // The rows come from the six-argument getCGDataObject. Each Resource row becomes one bean,
        // and its id is collected so that dynamicCgComputableCheck can look up every group in a
        // single call.
        List<CustomGroupBean> cgroGroupBeanList = new ArrayList<CustomGroupBean>();
        List<Long> customGroupIDs = new ArrayList<>();
        DataObject dataObject = getCGDataObject(searchKey, userID, from, maxResult, smart, viewName);
        if (!dataObject.isEmpty()) {
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                Row resourceRow = (Row) iterator.next();
                CustomGroupBean group = new CustomGroupBean();
                Long resourceID = (Long) resourceRow.get("RESOURCE_ID");
                group.setGroupId(resourceID);
                group.setGroupName((String) resourceRow.get("NAME"));
                group.setDomain((String) resourceRow.get("DOMAIN_NETBIOS_NAME"));
                // Finds the CustomGroup row whose RESOURCE_ID equals this group's id. If there is
                // no such row, the category is left unset instead of failing.
                Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "CUSTOMGROUP.RESOURCE_ID"), group.getGroupId(), QueryConstants.EQUAL));
                if (cgRow != null) {
                    group.setCgCategory((Integer) cgRow.get("GROUP_CATEGORY"));
                }
                cgroGroupBeanList.add(group);
                customGroupIDs.add(resourceID);
            }
        }
        // Also runs when nothing matched; in that case both lists are empty and the empty bean
        // list is returned.
        return dynamicCgComputableCheck(customGroupIDs, cgroGroupBeanList);
    }

    /**
     * Sets the target-computable flag on each bean from one lookup over all the ids. The beans are
     * changed in place and the same list is returned, so the ids and the beans must describe the
     * same groups.
     */
    public List<CustomGroupBean> dynamicCgComputableCheck(List<Long> customGroupIDs, List<CustomGroupBean> cgGroupBeanList) throws Exception {
        // The map is read with each bean's group id as the key, so its keys have to be Long values
        // that match getGroupId.
        Map nonVisibleCgs = DLPApiFactoryProvider.getDLPMetaDataApi().checkDynamicCGContainsNonVisibleCriteria(customGroupIDs);
        Iterator<CustomGroupBean> cgIterator = cgGroupBeanList.iterator();
        while (cgIterator.hasNext()) {
            CustomGroupBean customGroupBean = cgIterator.next();
            customGroupBean.setTargetComputable((Boolean) nonVisibleCgs.get(customGroupBean.getGroupId()));// true means the target is not computable
        }
        return cgGroupBeanList;
    }

    /**
     * @param cgID for custom group ID
     * @param userID for resource level permission
     * @throws Exception
     * @return CustomGroupBean
     */
    public CustomGroupBean getCustomGroupDetails(Long cgID, Long userID) throws Exception {
        // If the group does not exist or the RBCA rewrite in getCGData excludes it, the DataObject
        // is empty, and a bean with no fields set still goes on to the computable check.
        CustomGroupBean customGroupBean = new CustomGroupBean();
        try {
            // getCGData filters on this single group id and applies the RBCA rewrite for userID.
            DataObject dataObject = getCGData(cgID, userID);
            if (!dataObject.isEmpty()) {
                Row resourceRow = dataObject.getFirstRow("Resource");
                customGroupBean.setGroupId(resourceRow.getLong("RESOURCE_ID"));
                customGroupBean.setGroupName(resourceRow.getString("NAME"));
                customGroupBean.setDomain(resourceRow.getString("DOMAIN_NETBIOS_NAME"));
                Row cgRow = dataObject.getFirstRow("CustomGroup");
                // Only the first CustomGroup row is read, because the query in getCGData matches a
                // single group id.
                customGroupBean.setCgCategory(cgRow.getInt("GROUP_CATEGORY"));
            }

        } catch (Exception e) {
            // The exception is logged here and rethrown unchanged, so callers still receive the
            // original exception type.
            logger.log(Level.SEVERE, "SMPResourceService :: Exception occurred in getCustomGroupDetails", e);
            throw e;
        }
        // The computable lookup uses the requested cgID, not the id read back from the row, and
        // its one-element result is unwrapped with get(0).
        return dynamicCgComputableCheck(Collections.singletonList(cgID),Collections.singletonList(customGroupBean)).get(0);
    }

    /**
     * Converts rows to beans exactly as the Integer overload does, but takes Long paging values
     * and builds its query through the eight-argument getCGDataObject, which also applies the
     * association filter.
     */
    public List<CustomGroupBean> getCustomGroupForUser(String searchKey, Long userID, Long from, Long maxResult, Boolean smart, String viewName, Integer moduleId, Boolean isAssociated) throws Exception {
        List<CustomGroupBean> cgroGroupBeanList = new ArrayList<CustomGroupBean>();
        List<Long> customGroupIDs = new ArrayList<>();
        // A null isAssociated adds no association filter; true or false narrows the list to groups
        // with or without an association for moduleId.
        DataObject dataObject = getCGDataObject(searchKey, userID, from, maxResult, smart, viewName, isAssociated, moduleId);
        if (!dataObject.isEmpty()) {
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                Row resourceRow = (Row) iterator.next();
                CustomGroupBean group = new CustomGroupBean();
                Long resourceID = (Long) resourceRow.get("RESOURCE_ID");
                group.setGroupId(resourceID);
                group.setGroupName((String) resourceRow.get("NAME"));
                group.setDomain((String) resourceRow.get("DOMAIN_NETBIOS_NAME"));
                Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "CUSTOMGROUP.RESOURCE_ID"), group.getGroupId(), QueryConstants.EQUAL));
                if (cgRow != null) {
                    group.setCgCategory((Integer) cgRow.get("GROUP_CATEGORY"));
                }
                cgroGroupBeanList.add(group);
                customGroupIDs.add(resourceID);
            }
        }
        return dynamicCgComputableCheck(customGroupIDs, cgroGroupBeanList);
    }

    /**
     * @param searchKey
     * @param userID
     * @param from
     * @param maxResult
     * @throws DataAccessException
     */
    public JSONObject getCGData(String searchKey, Long userID, Integer from, Integer maxResult) throws DataAccessException, JSONException {
        JSONObject jsonObject = new JSONObject();
        try {
            // Uses the six-argument getCGDataObject with smart set to false and no view name, so
            // the audit table is never joined and no paging applies unless both from and maxResult
            // are given.
            DataObject dataObject = getCGDataObject(searchKey, userID, from, maxResult, Boolean.FALSE, null);
            if (!dataObject.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                Iterator iterator = dataObject.getRows("Resource");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    // The matching CustomGroup row is found through the GROUP_RESOURCE_ID alias
                    // that getCGSelectQuery gives to CustomGroup.RESOURCE_ID.
                    Row cgRow = dataObject.getRow("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"), resourceRow.get("RESOURCE_ID"), QueryConstants.EQUAL));
                    JSONObject group = new JSONObject();
                    group.put("group_id", resourceRow.get("RESOURCE_ID"));
                    group.put("group_name", resourceRow.get("NAME"));
                    group.put("domain_netbios_name", resourceRow.get("DOMAIN_NETBIOS_NAME"));
                    // Description, category and type come from the CustomGroup row, while id, name
                    // and domain come from the Resource row.
                    group.put("description", cgRow.get("DESCRIPTION"));
                    group.put("group_category", cgRow.get("GROUP_CATEGORY"));
                    group.put("group_type", cgRow.get("GROUP_TYPE"));
                    jsonArray.put(group);
                }
                jsonObject.put("custom_groups", jsonArray);
            }
            else {
                // An empty result still puts the custom_groups key with an empty array, so callers
                // can always read that key.
                jsonObject.put("custom_groups", new JSONArray());
            }
            return jsonObject;
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch all cg via API: ", ex);
            throw ex;
        }
    }
    /**
     * This method will fetch All the cg whose IS_EDITABLE is False.
     * @return
     * @throws DataAccessException
     */
    public List<Long> getUnEditableCGs() throws DataAccessException {
        List<Long> groupIds = new ArrayList<>();
        try {
            // Reads whole CustomGroup rows where IS_EDITABLE is false, with no customer, scope or
            // type filter, and keeps only their ids.
            DataObject dataObject = SyMUtil.getPersistence().get("CustomGroup", new Criteria(Column.getColumn("CustomGroup", "IS_EDITABLE"), Boolean.FALSE, QueryConstants.EQUAL));
            if(!dataObject.isEmpty()){
                Iterator iterator = dataObject.getRows("CustomGroup");
                while (iterator.hasNext()) {
                    Row cgRow = (Row) iterator.next();
                    groupIds.add((Long)cgRow.get("RESOURCE_ID"));
                }
            }
            // Returns an empty list when no group matches; any failure is logged and rethrown.
            return groupIds;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * Get all the managed resources for the given resources id list
     * @param members
     * @return
     * @throws DataAccessException
     */
    public List<Long> getManagedResourcesByType(List<Long> members,int resourceType) throws DataAccessException {
        List<Long> managedMembers = new ArrayList<>();
        try {
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
            // Keeps only the members that exist with the given RESOURCE_TYPE. For example, members
            // [7, 8, 9] with resourceType 1, where only 8 has type 1 and a ManagedComputer status
            // of 61, gives [8].
            Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), members.toArray(), QueryConstants.IN);
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), resourceType, QueryConstants.EQUAL));
            // Only resourceType 1 adds the inner join to ManagedComputer and the requirement of
            // MANAGED_STATUS 61; other types are checked against Resource alone.
            if(resourceType==1){
                selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                criteria = criteria.and(new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL));
            }
            selectQuery.setCriteria(criteria);
            // Only the id column is selected, because the result is just the list of ids that
            // passed.
            selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
            DataObject dataObject = SyMUtil.getPersistence().get(selectQuery);
            if(!dataObject.isEmpty()){
                Iterator i = dataObject.getRows("Resource");
                while (i.hasNext()) {
                    Row resourceRow = (Row)i.next();
                    managedMembers.add((Long)resourceRow.get("RESOURCE_ID"));
                }
            }
            return managedMembers;
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while Validating CG member id via API: ", ex);
            throw ex;
        }
    }

    /**
     * This method will add memers to CG.
     * @param groupId
     * @param memberIds
     * @throws DataAccessException
     */
    public void addGroupMembers(Long groupId,List<Long> memberIds) throws DataAccessException {
        try{
            // Loads the relation rows that already exist between this group and any of the
            // requested members, so pairs that are already present are not inserted again.
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), memberIds.toArray(),QueryConstants.IN));
            DataObject dataObject = SyMUtil.getPersistence().get("CustomGroupMemberRel", criteria);
            // With no existing pair found, a new relation row is added for every id in memberIds.
            if(dataObject.isEmpty()) {
                for(Long member : memberIds) {
                    Row groupmemberRow = new Row("CustomGroupMemberRel");
                    groupmemberRow.set("MEMBER_RESOURCE_ID", member);
                    groupmemberRow.set("GROUP_RESOURCE_ID", groupId);
                    dataObject.addRow(groupmemberRow);
                }
            }else{
                for(Long member : memberIds) {
                    // Searches the loaded rows for this member and creates a row only when none is
                    // found. For example, an existing member {3} and a request for [3, 4] adds
                    // only 4, so repeating the same call adds nothing new.
                    Row groupmemberRow = dataObject.getRow("CustomGroupMemberRel", new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), member, QueryConstants.EQUAL));
                    if(groupmemberRow==null) {
                        groupmemberRow = new Row("CustomGroupMemberRel");
                        groupmemberRow.set("MEMBER_RESOURCE_ID", member);
                        groupmemberRow.set("GROUP_RESOURCE_ID", groupId);
                        dataObject.addRow(groupmemberRow);
                    }
                }
            }
            // One update call writes all the added rows; if nothing was added, the DataObject is
            // passed unchanged.
            SyMUtil.getPersistence().update(dataObject);
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while adding member id to CG via API: ", ex);
            throw ex;
        }
    }

    /**
     * This method will remove members from CG.
     * @param groupId
     * @param memberIds
     * @throws DataAccessException
     */
    public void removeGroupMembers(Long groupId,List<Long> memberIds) throws DataAccessException {
        try{
            Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroupMemberRel", "MEMBER_RESOURCE_ID"), memberIds.toArray(),QueryConstants.IN));
            // Deletes by criteria from the relation table for this group and the given members;
            // ids that are not members of the group match no row and are ignored.
            SyMUtil.getPersistence().delete(criteria);
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while removing member id from CG via API: ", ex);
            throw ex;
        }
    }

    /**
     * 
     * @param customGroupID
     * @param userID
     * @throws DataAccessException
     */
    public DataObject getCGData(Long customGroupID, Long userID) throws DataAccessException, JSONException {
        try {
            // Replaces the default empty criteria of getCGSelectQuery with an exact match on the
            // GROUP_RESOURCE_ID alias, and then lets RBCAQueryProvider rework the query for userID
            // before it is fetched.
            SelectQuery sq = getCGSelectQuery();
            sq.setCriteria(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"), customGroupID, QueryConstants.EQUAL));
            sq = RBCAQueryProvider.getRBCGQueryUsingCG(sq, userID);
            return SyMUtil.getPersistence().get(sq);
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * 
     * @param customGroupID
     * @param userID
     * @throws DataAccessException
     */
    public String getGroupDomain(Long customGroupID, Long userID) throws DataAccessException, JSONException {
        String domain = null;
        try {
            DataObject dataObject = getCGData(customGroupID, userID);
            if(!dataObject.isEmpty()){
                // Returns null both when getCGData returns no rows and when the domain column
                // itself is null; otherwise the value is converted with toString.
                Row resourceRow = dataObject.getRow("Resource");
                domain = resourceRow.get("DOMAIN_NETBIOS_NAME")!=null?resourceRow.get("DOMAIN_NETBIOS_NAME").toString():null;
            }
            return domain;
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Exception while fetch cg with id via API: ", ex);
            throw ex;
        }
    }

    /**
     * 
     * @param searchKey
     * @param userID
     * @param from
     * @param maxResult
     * @throws DataAccessException
     */
    public DataObject getCGDataObject(String searchKey, Long userID, Integer from, Integer maxResult, Boolean smart, String viewName) throws DataAccessException {
        SelectQuery sq = getCGSelectQuery();
        Criteria criteria = null;
        DataObject dataObject = null;
        try {
            // Categories 1 and 5 are always allowed. The double-brace initializer makes an
            // anonymous mutable ArrayList, so more categories can be appended below.
            final List<Integer> supportedCGCategory = new ArrayList<Integer>() {
                {
                    add(1);
                    add(5);
                }
            };
            // Users in the All_Managed_Computer role also get categories 10, 2 and 11, which makes
            // five allowed categories in all.
            if (SoMUserHandler.isUserInRole(userID, "All_Managed_Computer")) {
                supportedCGCategory.add(10);
                supportedCGCategory.add(2);
                supportedCGCategory.add(11);
            }
            // Only groups with GROUP_TYPE 1 are listed; every later filter is ANDed onto this one.
            criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), 1, QueryConstants.EQUAL);
            // With smart true and a non-empty viewName, the DCM API returns the query rebuilt with
            // its audit table. A null smart fails on unboxing and, like any other
            // non-DataAccessException error, is rethrown wrapped below.
            if (smart && viewName != null && !viewName.isEmpty()) {
                sq = SMPAPIFactoryProvider.getDCMAPI().includeAuditTable(viewName, sq);
            }
            if (searchKey != null && !searchKey.equalsIgnoreCase("")) {
                // A null or empty searchKey adds no name filter; otherwise the resource name must
                // contain the key, with the caller's text passed unchanged.
                criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), searchKey, QueryConstants.CONTAINS, false));
            }
            Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);
            SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
            // The category sort is chosen only when the DeviceControl add-on applies and the
            // product is the free security edition; in every other case the query is sorted by
            // name ascending.
            boolean isDCPSecurityAddonActive = securityAddOnFlags.isAddonApplicable(DCM_ADDON_NAME);
            SortColumn freeEditionSort = null;
            if (isDCPSecurityAddonActive) {
                logger.log(Level.INFO, "DCP Addon is in Active State");
                if (securityAddOnFlags.isSecurityFreeEdition()) {
                    freeEditionSort = new SortColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), false);
                }
            }
            // Both choices are appended to whatever sort list the query already has; nothing is
            // replaced.
            if (freeEditionSort == null) {
                sq.addSortColumn(new SortColumn(Column.getColumn("Resource", "NAME"), true));
            }
            else {
                sq.addSortColumn(freeEditionSort);
            }
            criteria = criteria.and(cri);
            sq.setCriteria(criteria);
            ArrayList<String> smpAdminRoleList = new ArrayList<>(SMPCoreConstants.SMP_MODULE_ADMINS.values());
            // True when the login holds any one of the SMP module admin roles listed in
            // SMP_MODULE_ADMINS.
            boolean isScopedAdmin = isUserInRoleList(userID, smpAdminRoleList);
            boolean isAllScope = DMUserHandler.isUserInRole(userID, "All_Managed_Computer");
            // Device and file views, and scoped admins who also have all-computer scope, go
            // through the two-argument RBCA rewrite; every other caller goes through the variant
            // that passes false.
            if (((viewName != null && !viewName.isEmpty()) && (viewName.equalsIgnoreCase("device") || viewName.equalsIgnoreCase("file"))) || (isScopedAdmin && isAllScope)) {
                sq = RBCAQueryProvider.getRBCGQueryUsingCG(sq, userID);
            }
            else {
                sq = RBCAQueryProvider.getRBCGQueryUsingCG(sq, userID, false);// RBCA modified query for all cg
            }

            // Paging applies only when both from and maxResult are non-null; otherwise every
            // matching row is returned.
            if (from != null && maxResult != null) {
                sq.setRange(new Range(from, maxResult));
            }
            // Distinct is set after all joins have been added, so it covers the final query that
            // is fetched.
            sq.setDistinct(true);
            dataObject = SyMUtil.getPersistence().get(sq);
        }
        catch (Exception e) {
            // DataAccessException is rethrown. Any other error is logged with its message and
            // rethrown wrapped in one.
            if (e instanceof DataAccessException) {
                throw (DataAccessException) e;
            }
            logger.log(Level.SEVERE, e.getMessage());
            throw new DataAccessException(e.getMessage(), e);
        }
        return dataObject;
    }

    public DataObject getCGDataObject(String searchKey, Long userID, Long from, Long maxResult, Boolean smart, String viewName, Boolean isAssociated, Integer moduleID) throws DataAccessException {
        Criteria criteria = null;
        SelectQuery sq = getCGSelectQuery();
        // isAssociated true keeps groups associated with the module, false keeps groups with no
        // association, and null skips this block.
        if (isAssociated != null) {
            if (isAssociated) {
                // For the DLP module, association means an inner join to the derived table of
                // groups linked to the module's config id from SMP_CONFIG.
                if (moduleID.intValue() == SMPCoreConstants.DLP_MODULE_ID) {
                    DerivedTable derivedTable = getDerivedAssociateTable(SMPCoreConstants.SMP_CONFIG.get(moduleID));
                    sq.addJoin(new Join(Table.getTable("CustomGroup"), derivedTable, new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.INNER_JOIN));
                }
                else {
                    // Other modules replace the base query with getAssociatedCG. The criteria then
                    // require Resource type 101, the current customer, a collection that is not
                    // deleted, and a policy that is not deleted, has status 2 and has the module's
                    // policy type.
                    sq = getAssociatedCG();
                    criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_TYPE"), 101, QueryConstants.EQUAL);
                    criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), CustomerInfoUtil.getInstance().getCustomerId(), QueryConstants.EQUAL));
                    criteria = criteria.and(new Criteria(Column.getColumn("Collection", "IS_DELETED"), false, QueryConstants.EQUAL));

                    criteria = criteria.and(new Criteria(Column.getColumn("Policy", "STATUS"), 2, QueryConstants.EQUAL));
                    criteria = criteria.and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL));
                    criteria = criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), SMPCoreConstants.SMP_POLICY_TYPE.get(moduleID), QueryConstants.EQUAL));
                }
            }
            else {
                DerivedTable derivedTable = getDerivedAssociateTable(SMPCoreConstants.SMP_CONFIG.get(moduleID));
                // The left join to the derived table, together with a null GROUP_RESOURCE_ID on
                // the derived side, keeps only the groups that the derived table does not list.
                sq.addJoin(new Join(Table.getTable("CustomGroup"), derivedTable, new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.LEFT_JOIN));
                Criteria unAssocCrit = new Criteria(new Column("DerivedAssociateCGTable", "GROUP_RESOURCE_ID"), null, QueryConstants.EQUAL);
                // On this branch criteria is still null, so the unassociated test becomes the
                // whole criteria built so far.
                criteria = (criteria != null) ? criteria.and(unAssocCrit) : unAssocCrit;
            }
        }
        final List<Integer> supportedCGCategory = new ArrayList<Integer>() {
            {
                add(1);
                add(5);
            }
        };

        // Unlike the six-argument version, categories 10, 2 and 11 are added only when the audit
        // table is not joined, so the smart view is limited to categories 1 and 5.
        if (smart && viewName != null && !viewName.isEmpty()) {
            sq = SMPAPIFactoryProvider.getDCMAPI().includeAuditTable(viewName, sq);
        }
        else if (SoMUserHandler.isUserInRole(userID, "All_Managed_Computer")) {
            supportedCGCategory.add(10);
            supportedCGCategory.add(2);
            supportedCGCategory.add(11);
        }
        // GROUP_TYPE 1 is ANDed onto any association criteria built above, or becomes the first
        // criteria when there are none.
        if (criteria == null) {
            criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), 1, QueryConstants.EQUAL);
        }
        else {
            criteria = criteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), 1, QueryConstants.EQUAL));
        }
        if (searchKey != null && !searchKey.equalsIgnoreCase("")) {
            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "NAME"), searchKey, QueryConstants.CONTAINS, false));
        }
        Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);
        // Appended to any sort the base query already holds; the query from getAssociatedCG has no
        // sort of its own, so there this is the only order.
        sq.addSortColumn(new SortColumn(Column.getColumn("Resource", "NAME"), true));
        criteria = criteria.and(cri);
        sq.setCriteria(criteria);
        // Always uses the two-argument RBCA rewrite, whatever the view or admin role.
        sq = RBCAQueryProvider.getRBCGQueryUsingCG(sq, userID);// RBCA modified query for getAllCG
        if (from != null && maxResult != null) {
            // The Long paging values are narrowed with intValue, so values outside the int range
            // wrap instead of failing.
            sq.setRange(new Range(from.intValue(), maxResult.intValue()));
        }
        sq.setDistinct(true);
        return SyMUtil.getPersistence().get(sq);
    }

    /**
     * Builds a subquery of the GROUP_RESOURCE_ID values of groups whose filters reach collections
     * holding config data of configID. Callers join to it by the alias DerivedAssociateCGTable and
     * its GROUP_RESOURCE_ID column.
     */
    private static DerivedTable getDerivedAssociateTable(Integer configID) {

        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCustomGroupRel"));
        selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
        // The join to ConfigData both links CONFIG_DATA_ID and restricts CONFIG_ID, so the config
        // filter sits inside the join condition rather than in the WHERE clause.
        Criteria joinCriteria = new Criteria(Column.getColumn("CfgDataToCollection", "CONFIG_DATA_ID"), Column.getColumn("ConfigData", "CONFIG_DATA_ID"), QueryConstants.EQUAL).and(new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), configID, QueryConstants.EQUAL));

        selectQuery.addJoin(new Join("CfgDataToCollection", "ConfigData", joinCriteria, Join.INNER_JOIN));
        Column resourseIDColumn = new Column("FilterToCustomGroupRel", "GROUP_RESOURCE_ID");
        selectQuery.addSelectColumn(resourseIDColumn);
        return new DerivedTable("DerivedAssociateCGTable", selectQuery);
    }

    /**
     * Starts from CustomGroup and joins FilterToCustomGroupRel, then hands the query to
     * SMPPolicyDataProvider. The join that follows begins at CfgDataToCollection, and
     * getCGDataObject filters on Policy, so the returned query must already contain both tables.
     */
    private SelectQuery getAssociatedCG() {
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
        // A column-to-column criteria, used as the join condition between CfgDataToCollection and
        // Collection.
        Criteria collectionCriteria = new Criteria(new Column("CfgDataToCollection", "COLLECTION_ID"), new Column("Collection", "COLLECTION_ID"), QueryConstants.EQUAL);
        selectQuery.addJoin(new Join("CustomGroup", "FilterToCustomGroupRel", new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.INNER_JOIN));
        selectQuery = SMPPolicyDataProvider.getPolicyCustomGroupAssociationQuery(selectQuery);
        selectQuery.addJoin(new Join("CfgDataToCollection", "Collection", collectionCriteria, Join.INNER_JOIN));
        selectQuery.addJoin(new Join("Collection", "DCUsersCollectionMapping", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
        // Resource is joined last, and the same columns as in getCGSelectQuery are selected, so
        // the bean conversion reads this query's rows the same way.
        selectQuery.addJoin(new Join("CustomGroup", "Resource", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "NAME"));
        selectQuery.addSelectColumn(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "DESCRIPTION"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
        selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_TYPE"));
        return selectQuery;
    }



    // ///////// Support method ////////////
    private SelectQuery addUserCGScopeCriteria(Long userId, SelectQuery sq) {
        // For users who do not manage all computers, inner-joins UserCustomGroupMapping on the
        // group's resource id and keeps only rows for this login, ANDed with any existing
        // criteria. Users who manage all computers get the query back unchanged.
        Criteria criteria = sq.getCriteria();

        if (!SoMUserHandler.isUserManagingAllComputers(userId)) {
            Join userJoin = new Join("Resource", "UserCustomGroupMapping", new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.INNER_JOIN);

            sq.addJoin(userJoin);
            sq.addSelectColumn(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"));
            sq.addSelectColumn(Column.getColumn("UserCustomGroupMapping", "GROUP_RESOURCE_ID"));

            Criteria userCriteria = new Criteria(Column.getColumn("UserCustomGroupMapping", "LOGIN_ID"), userId, QueryConstants.EQUAL);
            if (criteria != null) {
                criteria = criteria.and(userCriteria);
            }
            else {
                criteria = userCriteria;
            }
            sq.setCriteria(criteria);
        }

        return sq;

    }

    private SelectQuery getCGSelectQuery() {
        // Base query for group listings. The inner join to CustomGroup keeps only resources that
        // are groups, and CustomGroup.RESOURCE_ID is selected under the alias GROUP_RESOURCE_ID,
        // which getCGData filters on.
        SelectQueryImpl sq = new SelectQueryImpl(Table.getTable("Resource"));
        // CGJoin
        Join join = new Join("Resource", "CustomGroup", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN);
        sq.addJoin(join);

        // Select COlumn
        sq.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
        sq.addSelectColumn(Column.getColumn("Resource", "NAME"));
        sq.addSelectColumn(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID", "GROUP_RESOURCE_ID"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "DESCRIPTION"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
        sq.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_TYPE"));

        // SortCOlumn
        SortColumn sortCol = new SortColumn(Column.getColumn("Resource", "NAME"), true);
        // Inserting at position 0 places the name sort ahead of any sort that callers add later.
        sq.addSortColumn(sortCol, 0);

        return sq;

    }
    
    @Deprecated
    public boolean isOutOfScopeCG(Long cgResourceID,Long loggedInUserID,Long loggedInUserScope) throws Exception {
        // A group whose creator is the caller is never out of scope. Otherwise, when the
        // isCompCGShareSettingsEnabled parameter is true, the group is out of scope only for scope
        // 1 or 2, and in every other case it is out of scope. For example, creator 5, caller 7,
        // sharing on and scope 0 gives false.
        Long cgCreatedByUser = (Long)DBUtil.getValueFromDB("CustomGroupExtn", "RESOURCE_ID", cgResourceID, "CREATED_BY");
        if(loggedInUserID.equals(cgCreatedByUser)) {
            return false;
        }else if(Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"))) {
            return (loggedInUserScope == 1L) || (loggedInUserScope == 2L);
        }else {
            return true;
        }
    }

    public boolean isOutOfScopeCGBasedOnModule(Long cgResourceID, Long loggedInUserID, Long loginId, String module) throws Exception {
        // Looks up the login scope from loginId and delegates to the five-argument form, which
        // needs that scope.
        Long loggedInUserScope = SoMUserHandler.getLoginScope(loginId);
        return isOutOfScopeCGBasedOnModule(cgResourceID, loggedInUserID, loginId, loggedInUserScope, module);
    }

    public boolean isOutOfScopeCGBasedOnModule(Long cgResourceID, Long loggedInUserID, Long loginId, Long loggedInUserScope, String module) throws Exception {
        // A missing creator gives null, and the equals test is then false, so the sharing rules
        // decide the result.
        Long cgCreatedByUser = (Long) DBUtil.getValueFromDB("CustomGroupExtn", "RESOURCE_ID", cgResourceID, "CREATED_BY");
        if (loggedInUserID.equals(cgCreatedByUser)) {
            return false;
        }
        else if (Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"))) {
            // With sharing on, a scope-0 login whose module has an admin role mapped is out of
            // scope only when it lacks that role; any other scope or unmapped module is out of
            // scope. For example, scope 0 for a mapped module whose role the login holds gives
            // false.
            return ((loggedInUserScope == 0L) && (SMPCoreConstants.SMP_MODULE_ADMINS.containsKey(module))) ? !DMUserHandler.isUserInRole(loginId, SMPCoreConstants.SMP_MODULE_ADMINS.get(module)) : true;
        }
        else {
            return true;
        }
    }
    
    public boolean isUserInRoleList(Long loginID, ArrayList roleList) {
        Criteria aaaLoginIDCrit;
        DataObject adminDO;
        boolean userRoleStatus = false;
        try {
            // The LOGIN_ID criteria is passed on to getLoginDOForAAARoleList, where it is ANDed
            // with the role-name filter.
            aaaLoginIDCrit = new Criteria(Column.getColumn("AaaAccount", "LOGIN_ID"), loginID, QueryConstants.EQUAL, false);
            adminDO = getLoginDOForAAARoleList(roleList, aaaLoginIDCrit);
            // A null or empty result means the login holds none of the listed roles, and any
            // exception is logged and also read as false.
            if (adminDO != null && !adminDO.isEmpty()) {
                userRoleStatus = true;
            } else {
                userRoleStatus = false;
            }
            logger.log(Level.FINE, "USERROLESTATUS",userRoleStatus);//NO I18N
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while checking user in role list by given login ID :",e);//NO I18N
        }
        return userRoleStatus;
    }

    public DataObject getLoginDOForAAARoleList(ArrayList roleList, Criteria criteria) {
        SelectQueryImpl sq;
        DataObject loginDO = null;
        try {
            // Joins AaaRole to AaaAuthorizedRole to AaaAccount, so each result row is an account
            // holding one of the named roles.
            sq = new SelectQueryImpl(Table.getTable("AaaRole"));
            Join aaaAuthorizedRoleJoin = new Join("AaaRole", "AaaAuthorizedRole", new String[] { "ROLE_ID" }, new String[] { "ROLE_ID" }, Join.INNER_JOIN);
            Join aaaAccountJoin = new Join("AaaAuthorizedRole", "AaaAccount", new String[] { "ACCOUNT_ID" }, new String[] { "ACCOUNT_ID" }, Join.INNER_JOIN);
            sq.addJoin(aaaAuthorizedRoleJoin);
            sq.addJoin(aaaAccountJoin);
            sq.addSelectColumn(Column.getColumn("AaaAccount", "LOGIN_ID"));
            sq.addSelectColumn(Column.getColumn("AaaAccount", "ACCOUNT_ID"));
            // Role names are matched with IN against roleList, and the caller's criteria, when
            // given, is ANDed onto that filter.
            Criteria aaaRoleNameCrit = new Criteria(Column.getColumn("AaaRole", "NAME"), roleList.toArray(), QueryConstants.IN, false);
            if (criteria != null) {
                aaaRoleNameCrit = aaaRoleNameCrit.and(criteria);
            }
            sq.setCriteria(aaaRoleNameCrit);
            logger.log(Level.FINE, "getLoginIDsForAAARoleName query : ", RelationalAPI.getInstance().getSelectSQL(sq));//NO I18N
            loginDO = SyMUtil.getPersistence().get(sq);
            // A match returns the DataObject and no match returns null. After an exception,
            // loginDO is returned, which is still null unless the fetch itself had completed.
            if (!loginDO.isEmpty()) {
                return loginDO;
            }
            return null;
        } catch (Exception e) {
            logger.log(Level.WARNING, "Exception while getting LoginIDs From AAARoleName :",e);//NO I18N
            return loginDO;
        }
    }
    public List<Long> getLoginIdBasedCGList(Long loginId, String addOn) {
        List<Long> cgList = new ArrayList<>();
        String sourceMethod = "getLoginIdBasedCGList";
        try {
            // Groups are limited to the current customer, in addition to the type, category and
            // RBCA filters below.
            Long customerID = CustomerInfoUtil.getInstance().getCustomerId();
            final List<Integer> supportedCGCategory = new ArrayList<Integer>() {
                {
                    add(1);
                    add(5);
                }
            };
            // Adds the same three extra categories as getCGDataObject for logins in the
            // All_Managed_Computer role.
            if (SoMUserHandler.isUserInRole(loginId, "All_Managed_Computer")) {
                supportedCGCategory.add(2);
                supportedCGCategory.add(10);
                supportedCGCategory.add(11);
            }

            SelectQuery sq = new SelectQueryImpl(Table.getTable("CustomGroup"));
            //Join
            sq.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
            //Criteria and other conditions
            Criteria criteria = new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), 1, QueryConstants.EQUAL);

            criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
            Criteria cri = new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), supportedCGCategory.toArray(), QueryConstants.IN);

            SecurityAddOnFlags securityAddOnFlags = SecurityAddOnFlags.getInstance();
            // The add-on to test comes from the caller; a null or empty addOn skips the
            // free-edition category sort, and the query then has no sort at all.
            if (addOn != null && !addOn.isEmpty()) {
                boolean isDCPSecurityAddonActive = securityAddOnFlags.isAddonApplicable(addOn);
                if(isDCPSecurityAddonActive) {
                    logger.log(Level.INFO, "Addon is in Active State");
                    if (securityAddOnFlags.isSecurityFreeEdition()) {
                        sq.addSortColumn(new SortColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), false));
                    }
                }
            }
            criteria = criteria.and(cri);
            sq.setCriteria(criteria);
            // Uses the RBCA variant that passes false, as the non-admin path of getCGDataObject
            // does.
            sq = RBCAQueryProvider.getRBCGQueryUsingCG(sq, loginId, false);// RBCA modified query for getAllCG
            // Logins with CA_Write get one more Resource join, and the query is passed to
            // SQLGeneratorForMSP for its customer criteria.
            if (DMUserHandler.isUserInRole(loginId, "CA_Write")) {
                sq.addJoin(new Join("CustomGroup", "Resource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                SQLGeneratorForMSP.getInstance().getCustomerCriteriaAppendedQuery(sq);
            }
            // Only the group id is selected, and the ids are read from the CustomGroup rows. Any
            // failure is logged and the ids collected so far, possibly none, are returned.
            sq.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
            DataObject dataObject = SyMUtil.getPersistence().get(sq);
            if(!dataObject.isEmpty()){
                Iterator iterator = dataObject.getRows("CustomGroup");
                while (iterator.hasNext()) {
                    Row resourceRow = (Row) iterator.next();
                    cgList.add((Long) resourceRow.get("RESOURCE_ID"));
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "SMPResourceService : "+sourceMethod+":: Exception while getting CGs List" + cgList, e);
        }
        return cgList;
    }

    public List<Long> getLoginIdBasedCGListForScopedUser(Long loginId) throws Exception {
        List<Long> cgList = new ArrayList<>();
        // Delegates to CustomGroupCoreUtil with an empty search string, the value 1, this login
        // and the user id from the auth API, and then collects the Resource ids; a null or empty
        // result gives an empty list.
        DataObject dataObject = CustomGroupCoreUtil.getCustomGroupListDOWithinTechScopeForScopedUser("", 1, loginId, ApiFactoryProvider.getAuthUtilAccessAPI().getUserID());
        if(dataObject!=null && !dataObject.isEmpty()){
            Row resourceRow;
            Iterator iterator = dataObject.getRows("Resource");
            while (iterator.hasNext()) {
                resourceRow = (Row) iterator.next();
                cgList.add((Long) resourceRow.get("RESOURCE_ID"));
            }
        }
        return cgList;
    }

    public SelectQuery getCGResourceQuery(Long userId, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, List<Long> officeIDs) {
        // Same query as getCustomGroupResourceQuery, with platformID fixed at -1.
        return getCustomGroupResourceQuery(userId,customGroupID,module,cgCategory,customerID,computerStr,officeIDs,-1);
    }

    public SelectQuery getCustomGroupResourceQuery(Long userId, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, List<Long> officeIDs,int platformID) {
        String sourceMethod = "getCustomGroupResourceQuery";
        SelectQuery selectQuery = null;
        boolean isAllMgComputer = false;
        boolean isDynamicCG = false;
        // The ALL_COMPUTER_GROUP category joins CustomGroup by the group id alone instead of
        // through memberships, and category 2 takes the dynamic path. Every other category goes
        // through CustomGroupMemberRel.
        if (cgCategory == SMPResourceUtil.ALL_COMPUTER_GROUP) {
            isAllMgComputer = true;
        }else if(cgCategory == 2) {
            isDynamicCG = true;
        }
        try {
            if(!isDynamicCG){
                // The non-dynamic paths start from Resource with inner joins to ManagedComputer
                // and SecurityManagedResource, so only resources that have rows in both tables can
                // appear.
                selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
                selectQuery.addJoin(new Join("Resource", "ManagedComputer", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                if (!isAllMgComputer) {
                    selectQuery.addJoin(new Join("Resource", "CustomGroupMemberRel", new String[]{"RESOURCE_ID"}, new String[]{"MEMBER_RESOURCE_ID"}, Join.INNER_JOIN));
                    selectQuery.addJoin(new Join("CustomGroupMemberRel", "CustomGroup", new String[]{"GROUP_RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
                }else {
                    Criteria groupCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, QueryConstants.EQUAL);
                    // The join condition never refers to Resource, so each resource of the
                    // customer is paired with the single selected group row.
                    selectQuery.addJoin(new Join("Resource", "CustomGroup", groupCriteria, Join.INNER_JOIN));
                }
                selectQuery.setCriteria(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL, false));
            }else {
                // Dynamic groups take their base query from SMPResourceUtil for the module's
                // platform and the customer, and the group is then joined the same way as in the
                // all-computer case.
                selectQuery = new SMPResourceUtil().getDynamicCGQuery(customGroupID, SMPCoreConstants.SMP_MODULE_PLATFORM.get(module), customerID);
                Criteria groupCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupID, QueryConstants.EQUAL);
                selectQuery.addJoin(new Join("Resource", "CustomGroup", groupCriteria, Join.INNER_JOIN));
            }
            // Every path filters on ManagedComputer, so the query from getDynamicCGQuery must
            // contain that table as well.
            Criteria crit = new Criteria(Column.getColumn("ManagedComputer", "MANAGED_STATUS"), 61, QueryConstants.EQUAL);
            if (SyMUtil.isStringValid(computerStr)) {
                crit = crit.and(new Criteria(new Column("Resource", "NAME"), computerStr, QueryConstants.CONTAINS, false));
            }
            // Existing criteria are kept and ANDed with the status filter and the optional name
            // filter.
            crit = (selectQuery.getCriteria() != null) ? selectQuery.getCriteria().and(crit) : crit;
            selectQuery.setCriteria(crit);
            // The RBCA rewrite runs before the group-id and branch-office restrictions are added.
            selectQuery = RBCAQueryProvider.getRBCAQueryUsingCG(selectQuery, userId);//RBCA
            // restrict to the group and the groups mapped to it
            if (customGroupID!=null && customGroupID>0) {

                // A null or non-positive customGroupID skips this restriction. Otherwise the IN
                // list holds whatever ids CustomGroupUtil returns for the single requested group.
                Set<Long> cgList=CustomGroupUtil.getAllMappedCGIds(Collections.singletonList(customGroupID));
                selectQuery.setCriteria(selectQuery.getCriteria().and(new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgList.toArray(), QueryConstants.IN)));
            }
            // Runs only for a non-empty office list; each resource must then belong, through
            // BranchMemberResourceRel, to one of the given offices.
            if(officeIDs!=null && !officeIDs.isEmpty()){
                selectQuery.addJoin(new Join("Resource","BranchMemberResourceRel",new String[]{"RESOURCE_ID"},new String[]{"RESOURCE_ID"},Join.INNER_JOIN));
                Criteria branchCriteria=new Criteria(Column.getColumn("BranchMemberResourceRel","BRANCH_OFFICE_ID"),officeIDs.toArray(),QueryConstants.IN);
                Criteria officecriteria=(selectQuery.getCriteria()!= null) ? selectQuery.getCriteria().and(branchCriteria) : branchCriteria;
                selectQuery.setCriteria(officecriteria);
            }
            // As the last step, the module's add-on provider adjusts the query for platformID.
            selectQuery = AddonSpecificQueryProviderFactory.getObjByModule(module).getResourceQuery(selectQuery,platformID);
        } catch (Exception e) {
            // Failures are only logged, so callers get back whatever selectQuery held at that
            // moment, which may be null or partly built.
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception occurred", new Object[]{sourceClass, sourceMethod}, e);
        }
        return selectQuery;
    }

    public List<ResourceNameBean> getCGResource(Long userId, Long customGroupID, int module, int cgCategory, Long customerID, String computerStr, Long startIndex, Long limit, List<Long> officeIDs, int platformID) throws DataAccessException {
        String sourceMethod = "getCGResource";
        SelectQuery selectQuery = getCustomGroupResourceQuery(userId, customGroupID, module, cgCategory, customerID, computerStr, officeIDs, platformID);
        // Selects id, name and domain, and distinct removes rows that the joins repeat.
        selectQuery.addSelectColumn(new Column("Resource", "RESOURCE_ID"));
        selectQuery.addSelectColumn(new Column("Resource", "NAME"));
        selectQuery.addSelectColumn(new Column("Resource", "DOMAIN_NETBIOS_NAME"));
        selectQuery.setDistinct(true);
        // Id ascending is appended after any sort that the query builder or add-on provider has
        // already set.
        selectQuery.addSortColumn(new SortColumn(new Column("Resource", "RESOURCE_ID"), true));
        // A default window of 5 rows from index 0 is replaced only when both startIndex and limit
        // are given. For example, startIndex 10 and limit 20 returns at most 20 rows starting at
        // row 10.
        selectQuery.setRange(new Range(0, 5));
        if (startIndex != null && limit != null) {
            selectQuery.setRange(new Range(startIndex.intValue(), limit.intValue()));
        }
        // The fetch is outside the try block, so its DataAccessException reaches the caller; the
        // catch below covers only reading the rows.
        DataObject resourceDO = SyMUtil.getPersistence().get(selectQuery);
        List<ResourceNameBean> resourceNameList = new ArrayList<ResourceNameBean>();
        try {
            if (!resourceDO.isEmpty()) {
                Iterator i = resourceDO.getRows("Resource");
                while (i.hasNext()) {
                    ResourceNameBean resourceName = new ResourceNameBean();
                    Row r = (Row) i.next();
                    // The id is read through toString and parsed back as a long, so any numeric
                    // column type stored there yields the same Long.
                    resourceName.setResourceID(Long.parseLong(r.get("RESOURCE_ID").toString()));
                    resourceName.setResourceName(r.get("NAME").toString());
                    resourceName.setDomainName(r.get("DOMAIN_NETBIOS_NAME").toString());
                    resourceNameList.add(resourceName);
                }
            }
        } catch (DataAccessException e) {
            logger.log(Level.INFO, "Exception on "+sourceMethod, e);
        }
        return resourceNameList;
    }

    public int getCGResourceCount(Long userId, Long customGroupID, int module, int cgCategory, Long customerID,Integer platformID) throws Exception {
        String sourceMethod = "getCGResourceCount";
        // Counts by Resource.RESOURCE_ID, without a name filter, and restricts to the branch
        // offices whose HAS_MASTERAGENT is false. A null platformID fails when it is unboxed to
        // int.
        SelectQuery selectQuery = getCustomGroupResourceQuery(userId, customGroupID, module, cgCategory, customerID, null, getBranchOfficeIds(customerID,false),platformID);
        return DBUtil.getRecordCount(selectQuery, "Resource", "RESOURCE_ID");
    }
    public ArrayList<Long> getBranchOfficeIds(Long customerID,Boolean isDsEnabled){
        String sourceMethod = "getBranchOfficeIds";
        ArrayList<Long> branchOfficeIds = new ArrayList<Long>();
        DataObject dataObject = null;
        try {
            // Keeps the customer's branch offices whose HAS_MASTERAGENT equals isDsEnabled. Errors
            // are logged, and the ids collected so far are returned.
            Criteria criteria = new Criteria(Column.getColumn("BranchOfficeDetails", "HAS_MASTERAGENT"), isDsEnabled, QueryConstants.EQUAL)
                    .and(new Criteria(Column.getColumn("BranchOfficeDetails", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
            // The DLP metadata API fetches the branch office rows for this criteria; a null result
            // is treated the same as an empty one.
            dataObject = DLPApiFactoryProvider.getDLPMetaDataApi().getBranchOfficeDO(criteria);
            if(dataObject!=null && !dataObject.isEmpty()){
                Iterator iterator = dataObject.getRows("BranchOfficeDetails");
                while (iterator.hasNext()) {
                    Row  branchRow= (Row) iterator.next();
                    branchOfficeIds.add((Long)branchRow.get("BRANCH_OFFICE_ID"));
                }
            }
        }catch (Exception e){
            SMPLogUtil.addLog(logger, Level.SEVERE, "{0} :: {1} :: Exception occurred", new Object[]{sourceClass, sourceMethod}, e);
        }
        return branchOfficeIds;
    }
    public HashMap getCustomGroupCategory(List<Long> customGroupList) {
        HashMap<Long, Integer> cgCategory = new HashMap<>();
        try {
            // Maps each listed group id found in CustomGroup to its GROUP_CATEGORY. Ids with no
            // row are absent from the map, and on an error the partly filled map is returned.
            Criteria criGroupId = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), customGroupList.toArray(), QueryConstants.IN);
            SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroup"));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
            selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
            selectQuery.setCriteria(criGroupId);

            DataObject groupDO = SyMUtil.getPersistence().get(selectQuery);
            if (!groupDO.isEmpty()) {
                Iterator iterator = groupDO.getRows("CustomGroup");
                while (iterator.hasNext()) {
                    Row row = (Row) iterator.next();
                    cgCategory.put(row.getLong("RESOURCE_ID"), row.getInt("GROUP_CATEGORY"));
                }
            }

        }
        catch (Exception e) {
            logger.log(Level.SEVERE, "Exception in isCriteriaGroup ", e);
        }
        return cgCategory;
    }
    /**
     * to check the scope of cg
     * @param userId
     * @param cgId
     * @param addOn
     * @param forview true for checks applicable for read and false for checks applicable for write
     * @return
     * @throws DCAPIException
     */
    public boolean isCGAccessible(Long userId, Long cgId,String addOn,boolean forview) throws DCAPIException {
        // Logins with the Common_Write role pass at once, without any scope lookup.
        if (DMUserHandler.isUserInRole(userId, "Common_Write")) {
            return true;
        }
        Long scopeId;
        try {
            // A failed scope lookup becomes an internal-error DCAPIException instead of a false
            // result.
            scopeId = SoMUserHandler.getLoginScope(userId);
        } catch (DataAccessException e) {
            logger.log(Level.SEVERE, "Exception Occurred while Accessing the scope...", e);
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Exception Occurred while Accessing the scope");
        }

        // The group counts as visible when it appears in getLoginIdBasedCGList for the add-on.
        // That method logs its own errors and returns what it has, so a failure there looks like a
        // missing group and ends in FORBIDDEN.
        boolean isCGAccessible = getLoginIdBasedCGList(userId, addOn).contains(cgId);
        // For write checks by logins whose scope is not 0, every member must also be accessible.
        // For example, scope 1, forview false and a visible group sends the decision to
        // isAllResourcesAccessible.
        if (isCGAccessible && scopeId != 0L && !forview) {
            isCGAccessible = isAllResourcesAccessible(userId, cgId);
        }
        if (!isCGAccessible) {
            // The method never returns false: a denied group throws FORBIDDEN with
            // RESOURCE_NOT_IN_SCOPE and the message key.
            throw new DCAPIException(Response.Status.FORBIDDEN, DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE, "dc.rest.api.smp.cg_not_accessible");
        }
        return isCGAccessible;
    }
    private boolean isAllResourcesAccessible(Long userId, Long cgId) throws DCAPIException {
        // The subquery lists every resource mapped to this login in UserResourceMapping and is
        // joined under the alias subQuery.
        SelectQuery subQuery = new SelectQueryImpl(Table.getTable("UserResourceMapping"));
        subQuery.setCriteria(new Criteria(Column.getColumn("UserResourceMapping", "LOGIN_ID"), userId, QueryConstants.EQUAL));
        subQuery.addSelectColumn(Column.getColumn("UserResourceMapping", "RESOURCE_ID"));

        DerivedTable derivedTable = new DerivedTable("subQuery", subQuery);
        SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CustomGroupMemberRel"));
        // The left join keeps every member of the group and leaves the derived columns null for
        // members the login is not mapped to.
        selectQuery.addJoin(new Join(Table.getTable("CustomGroupMemberRel"), derivedTable, new String[] { "MEMBER_RESOURCE_ID" }, new String[] { "RESOURCE_ID" },
                Join.LEFT_JOIN));

        Criteria criteria = new Criteria(Column.getColumn("CustomGroupMemberRel", "GROUP_RESOURCE_ID"), cgId, QueryConstants.EQUAL);
        // Counts only the group's members that have no mapping for the login, taking the column
        // through the derived table's alias.
        criteria = criteria.and(new Criteria(Column.getColumn(derivedTable.getTableAlias(), "RESOURCE_ID"), null, QueryConstants.EQUAL));
        selectQuery.setCriteria(criteria);
        try {
            // Returns true only when that count is zero. For example, members {1, 2, 3} with
            // mapped {1, 2} counts 1 and gives false, while a group with no members gives true.
            return DBUtil.getRecordCount(selectQuery, "CustomGroupMemberRel", "MEMBER_RESOURCE_ID") > 0 ? false : true;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Exception Occurred while getting record count", e);
            throw new DCAPIException(DCAPIErrorCodes.INTERNAL_ERROR, "Exception Occurred while getting record count");
        }

    }
}
