// Stand-in for the host's dynamic custom groups: filter rows of CGFilterCriteria and the Resource query they give.
package com.me.dc.customgroup.core;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.me.devicemanagement.framework.server.util.HostQuery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SoMDynamicCustomGroupUtil {
	/** The group's filter rows in order, as maps of logicalOperator, columnId, comparator and criteriaValue (a list). */
	public static ArrayList getCGFilterCriteria(Long customGroupID) {
		ArrayList criteriaList = new ArrayList();
		for (Object[] row : HostQuery.rows("SELECT LOGICAL_OPERATOR, COLUMN_ID, COMPARATOR, CRITERIA_VALUES FROM CGFilterCriteria"
				+ " WHERE GROUP_ID = ? ORDER BY CRITERIA_ID", customGroupID)) {
			HashMap criteria = new HashMap();
			criteria.put("logicalOperator", row[0]);
			criteria.put("columnId", row[1]);
			criteria.put("comparator", row[2]);
			criteria.put("criteriaValue", Arrays.asList(((String) row[3]).split("\\s*,\\s*")));
			criteriaList.add(criteria);
		}
		return criteriaList;
	}

	/**
	 * A query on Resource (joined on RESOURCE_ID to each other table a column names) whose criteria
	 * are the filter rows joined left to right by each row's and/or; null when there are none.
	 * IN takes every comma-separated value, other comparators the first.
	 */
	public static SelectQuery iterateCriteriaList(ArrayList criteriaList, Long[] resourceIds) {
		if (criteriaList.isEmpty()) {
			return null;
		}
		SelectQuery query = new SelectQueryImpl(Table.getTable("Resource"));
		Criteria criteria = null;
		for (Object item : criteriaList) {
			HashMap row = (HashMap) item;
			String[] column = ((String) row.get("columnName")).split("\\.");
			if (!query.getTableList().contains(new Table(column[0]))) {
				query.addJoin(new Join("Resource", column[0], new String[]{"RESOURCE_ID"}, new String[]{"RESOURCE_ID"}, Join.INNER_JOIN));
			}
			int comparator = (Integer) row.get("criteriaType");
			String[] values = ((String) row.get("criteriaValue")).split(",");
			Criteria next = new Criteria(Column.getColumn(column[0], column[1]), comparator == QueryConstants.IN ? values : values[0], comparator);
			criteria = criteria == null ? next : "or".equalsIgnoreCase((String) row.get("andOr")) ? criteria.or(next) : criteria.and(next);
		}
		if (resourceIds.length > 0) {
			criteria = criteria.and(new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), resourceIds, QueryConstants.IN));
		}
		query.setCriteria(criteria);
		return query;
	}
}
