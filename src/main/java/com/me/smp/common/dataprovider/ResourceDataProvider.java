/*
 * Static lookups against the Resource, CustomGroup and ManagedComputer tables, each fetching
 * matching rows and reading one column from the first row. Every method catches and logs its own
 * exceptions and returns a fallback, and the fallbacks differ: null for names and IDs, 0 for group
 * and resource types, 0L for the customer ID, an empty string for the friendly name and -1 for the
 * group category. Callers must test for the fallback of the method they call.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.SelectQueryImpl;
import com.adventnet.ds.query.Table;
import com.adventnet.persistence.DataObject;
import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.customer.CustomerInfoUtil;
import com.me.devicemanagement.framework.server.logger.SyMLogger;
import com.me.devicemanagement.framework.server.util.SyMUtil;

import java.util.logging.Logger;

public class ResourceDataProvider {
	
	private static final String SOURCE_CLASS = "ResourceDataProvider";
	private static final Logger SM_LOGGER = Logger.getLogger("ECFWLogger");
	
	public static String getGroupName(Long groupID) {
		
		String sourceMethod = "getGroupName";
		String groupName = null;
		
		try {
			DataObject groupDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource","RESOURCE_ID"), groupID, QueryConstants.EQUAL));
			// No matching resource leaves groupName null.
			if(groupDo != null && !groupDo.isEmpty())
				groupName = (String)groupDo.getFirstRow("Resource").get("NAME");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return groupName;
	}
	
	public static Integer getGroupType(Long groupId)
	{
		String sourceMethod = "getGroupType";
		try
		{
			SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
			// Inner join, so only resources that are custom groups match; any other resource ID
			// gives an empty result and the method returns 0.
			selectQuery.addJoin(new Join("Resource","CustomGroup",new String[]{"RESOURCE_ID"},new String[]{"RESOURCE_ID"},Join.INNER_JOIN));
			Criteria idCriteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"),groupId,QueryConstants.EQUAL);
			selectQuery.setCriteria(idCriteria);
			selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "*"));
			SyMLogger.info(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Query to get Custom Group : "+selectQuery);
			DataObject dobj = SyMUtil.getPersistence().get(selectQuery);
			SyMLogger.debug(SM_LOGGER, SOURCE_CLASS, sourceMethod, "DataObject Obtained : "+dobj);
			// A null GROUP_TYPE value is returned as null, not 0.
			if(!dobj.isEmpty() && dobj.containsTable("CustomGroup"))
			{
				Row row = dobj.getFirstRow("CustomGroup");
				if(row != null)
					return (Integer)row.get("GROUP_TYPE");
			}
		}catch(Exception ex)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",ex);
		}
		return 0;
	}
	
	public static int getResourceType(Long resourceID) {
		
		String sourceMethod = "getResourceType";
		// The value is unboxed into an int, so a null RESOURCE_TYPE throws, is caught and logged,
		// and 0 is returned.
		int resourceType = 0;
		
		try {
			DataObject resourceDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource","RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
			if(resourceDo != null && !resourceDo.isEmpty())
				resourceType = (Integer)resourceDo.getFirstRow("Resource").get("RESOURCE_TYPE");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return resourceType;
	}
	
	public static Long getCustomerIdForResource(Long resourceID) {
		
		String sourceMethod = "getCustomerIdForResource";
		// Starts at 0L rather than null, so an unknown resource and a failed lookup both return
		// 0L.
		Long customerId = 0L;
		
		try {
			DataObject resourceDo = SyMUtil.getPersistence().get("Resource", new Criteria(new Column("Resource","RESOURCE_ID"), resourceID, QueryConstants.EQUAL));
			if(resourceDo != null && !resourceDo.isEmpty())
				customerId = (Long)resourceDo.getFirstRow("Resource").get("CUSTOMER_ID");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return customerId;
	}
	public static Long getUserResourceID(String resourceName) {
		
		String sourceMethod = "getUserResourceID";
		Long resourceID = null;
		
		try {
			// Matches NAME with a false fourth Criteria argument and RESOURCE_TYPE 2; if several
			// rows match, the first row's ID is returned.
			Criteria criteria = new Criteria(new Column("Resource","NAME"), resourceName, QueryConstants.EQUAL,false);
			criteria = criteria.and(new Criteria(new Column("Resource","RESOURCE_TYPE"), 2, QueryConstants.EQUAL));
			DataObject resourceDo = SyMUtil.getPersistence().get("Resource", criteria);
			if(resourceDo != null && !resourceDo.isEmpty())
				resourceID = (Long)resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return resourceID;
	}
	/**
	 * Instance overload that takes the current customer ID from CustomerInfoUtil and delegates to
	 * the static version.
	 */
	public Long getResourceID(String resourceName)
	{
		return getResourceID(resourceName, CustomerInfoUtil.getInstance().getCustomerId());
	}
	public static Long getResourceID(String resourceName,Long customerID) {
		
		String sourceMethod = "getResourceID";
		Long resourceID = null;
		
		try {
			// Name and customer must both match; the resource type is not checked, so a resource
			// of any type with that name can be returned.
			DataObject resourceDo = SyMUtil.getPersistence().get("Resource", 
					(new Criteria(new Column("Resource","NAME"), resourceName, QueryConstants.EQUAL,false)).and(new Criteria(new Column("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL,false)));
			if(resourceDo != null && !resourceDo.isEmpty())
				resourceID = (Long)resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return resourceID;
	}

	public static Long getComputerResourceID(String resourceName) {
		
		String sourceMethod = "getComputerResourceID";
		Long resourceID = null;
		
		try {
			// Unlike getUserResourceID, the name criteria has no fourth argument, and
			// RESOURCE_TYPE must be 1.
			Criteria criteria = new Criteria(new Column("Resource","NAME"), resourceName, QueryConstants.EQUAL);
			criteria = criteria.and(new Criteria(new Column("Resource","RESOURCE_TYPE"), 1, QueryConstants.EQUAL));
			DataObject resourceDo = SyMUtil.getPersistence().get("Resource", criteria);
			if(resourceDo != null && !resourceDo.isEmpty())
				resourceID = (Long)resourceDo.getFirstRow("Resource").get("RESOURCE_ID");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		return resourceID;
	}
	
	public static String getResourceFriendlyName(Long resourceId) {
		
		String sourceMethod = "getResourceFriendlyName";
		String friendlyName = "";
		
		try {
			// Reads ManagedComputer, so a resource with no ManagedComputer row gives an empty
			// string rather than null.
			DataObject resourceDo = SyMUtil.getPersistence().get("ManagedComputer", new Criteria(new Column("ManagedComputer","RESOURCE_ID"), resourceId, QueryConstants.EQUAL));
			if(resourceDo != null && !resourceDo.isEmpty())
				friendlyName = (String)resourceDo.getFirstRow("ManagedComputer").get("FRIENDLY_NAME");
		} catch(Exception e)
		{
			SyMLogger.error(SM_LOGGER, SOURCE_CLASS, sourceMethod, "Exception : ",e);
		}
		
		return friendlyName;
	}
	
			public static Integer getCGCategoryID(Long cgID, Long customerID)
			{
				try
				{
					SyMLogger.info(SM_LOGGER, SOURCE_CLASS, "getCGCategoryID", "invoked");
					Criteria cgCriteria = new Criteria(Column.getColumn("CustomGroup", "RESOURCE_ID"), cgID, QueryConstants.EQUAL);
					// The customer criteria sits on the joined Resource table, so a group of
					// another customer returns -1 like an unknown ID.
					cgCriteria = cgCriteria.and(new Criteria(Column.getColumn("Resource", "CUSTOMER_ID"), customerID, QueryConstants.EQUAL));
					SelectQuery selectQuery = new SelectQueryImpl(Table.getTable("Resource"));
					selectQuery.addJoin(new Join("Resource", "CustomGroup", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" },
							Join.INNER_JOIN));
					selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "RESOURCE_ID"));
					selectQuery.addSelectColumn(Column.getColumn("CustomGroup", "GROUP_CATEGORY"));
					selectQuery.setCriteria(cgCriteria);
					DataObject cgIdDO = SyMUtil.getPersistence().get(selectQuery);
					if (cgIdDO != null && !cgIdDO.isEmpty())
					{
						Row cgRow = cgIdDO.getFirstRow("CustomGroup");
						return (Integer)cgRow.get("GROUP_CATEGORY");
					}
				}
				catch(Exception e)
				{
					SyMLogger.error(SM_LOGGER, SOURCE_CLASS, "getCGCategoryID", "Exception : ",e);
				}
				// -1 covers both no match and failure.
				return -1;
			}
}
