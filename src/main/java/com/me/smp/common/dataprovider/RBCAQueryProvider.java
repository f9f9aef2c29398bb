/*
 * Narrows a SelectQuery to what a given login may see by adding joins and criteria in place and
 * returning the same query object. getRBCGQueryUsingCG scopes custom-group queries: users without
 * the All_Managed_Computer role are limited to groups mapped to them, and users who are neither
 * admins nor CA_Write holders are limited to groups they created or that are shared with them. The
 * two limits are ORed, then ANDed onto any existing criteria. getRBCAQueryUsingCG scopes computer
 * or resource queries through UserResourceMapping. Both check which tables the query already lists
 * before joining, to avoid joining a table twice.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.adventnet.sym.server.authentication.SoMUserHandler;
import com.me.dc.customgroup.core.SoMCustomGroupCoreUtil;
import com.me.devicemanagement.framework.server.authentication.DMUserHandler;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RBCAQueryProvider {
	private static Logger logger = Logger.getLogger("WebClientLogger");
	/**
	 * API to get Select Query appended with RBCGAC(User-CGAccess) condition
	 * @param selectQuery
	 * @param loginID
	 * @return selectQuery
	 */	
	public static SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginID) {
		return getRBCGQueryUsingCG(selectQuery, loginID, true);
	}


	/**
	 * API to get Select Query appended with RBCGAC(User-CGAccess) condition
	 * @param selectQuery
	 * @param loginID
	 * @param includeTechCGShare whether groups shared by other technicians are included
	 * @return selectQuery
	 */	
	public static SelectQuery getRBCGQueryUsingCG(SelectQuery selectQuery, Long loginID, boolean includeTechCGShare) {
		//customGroupTableCheck verifies if CustomGroup DO is present in the selectQuery
		boolean customGroupTableCheck = selectQuery.getTableList().contains(new Table("CustomGroup"));
		//filterToCustomGroupCheck verifies if FilterToCustomGroupRel DO is present in the selectQuery
		boolean filterToCustomGroupCheck = selectQuery.getTableList().contains(new Table("FilterToCustomGroupRel"));
		boolean userCGMapTableCheck=selectQuery.getTableList().contains(new Table("UserCustomGroupMapping"));
		// Here "admin" means the All_Managed_Computer role; the created-by step below uses
		// DMUserHandler.isUserInAdminRole instead.
		boolean isAdmin = SoMUserHandler.isUserInRole(loginID, "All_Managed_Computer");


		Criteria cgCriteria = null;
		Criteria createdByCriteria=null;
		Criteria adminUsersUserIdCriteria = null;
		try {
			// If CustomGroup table is not in the selectQuery but FilterToCustomGroupRel is, join CustomGroup through it
			if(!customGroupTableCheck && filterToCustomGroupCheck)
			{
				selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
				// Lets the mapping filter below apply to queries that reach CustomGroup only
				// through FilterToCustomGroupRel.
				customGroupTableCheck = true;
			}
			if(!isAdmin && customGroupTableCheck)
			{
				//join the UserCustomGroupMapping table and its criteria to the SelectQuery (only if resource is custom group
				//And the mapping table is not already added to the query
				if(!userCGMapTableCheck){
					//join the CustomGroup table the UserCustomGroupMapping table
					selectQuery.addJoin(new Join("CustomGroup", "UserCustomGroupMapping", new String[] { "RESOURCE_ID" }, new String[] { "GROUP_RESOURCE_ID" }, Join.LEFT_JOIN));
				}
				// This matches LOGIN_ID = loginID; because the join is LEFT, groups with no
				// mapping row for this user stay in the rows and can still pass through the ORed
				// created-by criteria.
				cgCriteria = getUserMappingCGCriteria(loginID);
			}

			// Users who are neither admins nor CA_Write holders are further limited by who created
			// or owns the group, through CustomGroupExtn.
			if(!DMUserHandler.isUserInAdminRole(loginID) && !DMUserHandler.isUserInRole(loginID, "CA_Write")) {
				boolean CGExtnTableCheck = selectQuery.getTableList().contains(new Table("CustomGroupExtn"));
				if(!CGExtnTableCheck){
					selectQuery.addJoin(new Join("CustomGroup", "CustomGroupExtn",
							new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
				}
				// Falls back to the login user's customer when no current customer is set; the ID
				// scopes the role lookup and share settings.
				Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
				if(customerId == null) {
					customerId = CustomerInfoUtil.getInstance().getCustomerIDForLoginUser();
				}
				// Starts as "created by this user"; the branches below widen it with OR.
				createdByCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), DMUserHandler.getUserID(loginID), QueryConstants.EQUAL);
				boolean isCGShareSettingsEnabled = Boolean.parseBoolean(SyMUtil.getSyMParameter("isCompCGShareSettingsEnabled"));
				// Only when the isCompCGShareSettingsEnabled parameter is true and the user has
				// All_Managed_Computer do groups created by Common_Write or CA_Write holders and
				// by DC-SYSTEM-USER also pass.
				if(isCGShareSettingsEnabled && isAdmin)
				{
					List<String> roleNameList = Arrays.asList("Common_Write", "CA_Write");
					List<Long> adminUsersUserIdList = SoMCustomGroupCoreUtil.getUserIDsForAAARoleName(roleNameList, customerId);
					adminUsersUserIdList.add(DMUserHandler.getUserID("DC-SYSTEM-USER"));
					adminUsersUserIdList.add(null);
					adminUsersUserIdCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "CREATED_BY"), adminUsersUserIdList.toArray(),
							QueryConstants.IN);
					createdByCriteria = createdByCriteria.or(adminUsersUserIdCriteria);
				}
				Map<String, Boolean> shareSettings = SoMCustomGroupCoreUtil.getStaticCGShareSettings(customerId);
				// An empty map or all-false settings skip sharing, as does includeTechCGShare
				// being false.
				if(!shareSettings.isEmpty() && shareSettings.values().stream().anyMatch(Boolean::booleanValue) && includeTechCGShare) {
					List<Long> allowedSet  = new ArrayList<Long>();
					// Filled for the login from DMUserHandler.getLoginId(), not for the loginID
					// argument.
					SoMCustomGroupCoreUtil.addCGSharingTechUserIds(allowedSet,DMUserHandler.getLoginId(), customerId);
					//Adding itself to allowedSet
					allowedSet.add(DMUserHandler.getUserID(loginID));
					// Shared groups pass only when owned by an allowed user and when
					// GROUP_CATEGORY and GROUP_TYPE are both 1.
					Criteria otherTechCGCriteria = new Criteria(Column.getColumn("CustomGroupExtn", "OWNED_BY"), allowedSet.toArray(), QueryConstants.IN);
					otherTechCGCriteria = otherTechCGCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_CATEGORY"), 1, QueryConstants.EQUAL));
					otherTechCGCriteria = otherTechCGCriteria.and(new Criteria(Column.getColumn("CustomGroup", "GROUP_TYPE"), 1, QueryConstants.EQUAL));
					createdByCriteria = createdByCriteria.or(otherTechCGCriteria);
				}
			}

			Criteria totalCriteria = null;
			// Example: a user with neither role on a query holding CustomGroup ends with existing
			// AND (UserCustomGroupMapping.LOGIN_ID = loginID OR CustomGroupExtn.CREATED_BY = own
			// user ID); if only one part was built, that part is used alone.
			if(cgCriteria != null && createdByCriteria != null) {
				totalCriteria = cgCriteria.or(createdByCriteria);
			} else if(createdByCriteria != null) {
				totalCriteria = createdByCriteria;
			} else if(cgCriteria != null) {
				totalCriteria = cgCriteria;
			}
			// When neither part was built, the query's own criteria stay untouched.
			if(totalCriteria != null) {
				Criteria baseCriteria = selectQuery.getCriteria();
				if(baseCriteria != null){
					baseCriteria = baseCriteria.and(totalCriteria);
				}else{
					baseCriteria = totalCriteria;
				}
				selectQuery.setCriteria(baseCriteria);
			}
		}
		catch(Exception e) {
			// Failures are only logged: joins added before the failure stay on the query, and it
			// is returned without the scope criteria.
			logger.log(Level.WARNING,"Exception in setTechnicianScopeCriteria ",e);
		}
		return selectQuery;
	}

	/**
	 * API to get Select Query appended with the user-resource mapping condition for non-admin users
	 * @param selectQuery
	 * @param loginID
	 * @return selectQuery
	 */	
	public static SelectQuery getRBCAQueryUsingCG(SelectQuery selectQuery, Long loginID) {
		boolean managedResourceTableCheck = selectQuery.getTableList().contains(new Table("ManagedComputer"));
		boolean userResMapTableCheck = selectQuery.getTableList().contains(new Table("UserResourceMapping"));
		boolean resourceTableCheck = selectQuery.getTableList().contains(new Table("Resource"));
		boolean isAdmin = SoMUserHandler.isUserInRole(loginID, "All_Managed_Computer");
		// Holders of All_Managed_Computer get the query back unchanged.
		if(!isAdmin)
		{
			Criteria cgCriteria = null;
			// ManagedComputer takes precedence over Resource when both are listed; with neither,
			// nothing is added.
			if(managedResourceTableCheck){
				if(!userResMapTableCheck){
					// Inner join, so only resources with a mapping row remain; the LOGIN_ID
					// criteria then keeps this login's rows.
					selectQuery.addJoin(new Join("ManagedComputer", "UserResourceMapping", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
				}
				cgCriteria = getUserMappingCriteria(loginID);
			}
			else if(resourceTableCheck){
				if(!userResMapTableCheck){
					selectQuery.addJoin(new Join("Resource", "UserResourceMapping", new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
				}
				cgCriteria = getUserMappingCriteria(loginID);
			}
			// Null when neither table is present or criteria building failed; the query then keeps
			// only its own criteria.
			if(cgCriteria != null) {
				Criteria baseCriteria = selectQuery.getCriteria();
				if(baseCriteria != null){
					baseCriteria = baseCriteria.and(cgCriteria);
				}
				else{
					baseCriteria = cgCriteria;
				}
				selectQuery.setCriteria(baseCriteria);
			}
		}
		return selectQuery;
	}

	/**
	 * Returns null instead of throwing, so the caller skips the filter.
	 */
	private static Criteria getUserMappingCriteria(
			Long loginID) {
		try {
			return new Criteria(Column.getColumn("UserResourceMapping","LOGIN_ID"), loginID, QueryConstants.EQUAL);
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}

	private static Criteria getUserMappingCGCriteria(
			Long loginID) {
		try {
			return new Criteria(Column.getColumn("UserCustomGroupMapping","LOGIN_ID"), loginID, QueryConstants.EQUAL);
		} 
		catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
}
