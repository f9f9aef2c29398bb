// Stand-in for the host's queue item: the data and routing fields of one queued message.
package com.me.devicemanagement.framework.server.queue;

public class DCQueueData
{
	public Long customerID;
	public long postTime;
	public Long remoteOfficeID;
	public String fileName;
	public Object queueData;
	public int queueDataType;
	public String zaaid;
}
