/*
 * Declares no methods; SmallServicesTest implements it as its Ues class.
 */
package com.me.dc.server.factory.smp;

public interface UESAPIFactory {
}
