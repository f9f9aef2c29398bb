/*
 * Refreshes add-on metadata for customers. regenerateAddonStatus asks AddOnHandler to regenerate
 * add-on metadata per customer. updatedDSMetaDataFiles resolves each customer to a tenant, keeps
 * those whose tenant data directory holds the agent meta file, and passes that subset to the DC
 * metadata API. Customer IDs arrive as raw List elements and are parsed from their string form.
 */
package com.me.smp.common.util;

import com.manageengine.service.MEDynamicDBHandler;
import com.manageengine.service.MeAgentServerConstants;
import com.me.dc.server.factory.SoMApiFactoryProvider;
import com.me.devicemanagement.framework.addons.AddOnHandler;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SMPAddonUtil
{

    private static String sourceClass = "SMPAddonUtil";
    private static Logger logger = Logger.getLogger("SecurityAddonLogger");

    public void updateAddonStatusTime(String addonName) throws Exception
    {
        String sourceMethod = "updateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        List customerIdList = new ArrayList();
        try
        {
            regenerateCustomerMetaData(customerIdList);
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while updating AddOnStatus - Update Time ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            throw e;
        }
    }

    /**
     * A null or empty list does nothing. Generation stops at the first customer whose ID fails to
     * parse or whose generation throws; customers before it stay updated, and the exception is
     * logged and rethrown.
     */
    public void regenerateAddonStatus(List customerIdList) throws Exception
    {
        String sourceMethod = "regenerateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        AddOnHandler handler = AddOnHandler.getInstance();
        try
        {
            Long customerId;
            if (customerIdList != null && customerIdList.size() > 0)
            {
                for (Object customerID : customerIdList)
                {
                    // Concatenating with an empty string turns Long, Integer or String elements
                    // into text Long.parseLong accepts; for example, Integer 7 becomes "7" and
                    // then 7L.
                    customerId = Long.parseLong(customerID+"");
                    handler.generateAddonsMeta(customerId);
                }
            }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while regenerating addons-status.json  ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            throw e;
        }
    }

    /**
     * The boolean result of updatedDSMetaDataFiles is not checked, and that method catches its own
     * exceptions, so a failed update shows only in its log.
     */
    public void regenerateCustomerMetaData(List customerIdList)
    {
        String sourceMethod = "regenerateAddonStatus";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        try
        {
            if (customerIdList != null && customerIdList.size() > 0)
            {
                updatedDSMetaDataFiles(customerIdList);
            }
        }
        catch(Exception e)
        {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while regenerating master-meta-data.xml  ***  : {2}", new Object[] { sourceClass, sourceMethod, e });
            // Precise rethrow lets this compile without a throws clause, since the try block
            // throws no checked exceptions.
            throw e;
        }
    }
    /**
     * Wraps one ID in a one-element list; a null ID gives a list holding null, which fails parsing
     * as "null" and returns false.
     */
    public boolean updatedDSMetaDataFiles(Long customerId){
                        return updatedDSMetaDataFiles(Arrays.asList(customerId));
    }
    public boolean updatedDSMetaDataFiles(List customerIdList)
    {
        String sourceMethod = "updatedDSMetaDataFiles";
        logger.log(Level.INFO, "{0} : {1} :: invoked", new Object[] { sourceClass, sourceMethod });
        try
        {
            // A null or empty list counts as success and returns true without calling the metadata
            // API.
            if(customerIdList == null || customerIdList.size() == 0)
            {
                logger.log(Level.WARNING, "{0} : {1} :: customer ID wont be {2}", new Object[] { sourceClass, sourceMethod, customerIdList });
                return true;
            }
            Long tenant_id = null;
            Long customerId;
            List<Long> updatedCustomerList = new ArrayList<>();
            for (Object customerID : customerIdList)
            {
                customerId = Long.parseLong(customerID+"");
                // addOrUpdateTenantDetails returns the tenant ID used to locate this customer's
                // client data directory.
                tenant_id = MEDynamicDBHandler.getInstance().addOrUpdateTenantDetails(customerId);
                // Customers whose directory lacks the agent meta file are left out of both
                // metadata calls below.
                if(ApiFactoryProvider.getFileAccessAPI().isFileExists(MeAgentServerConstants.getFullClientDataDirByTargetId(tenant_id)+File.separator+MeAgentServerConstants.meFwAgentMetaFile)) {
					updatedCustomerList.add(customerId);
				}
            }

            // Both calls get the filtered list, which is empty when no customer had the file. Any
            // exception from the loop or these calls returns false, after earlier customers
            // already had their tenant details updated.
            SoMApiFactoryProvider.getDcMetaDataAPI().addOrUpdateCustomerMeta("me-fw-agent",updatedCustomerList);
            SoMApiFactoryProvider.getDcMetaDataAPI().generateCustomerMetaData(updatedCustomerList);
        }
        catch(Exception ex)
        {
            logger.log(Level.SEVERE, "{0} : {1} ::  *** Exception while updating meta - Exception  ***  : {2}", new Object[] { sourceClass, sourceMethod, ex });
            return false;
        }
        return true;
    }
}
