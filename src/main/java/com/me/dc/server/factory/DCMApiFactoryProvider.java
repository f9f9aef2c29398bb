package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>
 * This is the factory class to provide the DCM MetaData API instances.
 * <p>
 *
 */
public class DCMApiFactoryProvider extends ApiFactoryProvider
{
	private static final Logger LOGGER = Logger.getLogger(DCMApiFactoryProvider.class.getName());

	/**
	 * To return the instance of DCMMetaDataApi
	 */
	public static DCMMetaDataApi getDCMMetaDataApi()
	{
		// This logs at SEVERE on every call, even though no exception has occurred yet.
		LOGGER.log(Level.SEVERE, "DCMApiFactoryProvider getDCMMetaDataApi Exception before instantiation");
		// The key is a literal here, not a constant, so renaming the registration means editing
		// this string.
		return (DCMMetaDataApi) ApiFactoryProvider.getImplClassInstance("DCM_MODULE_SERVICE_API");
	}

}
