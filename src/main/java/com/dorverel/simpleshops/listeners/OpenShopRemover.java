/*
 * Listens for inventory close events and removes the closed inventory from ShopCommand's open-shop
 * collection when it is a shop, so closed shops stop being tracked there.
 */
package com.dorverel.simpleshops.listeners;

import com.dorverel.simpleshops.commands.ShopCommand;
import com.dorverel.simpleshops.util.ShopManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class OpenShopRemover implements Listener {

    @EventHandler
    public void onClose(InventoryCloseEvent event){
        Inventory inventory = event.getInventory();
        // Closing any other inventory leaves the collection untouched.
        if(ShopManager.isShop(inventory)){
            ShopCommand.openShops.remove(inventory);
        }
    }
}
