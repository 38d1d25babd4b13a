/*
 * Describes one shop entry: a base item, three display copies of it for the buy, sell and combined
 * views, and its prices, quantities, stock, slot and command. setItem builds the copies from the
 * current price, quantity and stock values, so those must be set first, as the constructor does.
 * Changing a price or stock later leaves the copies' lore as it was until setItem is called again.
 * Each base price setter also seeds the current price.
 */
package com.dorverel.simpleshops.util;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ShopItem {
    private ItemStack item;
    private ItemStack buyItem;
    private ItemStack sellItem;
    private ItemStack bothItem;
    private int buyNumber;
    private int sellNumber;
    private int stock;
    private int slot;

    private int equalizerAmount;
    private int staticAmount;
    private int rph;

    private double buyPriceBase;
    private double sellPriceBase;
    private double buyPrice;
    private double sellPrice;

    private String command;

    private ShopItemType itemType;

    /**
     * The order matters: prices, quantities and stock are set before setItem so the generated lore
     * shows them, and a null item makes construction throw IllegalArgumentException.
     */
    public ShopItem(ShopItemType itemType, ItemStack item, int slot, double buyPrice, int buyNumber, double sellPrice, int sellNumber, int stock, int staticAmount, int equalizerAmount, int rph, String command, boolean dynamic){
        setItemType(itemType);
        setSlot(slot);

        setBuyPrice(buyPrice);
        // Setting the base also sets the current buy price, so both start equal; the sell setter
        // below does the same.
        setBuyPriceBase(buyPrice);
        setBuyNumber(buyNumber);

        setSellPriceBase(sellPrice);
        setSellNumber(sellNumber);

        setStock(stock);
        setStaticAmount(staticAmount);
        setEqualizerAmount(equalizerAmount);
        setRph(rph);

        setItem(item, dynamic);

        setCommand(command);
    }

    /**
     * Stores the item as given and rebuilds all three display copies from it; dynamic adds a stock
     * line to each copy's lore.
     */
    public void setItem(ItemStack item, boolean dynamic) {
        this.item = item;
        setBuyItem(item, dynamic);
        setSellItem(item, dynamic);
        setBothItem(item, dynamic);
    }

    private void setBuyItem(ItemStack item, boolean dynamic) {
        // Works on a clone so the lore and amount changes made here stay off the stored base item.
        if (item != null) {
            this.buyItem = item.clone();

            ItemMeta buyitemMeta = buyItem.getItemMeta();
            
            ArrayList<String> buylore;

            // Existing lore is kept, and the shop lines are appended after it.
            if (buyitemMeta.hasLore()){
                buylore = (ArrayList) buyitemMeta.getLore();
            } else {
                buylore = new ArrayList<>();
            }

            // Example: with buyNumber 16, buyPrice 2.5, dynamic true and stock 40, this appends
            // "x16", "Stock: 40" and "Buy Price: 2.5", each with its colour codes translated.
            buylore.add(ChatColor.translateAlternateColorCodes('&',"&7x")+this.buyNumber);
            if (dynamic) {
                buylore.add(ChatColor.translateAlternateColorCodes('&',"&eStock: &f") + this.stock);
            }
            buylore.add(ChatColor.translateAlternateColorCodes('&',"&cBuy Price: &f")+this.buyPrice);

            
            buyitemMeta.setLore(buylore);
            buyItem.setItemMeta(buyitemMeta);
            
            // The display stack gets amount 1, or 0 when buyNumber is 0.
            if (this.buyNumber==0){
                buyItem.setAmount(0);
            }else{
                buyItem.setAmount(1);
            }
        } else {
            throw new IllegalArgumentException("Itemstack is NULL");
        }
    }

    private void setSellItem(ItemStack item, boolean dynamic) {
        if (item != null) {
            this.sellItem = item.clone();

            ItemMeta sellitemMeta = sellItem.getItemMeta();

            ArrayList<String> selllore;

            if (sellitemMeta.hasLore()){
                selllore = (ArrayList) sellitemMeta.getLore();
            } else {
                selllore = new ArrayList<>();
            }

            // Same layout as the buy copy, using sellNumber and sellPrice, e.g. "x8" then "Sell
            // Price: 1.0".
            selllore.add(ChatColor.translateAlternateColorCodes('&',"&7x")+this.sellNumber);
            if (dynamic) {
                selllore.add(ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + this.stock);
            }
            selllore.add(ChatColor.translateAlternateColorCodes('&',"&aSell Price: &f")+this.sellPrice);

            sellitemMeta.setLore(selllore);
            sellItem.setItemMeta(sellitemMeta);

            // Amount follows sellNumber the same way: 0 when it is 0, otherwise 1.
            if (this.sellNumber==0){
                sellItem.setAmount(0);
            }else{
                sellItem.setAmount(1);
            }
        } else {
            throw new IllegalArgumentException("Itemstack is NULL");
        }
    }

    private void setBothItem(ItemStack item, boolean dynamic){
        if (item != null) {
            this.bothItem = item.clone();

            ItemMeta bothitemMeta = bothItem.getItemMeta();

            ArrayList<String> bothlore;

            if (bothitemMeta.hasLore()){
                bothlore = (ArrayList) bothitemMeta.getLore();
            } else {
                bothlore = new ArrayList<>();
            }

            if (dynamic) {
                bothlore.add(ChatColor.translateAlternateColorCodes('&', "&eStock: &f") + this.stock);
            }
            // The combined view puts price and quantity on one line per side, e.g. "Buy Price: 2.5
            // x16", and its amount is always 1 whatever the quantities are.
            bothlore.add(ChatColor.translateAlternateColorCodes('&',"&cBuy Price: &f")+this.buyPrice+" x"+this.buyNumber);
            bothlore.add(ChatColor.translateAlternateColorCodes('&',"&aSell Price: &f")+this.sellPrice+" x"+this.sellNumber);

            bothitemMeta.setLore(bothlore);
            bothItem.setItemMeta(bothitemMeta);

            bothItem.setAmount(1);
        } else {
            throw new IllegalArgumentException("Itemstack is NULL");
        }
    }

    void setBuyPrice(double buyPrice) {
        this.buyPrice = buyPrice;
    }

    /**
     * Setting a base also resets the current price to it, replacing any adjusted value.
     */
    void setBuyPriceBase(double buyPriceBase) {
        this.buyPriceBase = buyPriceBase;
        setBuyPrice(buyPriceBase);
    }

    void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Resets the current sell price to the new base, as the buy side does.
     */
    void setSellPriceBase(double sellPriceBase) {
        this.sellPriceBase = sellPriceBase;
        setSellPrice(sellPriceBase);
    }

    void setSellNumber(int sellNumber) {
        this.sellNumber = sellNumber;
    }

    void setStock(int stock) {
        this.stock = stock;
    }

    public void setSlot(int slot){
        this.slot = slot;
    }

    void setEqualizerAmount(int equalizerAmount) {
        this.equalizerAmount = equalizerAmount;
    }

    void setStaticAmount(int staticAmount) {
        this.staticAmount = staticAmount;
    }

    void setRph(int rph) {
        this.rph = rph;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public void setItemType(ShopItemType itemType) {
        this.itemType = itemType;
    }

    public ItemStack getItem() {
        return item;
    }
    public ItemStack getBuyItem() {
        return buyItem;
    }
    public ItemStack getSellItem() {
        return sellItem;
    }
    public ItemStack getBothItem() {
        return bothItem;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    double getBuyPriceBase() {
        return buyPriceBase;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public double getSellPrice() {
        return sellPrice;
    }

    double getSellPriceBase() {
        return sellPriceBase;
    }

    public int getSellNumber() {
        return sellNumber;
    }

    public int getSlot() {
        return slot;
    }

    public int getStock() {
        return stock;
    }

    public int getEqualizerAmount() {
        return equalizerAmount;
    }

    public int getStaticAmount() {
        return staticAmount;
    }

    public int getRph() {
        return rph;
    }

    public String getCommand() {
        return command;
    }

    public ShopItemType getItemType() {
        return itemType;
    }

    @Override
    public String toString(){
        // Shows the base, buy and sell stacks on separate lines; the combined view is left out.
        return this.item.toString()+"\n"+this.buyItem.toString()+"\n"+this.sellItem.toString();
    }
}
