// Stand-in for the host's free-edition computer listener contract (no member is called).
package com.me.dc.server.addons.listener;

public interface FreeAddOnsComputerListener
{
}
