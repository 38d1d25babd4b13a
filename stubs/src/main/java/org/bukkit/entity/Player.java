// Stand-in for the Bukkit API (not the real one): an online player with an inventory, an open view,
// and the clicks, typing and closing that a Minecraft client would send.
package org.bukkit.entity;

import java.util.Objects;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public class Player implements CommandSender, OfflinePlayer, InventoryHolder {
    private final Server server;
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory open;
    private boolean op;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Server getServer() {
        return server;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        server.log(name + ": " + message);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    public InventoryView getOpenInventory() {
        return new InventoryView(open);
    }

    public void openInventory(Inventory inventory) {
        closeInventory();
        open = inventory;
    }

    public void closeInventory() {
        if (open != null) {
            Inventory closed = open;
            open = null;
            server.getPluginManager().callEvent(new InventoryCloseEvent(closed));
        }
    }

    // Raw slots: the open view's slots first, then the player's 36. An uncancelled click moves the stack across.
    public void click(int rawSlot, ClickType click) {
        Inventory top = open;
        int topSize = top == null ? 0 : top.getSize();
        Inventory clicked = rawSlot < topSize ? top : inventory;
        int slot = Objects.checkIndex(rawSlot < topSize ? rawSlot : rawSlot - topSize, clicked.getSize());
        InventoryClickEvent event = new InventoryClickEvent(this, top, clicked, slot, click);
        server.getPluginManager().callEvent(event);
        ItemStack item = clicked.getItem(slot);
        if (!event.isCancelled() && top != null && item != null) {
            clicked.setItem(slot, null);
            ItemStack rest = (clicked == top ? inventory : top).addItem(item).get(0);
            clicked.setItem(slot, rest);
        }
    }

    // Text typed into an open anvil names a copy of its left item in the output slot.
    public void type(String text) {
        if (open != null && open.getType() == InventoryType.ANVIL && open.getItem(0) != null) {
            ItemStack output = open.getItem(0).clone();
            ItemMeta meta = output.getItemMeta();
            meta.setDisplayName(text);
            output.setItemMeta(meta);
            open.setItem(2, output);
        }
    }
}
