// Stand-in for the host's service constants: the add-ons offered to MSP setups, from setting security.group.msp.
package com.me.devicemanagement.framework.server.util;

public class ServiceConstants
{
    public static final String[] SECURITY_GROUP_MSP = HostSettings.get("security.group.msp").split(",");
}
