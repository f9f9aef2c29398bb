// Stand-in for the host's general checked exception: only declared in the project's throws clauses.
package com.me.devicemanagement.framework.server.exception;

public class SyMException extends Exception
{
}
