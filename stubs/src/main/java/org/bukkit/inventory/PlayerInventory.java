// Stand-in for the Bukkit API (not the real one): a player's 36 slots, slot 0 being the main hand.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class PlayerInventory extends Inventory {
    public PlayerInventory() {
        super(InventoryType.PLAYER, InventoryType.PLAYER.getDefaultSize(), "Inventory");
    }

    public ItemStack getItemInMainHand() {
        return getItem(0);
    }
}
