/*
 * Shows one player a three-slot anvil preloaded with items and passes each click on it to a
 * caller's handler, with the display name on the output item. The constructor registers the
 * listener at once, but setSlot only fills a map that open copies into a new anvil, so items must
 * be set before open. The listener acts only while inv points at the shown anvil; inv is null
 * before open and after destroy.
 */
package com.dorverel.simpleshops.nms;

import com.dorverel.simpleshops.SimpleShop;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class AnvilGUI {

    private Player player;
    private HashMap<AnvilSlot, ItemStack> items = new HashMap<>();
    private Inventory inv;
    private Listener listener;

    public AnvilGUI(final Player player, final AnvilClickEventHandler handler) {
        this.player = player;

        this.listener = new Listener() {
            @EventHandler
            public void onInventoryClick(InventoryClickEvent event) {
                if (inv != null && event.getInventory() == inv) {
                    // Every click in a view topped by this anvil is cancelled, including clicks in
                    // the player's own inventory, so no item moves in or out.
                    event.setCancelled(true);
                    if (event.getClickedInventory() == inv) {
                        ItemStack output = inv.getItem(AnvilSlot.OUTPUT.getSlot());
                        String name = "";
                        // Example: the player types Shop and the output shows an item named Shop,
                        // so name is "Shop". With an empty or unnamed output it stays "".
                        if (output != null && output.getItemMeta().getDisplayName() != null) {
                            name = output.getItemMeta().getDisplayName();
                        }

                        AnvilClickEvent clickEvent = new AnvilClickEvent(AnvilSlot.bySlot(event.getSlot()), name);
                        handler.onAnvilClick(clickEvent);

                        // Closing fires InventoryCloseEvent, whose handler below already calls
                        // destroy. Clearing willDestroy alone therefore does not keep the GUI
                        // alive; both flags must be false for that.
                        if (clickEvent.willClose) {
                            player.closeInventory();
                        }
                        if (clickEvent.willDestroy) {
                            destroy();
                        }
                    }
                }
            }

            @EventHandler
            public void onInventoryClose(InventoryCloseEvent event) {
                if (inv != null && event.getInventory() == inv) {
                    // Any close ends the GUI. A later open shows the anvil again, but its clicks
                    // reach no handler.
                    destroy();
                }
            }
        };

        Bukkit.getPluginManager().registerEvents(listener, SimpleShop.getPlugin(SimpleShop.class));
    }

    public void setSlot(AnvilSlot slot, ItemStack item) {
        items.put(slot, item);
    }

    public void open() throws IllegalAccessException, InvocationTargetException, InstantiationException {
        inv = Bukkit.createInventory(player, InventoryType.ANVIL, "Repair & Name");
        for (AnvilSlot slot : items.keySet()) {
            inv.setItem(slot.getSlot(), items.get(slot));
        }
        player.openInventory(inv);
    }

    private void destroy() {
        HandlerList.unregisterAll(listener);
        inv = null;
    }

    public enum AnvilSlot {
        INPUT_LEFT(0),
        INPUT_RIGHT(1),
        OUTPUT(2);

        private int slot;

        AnvilSlot(int slot) {
            this.slot = slot;
        }

        public int getSlot() {
            return slot;
        }

        public static AnvilSlot bySlot(int slot) {
            for (AnvilSlot anvilSlot : values()) {
                if (anvilSlot.getSlot() == slot) {
                    return anvilSlot;
                }
            }
            return null;
        }
    }

    public interface AnvilClickEventHandler {
        void onAnvilClick(AnvilClickEvent event);
    }

    public static class AnvilClickEvent {
        private AnvilSlot slot;
        private String name;
        /**
         * Both flags start true, so a handler that changes neither closes the anvil and removes
         * the listener after every click. The outer class reads these flags directly.
         */
        private boolean willClose = true;
        private boolean willDestroy = true;

        public AnvilClickEvent(AnvilSlot slot, String name) {
            this.slot = slot;
            this.name = name;
        }

        public AnvilSlot getSlot() {
            return slot;
        }

        public String getName() {
            return name;
        }

        public void setWillClose(boolean willClose) {
            this.willClose = willClose;
        }

        public void setWillDestroy(boolean willDestroy) {
            this.willDestroy = willDestroy;
        }
    }
}
