// Stand-in for the host's common security-module utility contract (no member is called).
package com.me.dc.server.addons.utils;

public interface SMPCommonUtilAPI
{
}
