/*
 * Wraps the framework DMSDownloadUtil so that every download is requested under the db-sync
 * component. The five-argument downloadFile does all the work, and the shorter overloads pass a
 * null path with isLocal true, so the framework decides where the file lands. For a non-local
 * request, a successful download is copied to the caller's path, and a failed copy rewrites the
 * event's status. getMetaJsonDownloadUrl joins the CRS base URL with a meta JSON path read from
 * the database.
 */
package com.adventnet.sym.server.crawler.util;

import com.adventnet.persistence.Row;
import com.me.devicemanagement.framework.server.dms.DMSDownloadEvent;
import com.me.devicemanagement.framework.server.dms.DMSDownloadUtil;
import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;
import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;
import com.me.devicemanagement.framework.server.util.DBUtil;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DBSyncDMSDownloadUtil {

	private DMSDownloadUtil fwDmsDownloadUtil = null;
	private static final Logger LOGGER = Logger.getLogger("CRSLogger");
	
	private DBSyncDMSDownloadUtil() {
		fwDmsDownloadUtil = DMSDownloadUtil.getInstance();
	}
	
	/**
	 * Returns a new object on each call and caches nothing, so callers do not share one instance.
	 */
	public static synchronized DBSyncDMSDownloadUtil getInstance() {
		return new DBSyncDMSDownloadUtil();
	}
	
	public DMSDownloadEvent downloadFile(String feature, String destinationPath, boolean isLocal,
			Properties formData, Properties headers) throws Exception {
		
		LOGGER.log(Level.INFO, "Going to download -- {0}", feature);
		// With isLocal true the framework gets destinationPath directly; with isLocal false it
		// gets null and the file is copied afterwards.
		DMSDownloadEvent downloadEvent = fwDmsDownloadUtil.downloadRequestedFileForComponent(
				DBSyncDMSDownloadConstants.DB_SYNC_COMPONENT, feature, ((isLocal)?destinationPath:null), formData, headers);
		
		if(downloadEvent == null) {
			LOGGER.log(Level.SEVERE,"Download status returned as null");
			return null;
		}
		
		DownloadStatus downloadStatus = downloadEvent.getDownloadStatus();
		// Status 0 counts as success here. For example, isLocal false with a path set and status 0
		// copies the file, while a nonzero status leaves the file where the framework put it.
		if(!isLocal && destinationPath != null && (downloadStatus.getStatus() == 0)) {
			LOGGER.log(Level.INFO,"Copying downloaded file to {0}" , destinationPath);
			boolean fileCopyStatus = ApiFactoryProvider.getFileAccessAPI().copyFile(downloadEvent.getDestinationLocation(), destinationPath);
			LOGGER.log(Level.INFO,"File copy status: {0}" , ((fileCopyStatus)?"Success":"Failed"));
			if(!fileCopyStatus) {
				// A failed copy turns a successful event into code 10008, so callers that check
				// the status see the copy error instead of success.
				downloadStatus.setStatus(10008);
				downloadStatus.setErrorMessage("Failed to copy file - "+feature);
				downloadStatus.setErrMsgKey("Failed to copy file - "+feature);
				downloadStatus.setErrMsgArgs("NO_I18N");
			}
		}
		LOGGER.log(Level.INFO,"Download URL: {0}" , downloadEvent.getCrsFilePath());
		LOGGER.log(Level.INFO,"Download status: {0} - {1}" , new Object[] {(downloadStatus.getStatus()==0)?"Success": String.valueOf(downloadStatus.getStatus()) , downloadStatus.getErrorMessage()});
		
		return downloadEvent;
	}
	
	/**
	 * Passes a null path with isLocal true, so the framework receives null and the copy step never
	 * runs.
	 */
	public DMSDownloadEvent downloadFile(String feature, Properties formData, Properties headers) throws Exception {
		return downloadFile(feature, null, true, formData, headers);
	}
	
	public DMSDownloadEvent downloadFile(String feature, Properties headers) throws Exception {
		return downloadFile(feature, null, headers);
	}
	
	public DMSDownloadEvent downloadFile(String feature) throws Exception {
		return downloadFile(feature, null, null);
	}
	
	public String getMetaJsonDownloadUrl()
	{
		String componentMetaJson = DBSyncDMSDownloadConstants.COMPONENT_META_JSON;
		try
		{
			// A stored COMPONENT_META_JSON value replaces the constant default; if the lookup
			// throws, the error is logged and the default is kept.
			Row row = DBUtil.getRowFromDB("DMSDownloadComponents","COMPONENT_NAME",DBSyncDMSDownloadConstants.DB_SYNC_COMPONENT);
			if(row != null)
			{
				componentMetaJson = (String)row.get("COMPONENT_META_JSON") ;
			}
		}
		catch(Exception ex)
		{
			LOGGER.log(Level.SEVERE, "Exception occurred in getMetaJsonDownloadUrl method", ex);
		}
	   return ApiFactoryProvider.getUtilAccessAPI().getCrsBaseUrl() + "/" + componentMetaJson ;
	}
}
