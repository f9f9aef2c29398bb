package com.me.smp.common.util;

import com.me.devicemanagement.framework.server.factory.ApiFactoryProvider;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class METrackJSONFileUtil {

	private static Logger logger = Logger.getLogger("METrackLog");

	/**
	 * Resolved against the server.home system property whenever no explicit path is given.
	 */
	private static final String DEVICE_POLICY_FILE_PATH = "conf" +File.separator+"devicePolicyMEData.json";
	/**
	 * This Method will return the tracking parameters as JSON Object from the File
	 * @param filePath - file path of the tracking file, default file under server home if null
	 * @return params - JSON object, null when the file cannot be read or parsed
	 */
	public static JSONObject getParamsFromFile(String filePath)
	{
		// The empty object is returned when the file is missing or empty; a file that cannot be
		// read or parsed gives null, so that no caller writes the empty object over it.
		JSONObject trackingJSON = new JSONObject();

		JSONParser jsonParser = new JSONParser();
		try
		{
			String trackingFile;
			if(filePath != null) {
				trackingFile = filePath;
			}
			else {
				trackingFile = System.getProperty("server.home") + File.separator + DEVICE_POLICY_FILE_PATH;
			}
			String trackingFileData = ApiFactoryProvider.getFileAccessAPI().readFileIntoString(trackingFile);
			if (trackingFileData == null || trackingFileData.isEmpty())
			{
				logger.info("File is not present" + DEVICE_POLICY_FILE_PATH);
				return trackingJSON;
			}
			// A file whose top level is not a JSON object fails this cast and falls through to the
			// null result.
			trackingJSON = (JSONObject) jsonParser.parse(trackingFileData);
		}
		catch (Exception e)
		{
			logger.info("Error while getting FeatureTrackin value" + e.getMessage());
			return null;
		}
		return trackingJSON;
	}
	/**
	 * This method writes the tracking params JSON value to the tracking file
	 * @param trackParams 
	 */
	public static void writeParamsToFile(JSONObject trackParams, String filePath) 
	{
		try 
		{
			String trackingFile;
			if(filePath != null) {
				trackingFile = filePath;
			}
			else {
				trackingFile = System.getProperty("server.home") + File.separator + DEVICE_POLICY_FILE_PATH;
			}
			// The whole file is rewritten with the object's text in the platform's default
			// charset.
			ApiFactoryProvider.getFileAccessAPI().writeFile(trackingFile, trackParams.toJSONString().getBytes());
		}
		catch (Exception e) 
		{
			logger.log(Level.SEVERE, "Error while writing featureTrackingParams",e);
			throw new IllegalStateException("Tracking file not written", e);
		}
	}
	/**
	 * This method gives requested value of given key
	 * @param key
	 * @return value of requested key, null if key not exists
	 */
	public static Object gettrackingParams(String key, String filePath) {

		try {
			JSONObject trackingJSON = getParamsFromFile(filePath);
			// An absent key and an error both return null, so callers cannot tell them apart.
			if(!trackingJSON.containsKey(key)){
				return null;
			}
			return trackingJSON.get(key);
		} catch (Exception e) {
			logger.info("Error while getting featureTracking value" + e.getMessage());
		}
		return null;
	}
	/**
	 * Method to add the given key and its value to JSON Parameter and write to the file
	 * @param key
	 * @param value
	 */
	public static boolean updateJSONParam(String key, Object value, String filePath){
		boolean result=false;
		try {
			// An unreadable file gives null, so put fails and nothing is written over the file.
			JSONObject trackingJSON = getParamsFromFile(filePath);
			trackingJSON.put(key, value);
			writeParamsToFile(trackingJSON, filePath);
			result=true;
		} catch (Exception ex) {
			logger.log(Level.SEVERE,"Exception occured while updating policy count:{0}",new Object[]{ex});
		}
		return result;
	}

}
