/*
 * Narrows a caller's SelectQuery to security-managed computers on chosen OS platforms. It does
 * this by inner-joining SecurityManagedResource and Computer onto whichever anchor table,
 * ManagedComputer or Resource, the query already holds. The query passed in is changed in place
 * and the same object is returned.
 */
package com.me.smp.common.dataprovider;

import com.adventnet.ds.query.Column;
import com.adventnet.ds.query.Criteria;
import com.adventnet.ds.query.Join;
import com.adventnet.ds.query.QueryConstants;
import com.adventnet.ds.query.SelectQuery;
import com.adventnet.ds.query.Table;
import com.me.smp.common.constants.SMPPolicyDataConstants;

public class SecurityComputerQueryProvider 
{

	/**
	 * Uses the DCP_SUPPORTED_PLATFORM list from SMPPolicyDataConstants as the platform filter.
	 */
	public static SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery) 
	{
		return getSecurityManagedComputerQuery(selectQuery, SMPPolicyDataConstants.DCP_SUPPORTED_PLATFORM);
	}

	/**
	 * Tables already in the query are not joined again, so the platform filter is added only when
	 * this method adds the Computer join. With neither ManagedComputer nor Resource present, the
	 * query comes back unchanged.
	 */
	public static SelectQuery getSecurityManagedComputerQuery(SelectQuery selectQuery, Integer[] supportedPlatform) 
	{
		boolean managedResourceTableCheck = selectQuery.getTableList().contains(new Table("ManagedComputer"));
		boolean securityManagedResourceTableCheck = selectQuery.getTableList().contains(new Table("SecurityManagedResource"));
		boolean resourceTableCheck = selectQuery.getTableList().contains(new Table("Resource"));
		boolean computerTableCheck = selectQuery.getTableList().contains(new Table("Computer"));
		// A null list falls back to the single platform value 1; an empty array is passed to the
		// IN condition as is.
		if(supportedPlatform == null)
		{
			supportedPlatform = new Integer[]{1};
		}
		// ManagedComputer wins when both anchor tables are present, so Resource is then not used
		// as the join source.
		if (managedResourceTableCheck) 
		{
			if (!securityManagedResourceTableCheck) 
			{
				selectQuery.addJoin(new Join("ManagedComputer", "SecurityManagedResource", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			}
			if (!computerTableCheck) 
			{
				// Building the join from a Criteria puts the OS_PLATFORM IN condition into the
				// inner join's ON clause, which drops computers on other platforms.
				Criteria criteria = new Criteria(Column.getColumn("ManagedComputer", "RESOURCE_ID"), Column.getColumn("Computer", "RESOURCE_ID"), QueryConstants.EQUAL);
				criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), supportedPlatform, QueryConstants.IN));
				selectQuery.addJoin(new Join("ManagedComputer", "Computer", criteria, Join.INNER_JOIN));
			}
		} 
		else if (resourceTableCheck) 
		{
			if (!securityManagedResourceTableCheck) 
			{
				selectQuery.addJoin(new Join("Resource", "SecurityManagedResource", new String[] { "RESOURCE_ID" }, new String[] { "RESOURCE_ID" }, Join.INNER_JOIN));
			}
			if (!computerTableCheck) 
			{
				Criteria criteria = new Criteria(Column.getColumn("Resource", "RESOURCE_ID"), Column.getColumn("Computer", "RESOURCE_ID"), QueryConstants.EQUAL);
				criteria = criteria.and(new Criteria(Column.getColumn("Computer", "OS_PLATFORM"), supportedPlatform, QueryConstants.IN));
				selectQuery.addJoin(new Join("Resource", "Computer", criteria, Join.INNER_JOIN));
			}
		}

		return selectQuery;
	}
}
