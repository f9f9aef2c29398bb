// Stand-in for the host's graph helper: the base class the project's graph helper extends.
package com.me.devicemanagement.framework.webclient.graphs.util;

public class GraphUtil
{
}
