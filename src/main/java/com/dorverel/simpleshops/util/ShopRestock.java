/*
 * Constructing an instance starts a repeating asynchronous timer that restocks all shops through
 * ShopManager.
 */
package com.dorverel.simpleshops.util;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopRestock implements Runnable {
    public ShopRestock(JavaPlugin plugin) {
        // Both the first run and each repeat wait 72000 ticks, and each new instance registers
        // another timer.
        Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, this, 72000L, 72000L);
    }

    @Override
    public void run() {
        ShopManager.restockShops();
    }
}
