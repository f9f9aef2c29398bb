// Stand-in for the host's REST API exception: an error code, a message and the HTTP status it answers with.
package com.me.dc.common.api.utils;

import com.me.dc.common.api.response.DCAPIErrorCodes;

import javax.ws.rs.core.Response;

public class DCAPIException extends Exception
{
	private final int status;
	private final String errorCode;

	public DCAPIException(String errorCode, String message)
	{
		this(statusOf(errorCode), errorCode, message);
	}

	public DCAPIException(String errorCode, String message, String[] args)
	{
		this(errorCode, message);
	}

	public DCAPIException(Response.Status status, String errorCode, String message)
	{
		this(status.getStatusCode(), errorCode, message);
	}

	private DCAPIException(int status, String errorCode, String message)
	{
		super(message);
		this.status = status;
		this.errorCode = errorCode;
	}

	private static int statusOf(String errorCode)
	{
		switch (errorCode) {
			case DCAPIErrorCodes.ACCESS_DENIED:
			case DCAPIErrorCodes.RESOURCE_NOT_IN_SCOPE:
				return 403;
			case DCAPIErrorCodes.INCORRECT_REQUEST_DATA:
			case DCAPIErrorCodes.CONFIG_INVALID_INPUT_DATA:
				return 400;
			case DCAPIErrorCodes.NO_CONTENT:
				return 404;
			default:
				return 500;
		}
	}

	public int getStatus()
	{
		return status;
	}

	public String getErrorCode()
	{
		return errorCode;
	}
}
