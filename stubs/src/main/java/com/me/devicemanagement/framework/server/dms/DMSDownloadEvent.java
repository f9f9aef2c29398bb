// Stand-in for the host's download result: the status, the file written and the URL it came from.
package com.me.devicemanagement.framework.server.dms;

import com.me.devicemanagement.framework.server.downloadmgr.DownloadStatus;

public class DMSDownloadEvent
{
	private final DownloadStatus downloadStatus;
	private final String destinationLocation;
	private final String crsFilePath;

	DMSDownloadEvent(DownloadStatus downloadStatus, String destinationLocation, String crsFilePath)
	{
		this.downloadStatus = downloadStatus;
		this.destinationLocation = destinationLocation;
		this.crsFilePath = crsFilePath;
	}

	public DownloadStatus getDownloadStatus()
	{
		return downloadStatus;
	}

	public String getDestinationLocation()
	{
		return destinationLocation;
	}

	public String getCrsFilePath()
	{
		return crsFilePath;
	}
}
