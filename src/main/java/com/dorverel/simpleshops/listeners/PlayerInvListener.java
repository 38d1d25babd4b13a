/*
 * While a shop is the open top inventory, as ShopManager.isShop decides, any click that lands in
 * the clicker's own inventory is cancelled. Clicks inside the shop view itself are left to other
 * handlers.
 */
package com.dorverel.simpleshops.listeners;

import com.dorverel.simpleshops.util.ShopManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PlayerInvListener implements Listener {

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event){
        // Nothing moves between the player's own inventory and an open shop
        if(ShopManager.isShop(event.getInventory()) && event.getClickedInventory() == event.getWhoClicked().getInventory()){
            event.setCancelled(true);
        }
    }
}
