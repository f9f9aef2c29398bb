// Stand-in for the host's general checked exception: declared in the project's throws clauses and wrapping a failed step's cause.
package com.me.devicemanagement.framework.server.exception;

public class SyMException extends Exception
{
	public SyMException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
