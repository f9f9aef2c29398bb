// Stand-in for the host's queue constants interface: the project's queue constants extend it.
package com.me.devicemanagement.framework.server.queue;

public interface DCQueueConstants
{
}
