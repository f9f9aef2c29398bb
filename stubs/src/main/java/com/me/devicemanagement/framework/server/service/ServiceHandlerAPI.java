// Stand-in for the host's service handler type: only named as a return type by the project.
package com.me.devicemanagement.framework.server.service;

public interface ServiceHandlerAPI
{
}
