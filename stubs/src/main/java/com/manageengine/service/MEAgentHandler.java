// Stand-in for the host's application-agent registry: reads MeApplicationAgent rows.
package com.manageengine.service;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.SortColumn;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MEAgentHandler
{
	private static final MEAgentHandler INSTANCE = new MEAgentHandler();

	public static MEAgentHandler getInstance()
	{
		return INSTANCE;
	}

	/** The first agent of that name (STATUS only when the row has one), or null when there is none. */
	public JSONObject getMeApplicationAgentByName(String applicationAgentName) throws Exception
	{
		JSONArray agents = getMeApplicationAgents(new Criteria(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_NAME"), applicationAgentName, QueryConstants.EQUAL), null);
		return agents.isEmpty() ? null : agents.getJSONObject(0);
	}

	public JSONArray getMeApplicationAgents(Criteria criteria, SortColumn sortColumn) throws Exception
	{
		SelectQuery query = new SelectQueryImpl(Table.getTable("MeApplicationAgent"));
		query.addSelectColumn(Column.getColumn("MeApplicationAgent", "*"));
		query.setCriteria(criteria);
		query.addSortColumn(sortColumn != null ? sortColumn : new SortColumn(Column.getColumn("MeApplicationAgent", "APPLICATION_AGENT_ID"), true));
		DataObject dataObject = SyMUtil.getPersistence().get(query);
		JSONArray agents = new JSONArray();
		Iterator<Row> rows = dataObject.getRows("MeApplicationAgent");
		while (rows.hasNext()) {
			Row row = rows.next();
			JSONObject agent = new JSONObject();
			agent.put("APPLICATION_AGENT_ID", row.get("APPLICATION_AGENT_ID"));
			agent.put("APPLICATION_AGENT_NAME", row.get("APPLICATION_AGENT_NAME"));
			agent.put("STATUS", row.get("STATUS"));
			agents.put(agent);
		}
		return agents;
	}
}
