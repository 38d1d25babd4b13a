/*
 * Immutable Bukkit event describing one shop action: who acted, which shop, the item, its price
 * and stock, the dynamic flag and the kind of action. It has no setters and no cancel flag, so
 * listeners can only observe it.
 */
package com.dorverel.simpleshops.api;

import com.dorverel.simpleshops.util.ShopAction;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;

public class ShopEvent extends Event {

    /**
     * One list shared by all instances. Bukkit looks up the static getHandlerList when it
     * registers listeners, so that method and getHandlers must return this same object.
     */
    private static final HandlerList handlers = new HandlerList();

    private Player player;
    private String shopName;
    private ItemStack item;
    private int price;
    private int stock;
    private boolean dynamic;
    private ShopAction action;

    public ShopEvent(Player player, String shopName, ItemStack item, int price, int stock, boolean dynamic, ShopAction action) {
        this.player = player;
        this.shopName = shopName;
        this.item = item;
        this.price = price;
        this.stock = stock;
        this.dynamic = dynamic;
        this.action = action;
    }

    public Player getPlayer() {
        return player;
    }

    public String getShopName() {
        return shopName;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getPrice() {
        return price;
    }

    public int getStock() {
        return stock;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public ShopAction getAction() {
        return action;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
