// Stand-in for the host's download status: 0 on success, else an error code with its message.
package com.me.devicemanagement.framework.server.downloadmgr;

public class DownloadStatus
{
	private int status;
	private String errorMessage;
	private String errMsgKey;
	private String errMsgArgs;

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String msg)
	{
		this.errorMessage = msg;
	}

	public void setErrMsgKey(String key)
	{
		this.errMsgKey = key;
	}

	public void setErrMsgArgs(String args)
	{
		this.errMsgArgs = args;
	}
}
