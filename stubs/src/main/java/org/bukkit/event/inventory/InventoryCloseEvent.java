// Stand-in for the Bukkit API (not the real one).
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;

/**
 * Unlike Bukkit's event, this one carries no player, so there is no getPlayer.
 */
public class InventoryCloseEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final Inventory inventory;

    public InventoryCloseEvent(Inventory inventory) {
        this.inventory = inventory;
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
