/*
 * Each public reader builds a SelectQuery, runs it through DMDataSetWrapper.executeQuery and turns
 * the rows into ids, maps or beans. groupPolicyQuery and collectionGroupQuery hold the shared
 * joins. values collects one column without duplicates and keeps the order in which rows arrive.
 * Besides the static logger no state is shared, so the methods can be called in any order.
 * getDomainNameResourceMap fills a map the caller passes in, so repeated calls with the same map
 * accumulate.
 */
package com.me.smp.common.collections;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DMDataSetWrapper;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.me.smp.common.api.v1.model.CustomGroupBean;
import com.me.smp.common.util.SMPResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the links between custom groups, collections and policies. A group reaches a policy
 * through FilterToCustomGroupRel, FilterToCollection, CfgDataToCollection and CFGDataToPolicy; a
 * config name ("Device", "BitLocker", "AppGroup"...) is a Policy.POLICY_TYPE. Errors are logged and
 * give the empty answer.
 */
public class SMPPolicyDataProvider {
	private static final Logger LOGGER = Logger.getLogger("ECFWLogger");

	/**
	 * Adds the joins from FilterToCustomGroupRel up to Policy to a query that already holds
	 * FilterToCustomGroupRel.
	 */
	public static SelectQuery getPolicyCustomGroupAssociationQuery(SelectQuery selectQuery) {
		// All four joins are inner, so a group row survives only when a filter, a collection,
		// config data and a policy all exist along the chain.
		selectQuery.addJoin(new Join("FilterToCustomGroupRel", "FilterToCollection", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CFGDataToPolicy", "Policy", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
		// Returns the same query object it was given, changed in place.
		return selectQuery;
	}

	/**
	 * The lowest collection id linking the group to a policy of this type, or -1 when none does.
	 */
	public Long getCollectionIDAssociatedToGroup(Long groupId, String configName) {
		try {
			SelectQuery selectQuery = groupPolicyQuery(groupId, configName);
			selectQuery.addSelectColumn(Column.getColumn("CfgDataToCollection", "COLLECTION_ID"));
			// The ascending sort makes the first id the lowest, and values keeps that order while
			// dropping repeats. For example, rows 42, 42 and 57 give [42, 57], so 42 is returned.
			selectQuery.addSortColumn(new SortColumn("CfgDataToCollection", "COLLECTION_ID", true));
			List<Long> collectionIDs = values(selectQuery, "COLLECTION_ID");
			if (!collectionIDs.isEmpty()) {
				return collectionIDs.get(0);
			}
		} catch (Exception ex) {
			// A failure also falls through to -1, so callers see the same value for an error and
			// for no match.
			LOGGER.log(Level.SEVERE, "Exception while getting the collection of group " + groupId, ex);
		}
		return -1L;
	}

	/**
	 * The policies of this type, not deleted, that reach the group and belong to the customer.
	 */
	public List<Long> getPolicyIDAssociatedToGroup(Long grpId, final String configName, Long customerID) {
		try {
			SelectQuery selectQuery = groupPolicyQuery(grpId, configName);
			// Inner join, so a policy without a PolicyToCustomerRel row is dropped.
			selectQuery.addJoin(new Join("Policy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
			Criteria criteria = new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL);
			// getCriteria holds the group and type criteria set by groupPolicyQuery. Extending
			// them rather than replacing them keeps the result limited to this group and type.
			selectQuery.setCriteria(selectQuery.getCriteria().and(criteria).and(new Criteria(Column.getColumn("Policy", "IS_DELETED"), false, QueryConstants.EQUAL)));
			selectQuery.addSelectColumn(Column.getColumn("Policy", "POLICY_ID"));
			return values(selectQuery, "POLICY_ID");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the policies of group " + grpId, ex);
		}
		return new ArrayList<>();
	}

	/**
	 * The custom groups the collection targets.
	 */
	public List<Long> getGroupIDAssociatedToCollection(Long collectionID) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCollection"));
			// Inner join, so a filter that links no custom group adds no row.
			selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
			selectQuery.setCriteria(new Criteria(Column.getColumn("FilterToCollection", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL));
			selectQuery.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
			// A group reached through several filters of the same collection is returned once,
			// because values removes repeats.
			return values(selectQuery, "GROUP_RESOURCE_ID");
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the groups of collection " + collectionID, ex);
		}
		return new ArrayList<>();
	}

	@Deprecated
	public HashMap<String, List<Long>> getDomainNameResourceMap(List<Long> products) {
		// Passes a null customer id, so resources of any customer are read, and collects them into
		// a new empty map.
		return getDomainNameResourceMap(null, products, new HashMap<>());
	}

	/**
	 * Adds each resource to the list of its domain in the given map; a null customer id reads
	 * resources of every customer.
	 */
	public HashMap<String, List<Long>> getDomainNameResourceMap(Long customerID, List<Long> products, HashMap<String, List<Long>> domainResourceMap) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
			// The ids in products are matched against Resource.RESOURCE_ID with an IN criteria
			// built from the list's array.
			Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), products.toArray(), QueryConstants.IN);
			if (customerID != null) {
				criteria = criteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
			}
			selectQuery.setCriteria(criteria);
			selectQuery.addSelectColumn(Column.getColumn("Resource", "RESOURCE_ID"));
			selectQuery.addSelectColumn(Column.getColumn("Resource", "DOMAIN_NETBIOS_NAME"));
			DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
			while (ds.next()) {
				// computeIfAbsent creates a domain's list the first time that domain is seen. A
				// null DOMAIN_NETBIOS_NAME becomes the HashMap's null key.
				List<Long> resources = domainResourceMap.computeIfAbsent((String) ds.getValue("DOMAIN_NETBIOS_NAME"), domain -> new ArrayList<>());
				Long resourceID = (Long) ds.getValue("RESOURCE_ID");
				// Skips ids already listed, which matters when the caller reuses a map. For
				// example, resource 9 in domain WG added on two calls stays [9].
				if (!resources.contains(resourceID)) {
					resources.add(resourceID);
				}
			}
		} catch (Exception ex) {
			// On failure the map is returned holding whatever rows were added before the error.
			LOGGER.log(Level.SEVERE, "Exception while getting the domains of resources " + products, ex);
		}
		return domainResourceMap;
	}

	/**
	 * The collection's row of CollectionMetaData (targetType, applyType, platFormID, configID,
	 * collectionID), or null when it has none.
	 */
	public HashMap<String, Object> getCollectionMetaData(final Long collectionID) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CollectionMetaData"));
			selectQuery.setCriteria(new Criteria(Column.getColumn("CollectionMetaData", "COLLECTION_ID"), collectionID, QueryConstants.EQUAL));
			// All columns are selected, but only five are copied. The map keys are camel-case
			// names, with platFormID spelled as shown, and callers must use them exactly.
			selectQuery.addSelectColumn(Column.getColumn("CollectionMetaData", "*"));
			DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
			// Only the first matching row is read.
			if (ds.next()) {
				HashMap<String, Object> metaData = new HashMap<>();
				metaData.put("targetType", ds.getValue("TARGET_TYPE"));
				metaData.put("applyType", ds.getValue("APPLY_TYPE"));
				metaData.put("platFormID", ds.getValue("PLATFORM_ID"));
				metaData.put("configID", ds.getValue("CONFIG_ID"));
				metaData.put("collectionID", ds.getValue("COLLECTION_ID"));
				return metaData;
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the meta data of collection " + collectionID, ex);
		}
		return null;
	}

	public int osPlatformCollectionContains(Long collectionID, String appName) {
		// Wraps the single id in an immutable one-element list and uses the list form.
		return osPlatformCollectionContains(Collections.singletonList(collectionID), appName);
	}

	/**
	 * The OS of the collections' target computers: 1 Windows only, 2 Mac only, 4 both, -1 none.
	 */
	public int osPlatformCollectionContains(List<Long> collectionIDs, String appName) {
		try {
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("CollnToResources"));
			// Inner join, so collection resources without a Computer row add no platform.
			selectQuery.addJoin(new Join("CollnToResources", "Computer", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			selectQuery.setCriteria(new Criteria(Column.getColumn("CollnToResources", "COLLECTION_ID"), collectionIDs.toArray(), QueryConstants.IN));
			selectQuery.addSelectColumn(Column.getColumn("Computer", "OS_PLATFORM"));
			selectQuery.setDistinct(true);
			DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
			Set<Object> platforms = new HashSet<>();
			while (ds.next()) {
				// The values are kept as the objects the dataset returns. The contains checks
				// below use boxed Integer 1 and 2, so they match only when the column comes back
				// as Integer.
				platforms.add(ds.getValue("OS_PLATFORM"));
			}
			// For example, platforms {1, 2} give 4, {2} gives 2, and {} or {3} give -1; any other
			// value is ignored.
			if (platforms.contains(1) && platforms.contains(2)) {
				return 4;
			}
			return platforms.contains(1) ? 1 : platforms.contains(2) ? 2 : -1;
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the OS of collections " + collectionIDs, ex);
		}
		return -1;
	}

	/**
	 * The customer's collections of this config (ConfigData.CONFIG_ID) that target no "all
	 * computers" group, the only group the free edition targets.
	 */
	public List<Long> getCollectionIdsWithoutFreeEditionCGTarget(final Integer platformType, final Long customerId) {
		// A list rather than a set keeps the ascending collection order from the sort.
		List<Long> collectionIDs = new ArrayList<>();
		try {
			// The customer criteria names CollnToCustomerRel, which is joined on the next line
			// after collectionGroupQuery returns; platformType is passed as the config id filter.
			SelectQuery selectQuery = collectionGroupQuery(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL), platformType);
			selectQuery.addJoin(new Join("CfgDataToCollection", "CollnToCustomerRel", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
			selectQuery.addSortColumn(new SortColumn("FilterToCollection", "COLLECTION_ID", true));
			Set<Long> freeEditionTargeted = new HashSet<>();
			DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
			while (ds.next()) {
				// A collection that reaches several groups gives one row per group; it is listed
				// once, and marked if any of its groups has the all-computers category.
				Long collectionID = (Long) ds.getValue("COLLECTION_ID");
				if (!collectionIDs.contains(collectionID)) {
					collectionIDs.add(collectionID);
				}
				// Compares by value with the boxed GROUP_CATEGORY, which matches only when the
				// column comes back as Integer.
				if (Integer.valueOf(SMPResourceUtil.ALL_COMPUTER_GROUP).equals(ds.getValue("GROUP_CATEGORY"))) {
					freeEditionTargeted.add(collectionID);
				}
			}
			// Removal waits until after the loop because a collection's all-computers row may come
			// after its other rows.
			collectionIDs.removeAll(freeEditionTargeted);
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the collections of config " + platformType, ex);
		}
		// After an error mid-loop the ids gathered so far are returned, possibly including
		// collections that removeAll would have taken out.
		return collectionIDs;
	}

	/**
	 * The target group of each of the collections, limited to the config (ConfigData.CONFIG_ID)
	 * when one is given. A collection without a group is left out.
	 */
	public HashMap<Long, CustomGroupBean> getGroupDetailsAssociatedToCollection(List<Long> collectionIDs, Integer platformTypeId) {
		HashMap<Long, CustomGroupBean> groupDetails = new HashMap<>();
		try {
			// A null platformTypeId reads across all configs.
			SelectQuery selectQuery = collectionGroupQuery(new Criteria(Column.getColumn("FilterToCollection", "COLLECTION_ID"), collectionIDs.toArray(), QueryConstants.IN), platformTypeId);
			DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
			while (ds.next()) {
				CustomGroupBean customGroupBean = new CustomGroupBean();
				customGroupBean.setResourceID((Long) ds.getValue("GROUP_RESOURCE_ID"));
				customGroupBean.setCgCategory((Integer) ds.getValue("GROUP_CATEGORY"));
				// When a collection targets several groups, each row overwrites the previous one,
				// so the map keeps whichever group's row comes last.
				groupDetails.put((Long) ds.getValue("COLLECTION_ID"), customGroupBean);
			}
		} catch (Exception ex) {
			LOGGER.log(Level.SEVERE, "Exception while getting the groups of collections " + collectionIDs, ex);
		}
		return groupDetails;
	}

	private static SelectQuery groupPolicyQuery(Long groupId, String configName) {
		SelectQuery selectQuery = getPolicyCustomGroupAssociationQuery(new SelectQueryImpl(Table.getTable("FilterToCustomGroupRel")));
		Criteria criteria = new Criteria(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"), groupId, QueryConstants.EQUAL);
		selectQuery.setCriteria(criteria.and(new Criteria(Column.getColumn("Policy", "POLICY_TYPE"), configName, QueryConstants.EQUAL)));
		// Distinct keeps repeated paths through several filters or config data from producing
		// duplicate rows.
		selectQuery.setDistinct(true);
		return selectQuery;
	}

	/**
	 * Collections with their target groups (COLLECTION_ID, GROUP_RESOURCE_ID, GROUP_CATEGORY)
	 * matching the criteria, limited to the config when one is given.
	 */
	private static SelectQuery collectionGroupQuery(Criteria criteria, Integer configID) {
		SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("FilterToCollection"));
		selectQuery.addJoin(new Join("FilterToCollection", "FilterToCustomGroupRel", new String[] { "FILTER_ID" }, new String[] { "FILTER_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("FilterToCustomGroupRel", "CustomGroup", new String[] { "GROUP_RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
		// Inner joins throughout, so a collection without a custom-group filter or config data
		// drops out; that is why getGroupDetailsAssociatedToCollection leaves such collections
		// out.
		selectQuery.addJoin(new Join("FilterToCollection", "CfgDataToCollection", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
		selectQuery.addJoin(new Join("CfgDataToCollection", "ConfigData", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
		if (configID != null) {
			criteria = criteria.and(new Criteria(Column.getColumn("ConfigData", "CONFIG_ID"), configID, QueryConstants.EQUAL));
		}
		selectQuery.setCriteria(criteria);
		selectQuery.addSelectColumn(Column.getColumn("FilterToCollection", "COLLECTION_ID"));
		selectQuery.addSelectColumn(Column.getColumn("FilterToCustomGroupRel", "GROUP_RESOURCE_ID"));
		selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
		selectQuery.setDistinct(true);
		return selectQuery;
	}

	/**
	 * Keeps the order of first appearance, which getCollectionIDAssociatedToGroup relies on to
	 * return the lowest id. It casts each value to Long, so the column must hold Long values.
	 */
	private static List<Long> values(SelectQuery selectQuery, String columnName) throws Exception {
		List<Long> values = new ArrayList<>();
		DMDataSetWrapper ds = DMDataSetWrapper.executeQuery(selectQuery);
		while (ds.next()) {
			Long value = (Long) ds.getValue(columnName);
			if (!values.contains(value)) {
				values.add(value);
			}
		}
		return values;
	}
}
