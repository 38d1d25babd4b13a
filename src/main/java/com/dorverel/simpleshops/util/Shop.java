/*
 * Holds one shop: its ID, display name, dynamic flag, currency settings and an ordered list of
 * ShopItem entries. Entries are added and removed through the shop. They are found either by
 * inventory slot or by matching an ItemStack against the base item or any of its three display
 * copies. The ID is fixed once the constructor sets it, while the other fields stay mutable.
 */
package com.dorverel.simpleshops.util;

import java.util.ArrayList;

import org.bukkit.inventory.ItemStack;

public class Shop {
    private String name;
    private String shopID;
    private boolean dynamic;
    private ArrayList<ShopItem> shopItems;
    private CurrencyType currency;
    private ItemStack currencyItem;

    public Shop(String shopID, String name, boolean dynamic, CurrencyType currency, ItemStack currencyItem){
        this.name = "";
        this.shopID = "";
        this.dynamic = false;
        // The list starts empty, so addItem and the lookups work before any entry exists.
        this.shopItems = new ArrayList<>();
        setShopID(shopID);
        setName(name);
        setDynamic(dynamic);
        setCurrency(currency);
        setCurrencyItem(currencyItem);
    }

    public void setCurrency(CurrencyType currency) {
        this.currency = currency;
    }

    public void setCurrencyItem(ItemStack currencyItem) {
        this.currencyItem = currencyItem;
    }

    public void addItem(ShopItem shopItem){
        shopItems.add(shopItem);
    }

    public void setName(String name){
        this.name = name;
    }

    private void setShopID(String shopID) {
        this.shopID = shopID;
    }

    public void setDynamic(boolean fluctuation) {
        dynamic = fluctuation;
    }

    public String getName() {
        return name;
    }

    public String getShopID() {
        return shopID;
    }

    public CurrencyType getCurrency() {
        return currency;
    }

    public ItemStack getCurrencyItem() {
        return currencyItem;
    }

    /**
     * Returns the live list, so changes made through it change the shop.
     */
    public ArrayList<ShopItem> getShopItems() {
        return shopItems;
    }

    public ShopItem getShopItem(ItemStack itemStack) {
        for (ShopItem shopItem : this.shopItems) {
            // Returns the first entry, in list order, whose base item or any display copy equals
            // the stack under ItemStack.equals, so lore and amount must match too; returns null if
            // none match.
            if (shopItem.getItem().equals(itemStack)
            || shopItem.getBuyItem().equals(itemStack)
            || shopItem.getSellItem().equals(itemStack)
            || shopItem.getBothItem().equals(itemStack)
            ){
                return shopItem;
            }
        }
        return null;
    }

    public ShopItem getShopItem(int slot) {
        for (ShopItem shopItem : this.shopItems) {
            // Slots are not checked for uniqueness here, so the first entry with that slot wins,
            // and null means no entry has it.
            if (shopItem.getSlot()==slot) {
                return shopItem;
            }
        }
        return null;
    }

    public boolean hasCommandItem() {
        for (ShopItem shopItem : this.shopItems) {
            // An empty shop gives false.
            if (shopItem.getItemType().equals(ShopItemType.COMMAND)) {
                return true;
            }
        }
        return false;
    }

    public boolean isDynamic() {
        return dynamic;
    }

    public void removeItem(ShopItem shopItem) {
        // Removes the first element equal to the argument; ShopItem does not override equals, so
        // only the same instance matches.
        shopItems.remove(shopItem);
    }
}
