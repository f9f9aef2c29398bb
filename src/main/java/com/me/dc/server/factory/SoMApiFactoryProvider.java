/*
 * Looks up the implementation registered under DC_META_DATA_API and casts it to DcMetaDataAPI,
 * which throws ClassCastException on any other type.
 */
package com.me.dc.server.factory;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

public class SoMApiFactoryProvider extends ApiFactoryProvider
{
	public static DcMetaDataAPI getDcMetaDataAPI()
	{
		return (DcMetaDataAPI) ApiFactoryProvider.getImplClassInstance("DC_META_DATA_API");
	}
}
