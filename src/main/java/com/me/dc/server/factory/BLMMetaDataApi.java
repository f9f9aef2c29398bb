/*
 * Declares the BLM module's configuration and metadata operations, which callers reach through
 * BLMApiFactoryProvider.getBLMMetaDataApi. The implementation behind the interface is looked up at
 * run time by the key BLM_MODULE_SERVICE_API.
 */
package com.me.dc.server.factory;

import com.me.dc.common.api.utils.DCAPIException;
import com.me.dc.uac.api.v1.model.DCUser;
import com.me.devicemanagement.framework.server.exception.SyMException;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

public interface BLMMetaDataApi {
	Hashtable persistConfiguration(Long collectionId, Map configProperties, DCUser dcUser) throws DCAPIException;
  void addOrUpdateMetaData(String aMetaDataName, long aResourceID, Set<String> aDataSet) throws SyMException;
	Hashtable persistModifiedSingleConfig(Long configID, Long customerId, Map collnAndConfigProperties, DCUser dcUser) throws DCAPIException;

}
