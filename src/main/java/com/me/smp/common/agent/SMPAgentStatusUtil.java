/*
 * Reads the current time from SyMUtil and builds queue entries that copy the customer and remote
 * office of an existing DCQueueData.
 */
package com.me.smp.common.agent;

import com.me.devicemanagement.framework.server.queue.DCQueueData;
import com.me.devicemanagement.framework.server.util.SyMUtil;

public class SMPAgentStatusUtil {
	
	public static long getCurrentTime() {
		return SyMUtil.getInstance().getCurrentTimeInMillis();
	}
	
	/**
	 * Creates a fresh DCQueueData rather than editing currentQueueData, which must be non-null;
	 * the agentType argument is stored in the zaaid field.
	 */
	public static DCQueueData addAgentStatusDataToQueue(DCQueueData currentQueueData,String fileName, long postTime, String queueData, int queueDataType, String agentType) throws Exception {
		DCQueueData newQueueData = new DCQueueData();
		newQueueData.customerID = currentQueueData.customerID;
		newQueueData.remoteOfficeID = currentQueueData.remoteOfficeID;
		newQueueData.fileName = fileName;
		newQueueData.postTime = postTime;
		newQueueData.queueData = queueData;
		newQueueData.queueDataType = queueDataType;
		newQueueData.zaaid = agentType;
		return newQueueData;
	}
}
