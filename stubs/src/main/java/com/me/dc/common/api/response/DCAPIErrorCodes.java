// Stand-in for the host's REST error codes: the codes the project puts in its API errors.
package com.me.dc.common.api.response;

public class DCAPIErrorCodes
{
	public static final String ACCESS_DENIED = "ACCESS_DENIED";
	public static final String CONFIG_INVALID_INPUT_DATA = "CONFIG_INVALID_INPUT_DATA";
	public static final String INCORRECT_REQUEST_DATA = "INCORRECT_REQUEST_DATA";
	public static final String INTERNAL_ERROR = "INTERNAL_ERROR";
	public static final String NO_CONTENT = "NO_CONTENT";
	public static final String RESOURCE_NOT_IN_SCOPE = "RESOURCE_NOT_IN_SCOPE";
}
