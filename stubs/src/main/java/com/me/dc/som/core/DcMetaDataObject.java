// Stand-in for the host's meta-data request object: only named as a parameter type by the project.
package com.me.dc.som.core;

public class DcMetaDataObject
{
}
