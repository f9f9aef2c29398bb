/*
 * Answers which collections a set of policies reaches and whether those policies account for every
 * policy config in each collection, using grouped count queries over CfgDataToCollection joined to
 * CFGDataToPolicy, and separately stamps a policy's modifier and modification time. The
 * two-argument getCollectionAssociatedToPolicy fills in the current customer and delegates to the
 * three-argument form, which calls getConfigCountAssociatedToCollection only when validateCount is
 * true. Each call builds its own query and shares no mutable state, and the methods log the
 * exceptions they catch instead of rethrowing them, so failures show up as empty or partial maps.
 */
package com.me.smp.common.collections;

import com.adventnet.db.api.RelationalAPI;
import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.DataSet;
import com.adventnet.ds.query.GroupByClause;
import com.adventnet.ds.query.GroupByColumn;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.ds.query.UpdateQuery;
import com.adventnet.ds.query.UpdateQueryImpl;
import com.adventnet.persistence.DataAccessException;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

public class SMPPolicyDataProviderCore implements ISMPPolicyDataProviderCore {
	 /**
	  * Passed as the source-class tag on every warning logged here.
	  */
	 private static final String SOURCE_CLASS = "SMPPolicyDataProviderCore";
	    /**
	     * java.util.logging returns the same logger for the same name, so these warnings join any
	     * other output sent to ECFWLogger.
	     */
	    private static final Logger SM_LOGGER = Logger.getLogger("ECFWLogger");

	    @Override
	    public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount) {
	        // A null customer ID fails when the three-argument form unboxes it in the customerId >
	        // 0L check; that exception is caught and logged there, yielding an empty map.
	        Long customerId = CustomerInfoUtil.getInstance().getCustomerId();
	        return getCollectionAssociatedToPolicy(policyIDs, validateCount, customerId);
	    }

	    /**
	     * Counts, per collection, how many of its CfgDataToCollection config rows belong to the
	     * given policies, then turns each count into a flag. With validateCount true a collection
	     * maps to true only when that count reaches its total config count; with false every
	     * collection found maps to false, so only the key set carries information.
	     */
	    @Override
	    public HashMap<Long, Boolean> getCollectionAssociatedToPolicy(final List<Long> policyIDs, final boolean validateCount,
	            Long customerId) {
	        String sourceMethod = "getCollectionAssociatedToPolicy";
	        HashMap<Long, Boolean> collectionHash = new HashMap<Long, Boolean>();
	        // Collection ID to the number of its config rows linked to the given policies.
	        HashMap<Long, Long> collectionTempHash = new HashMap<Long, Long>();
	        // Collection ID to its total policy config count, filled only when validateCount is
	        // true.
	        HashMap<Long, Long> collectionFullHash = new HashMap<Long, Long>();
	        DataSet ds = null;
	        Connection con = null;
	        SelectQuery selectQuery;
	        try {
	            final RelationalAPI relAPI = RelationalAPI.getInstance();
	            con = relAPI.getConnection();
	            selectQuery = new SelectQueryImpl(Table.getTable("CfgDataToCollection"));
	            // Inner joins drop config rows with no policy link, and the later inner joins
	            // require customer relation rows for both the policy and the collection even when
	            // no customer filter is applied.
	            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
	            selectQuery.addJoin(new Join("CFGDataToPolicy", "PolicyToCustomerRel", new String[] { "POLICY_ID" }, new String[] { "POLICY_ID" }, Join.INNER_JOIN));
	            selectQuery.addJoin(new Join("CfgDataToCollection", "CollnToCustomerRel", new String[] { "COLLECTION_ID" }, new String[] { "COLLECTION_ID" }, Join.INNER_JOIN));
	            Criteria criteria = new Criteria(new Column("CFGDataToPolicy", "POLICY_ID"), policyIDs.toArray(), QueryConstants.IN);
	            // Customer IDs of zero or below skip both customer criteria, so results then span
	            // all customers.
	            if(customerId > 0L) {
	            	criteria = criteria.and(new Criteria(Column.getColumn("PolicyToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
	            	criteria = criteria.and(new Criteria(Column.getColumn("CollnToCustomerRel", "CUSTOMER_ID"), customerId, QueryConstants.EQUAL));
	            }
	            selectQuery.setCriteria(criteria);
	            final List<GroupByColumn> grpColList = new ArrayList<GroupByColumn>();
	            grpColList.add(new GroupByColumn(new Column("CfgDataToCollection", "COLLECTION_ID"), true));
	            selectQuery.setGroupByClause(new GroupByClause(grpColList));
	            Column collectionIdColumn = new Column("CfgDataToCollection", "COLLECTION_ID");
	            Column configDataIdColumn = new Column("CfgDataToCollection", "CONFIG_DATA_ID");
	            // COUNT over CONFIG_DATA_ID within each COLLECTION_ID group; the name CONFIG_COUNT
	            // is what the loop below reads back from the data set.
	            Column configCountColumn = configDataIdColumn.count();
	            configCountColumn.setColumnAlias("CONFIG_COUNT");
	            configCountColumn.setColumnName("CONFIG_COUNT");
	            final ArrayList colList = new ArrayList();
	            colList.add(collectionIdColumn);
	            colList.add(configCountColumn);
	            selectQuery.addSelectColumns(colList);
	            ds = relAPI.executeQuery(selectQuery, con);
	            while (ds.next()) {
	                // Values go through toString and Long.parseLong, so parsing works whatever
	                // numeric type the driver returns for the ID and the count.
	                collectionTempHash.put(Long.parseLong(ds.getValue("COLLECTION_ID").toString()), Long.parseLong(ds.getValue("CONFIG_COUNT").toString()));
	            }
	            ds.close();
	            if (validateCount) {
	                // A collection is fully covered only when all of its policy configs are among the given policies
	                collectionFullHash = this.getConfigCountAssociatedToCollection(collectionTempHash.keySet());
	                for (final Map.Entry<Long, Long> entry : collectionFullHash.entrySet()) {
	                    // Example: collection 7 holds 3 policy configs in total and the given
	                    // policies reach 2, so 3 > 2 gives false; if they reached all 3, equal
	                    // counts give true. Only collections returned by the total-count query
	                    // appear in the result.
	                    if (collectionFullHash.get(entry.getKey()) > collectionTempHash.get(entry.getKey())) {
	                        collectionHash.put(entry.getKey(), Boolean.FALSE);
	                    }
	                    else {
	                        collectionHash.put(entry.getKey(), Boolean.TRUE);
	                    }
	                }
	            }
	            else {
	                // Without validation no total count is fetched, and each collection reached is
	                // reported as false.
	                for (final Map.Entry<Long, Long> entry : collectionTempHash.entrySet()) {
	                    collectionHash.put(entry.getKey(), Boolean.FALSE);
	                }
	            }
	            ds.close();
	        }
	        catch (final Exception e) {
	            // Logged and swallowed, so the caller receives whatever collectionHash held at
	            // that point, usually an empty map.
	            SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
	        }
	        finally {
	            // Runs on success and on failure, so the connection and data set obtained above
	            // are released either way.
	            try {
	                if (con != null) {
	                    con.close();
	                }
	                if (ds != null) {
	                    ds.close();
	                }
	            }
	            catch (final Exception e) {
	                SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
	            }
	        }
	        return collectionHash;
	    }

	    /**
	     * Totals, per collection in collectionIDs, the non-null POLICY_CONFIG_DATA_ID values of
	     * configs linked to any policy, with no customer filter. Collections with no such rows are
	     * absent from the map, and on an exception the map built so far is returned.
	     */
	    @Override
	    public HashMap<Long, Long> getConfigCountAssociatedToCollection(final Set<Long> collectionIDs) {
	        String sourceMethod = "getConfigCountAssociatedToCollection";
	        HashMap<Long, Long> collectionTempHash = new HashMap<Long, Long>();
	        DataSet ds = null;
	        Connection con = null;
	        SelectQuery selectQuery;
	        try {
	            final RelationalAPI relAPI = RelationalAPI.getInstance();
	            con = relAPI.getConnection();
	            selectQuery = new SelectQueryImpl(Table.getTable("CfgDataToCollection"));
	            // The inner join keeps only configs that have a policy link, so unlinked configs
	            // add nothing to the total.
	            selectQuery.addJoin(new Join("CfgDataToCollection", "CFGDataToPolicy", new String[] { "CONFIG_DATA_ID" }, new String[] { "CONFIG_DATA_ID" }, Join.INNER_JOIN));
	            selectQuery.setCriteria(new Criteria(new Column("CfgDataToCollection", "COLLECTION_ID"), collectionIDs.toArray(), QueryConstants.IN));
	            final List<GroupByColumn> grpColList = new ArrayList<GroupByColumn>();
	            grpColList.add(new GroupByColumn(new Column("CfgDataToCollection", "COLLECTION_ID"), true));
	            selectQuery.setGroupByClause(new GroupByClause(grpColList));
	            Column collectionIdColumn = new Column("CfgDataToCollection", "COLLECTION_ID");
	            Column configDataIdColumn = new Column("CFGDataToPolicy", "POLICY_CONFIG_DATA_ID");
	            final Column configCountColumn = configDataIdColumn.count();
	            configCountColumn.setColumnAlias("CONFIG_COUNT");
	            configCountColumn.setColumnName("CONFIG_COUNT");
	            final ArrayList colList = new ArrayList();
	            colList.add(collectionIdColumn);
	            colList.add(configCountColumn);
	            selectQuery.addSelectColumns(colList);
	            ds = relAPI.executeQuery(selectQuery, con);
	            while (ds.next()) {
	                collectionTempHash.put(Long.parseLong(ds.getValue("COLLECTION_ID").toString()), Long.parseLong(ds.getValue("CONFIG_COUNT").toString()));
	            }
	            ds.close();
	        }
	        catch (final Exception e) {
	            SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
	        }
	        finally {
	            try {
	                if (con != null) {
	                    con.close();
	                }
	                if (ds != null) {
	                    ds.close();
	                }
	            }
	            catch (final Exception e) {
	                SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : " + e);
	            }
	        }
	        return collectionTempHash;
	    }
	    
	    /**
	     * Parameters arrive as policy ID, modification time, then modifier ID; the time goes to
	     * MODIFIED_TIME and the user to MODIFIED_BY.
	     */
	    @Override
	    public void updatePolicyMeta(Long policyID, Long modifiedTime,
				Long modifiedBy) {
			String sourceMethod = "updatePolicyMeta";
			UpdateQuery updateQuery = new UpdateQueryImpl("Policy");
			// Only Policy rows whose POLICY_ID equals the given ID are changed.
			Criteria criteria  = new Criteria (Column.getColumn("Policy","POLICY_ID"),policyID,QueryConstants.EQUAL);
			updateQuery.setCriteria(criteria);
			updateQuery.setUpdateColumn("MODIFIED_BY", modifiedBy);
			updateQuery.setUpdateColumn("MODIFIED_TIME", modifiedTime);
			try {
				// Only DataAccessException is caught and logged; the method then returns normally,
				// so callers cannot tell that the update failed.
				SyMUtil.getPersistence().update(updateQuery);
			} catch (DataAccessException e) {
				SyMLogger.warning(SM_LOGGER, SOURCE_CLASS, sourceMethod,
						"Exception caught in while updating the policy time : "
								+ e);
			}
		}

}
