/*
 * Builds and opens the shop-editing screens for a player, and applies the step buttons to a shop
 * item's values. openEditView records the player's current view in the view map. It then either
 * builds a chest or hopper inventory through createEditShop and opens it, or, for the two
 * text-entry views, prepares an AnvilGUI with a listener and opens it through openAnvilGUI.
 * createEditShop writes the new inventory into the shared static editshop field and registers it
 * in ShopCommand.openShops as an EDIT session, so the inventory must be built before it is opened.
 * isAmountMod recognises the step buttons, and modAmount adds or subtracts a step from the field
 * chosen by the view.
 */
package com.dorverel.simpleshops.util;

import com.dorverel.simpleshops.commands.ShopCommand;
import com.dorverel.simpleshops.listeners.ShopEditCommandListener;
import com.dorverel.simpleshops.listeners.ShopRenameListener;
import com.dorverel.simpleshops.nms.AnvilGUI;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class EditShopManager {
    /**
     * Player-to-view map; the entry is replaced on every openEditView call, including the anvil
     * views, and other code can read it to tell which field a click applies to.
     */
    public static HashMap<Player, EditShopView> view = new HashMap<>();
    /**
     * Most recently built edit inventory; createEditShop sets it and each chest or hopper branch
     * of openEditView opens it right after, so the two calls must stay paired.
     */
    private static Inventory editshop;
    /**
     * Last anvil created for the SHOPNAME or COMMANDGUI view; openAnvilGUI opens whatever this
     * holds.
     */
    private static AnvilGUI anvilGUI;

    /**
     * Most titles carry the value being edited, e.g. a BUYNUMBER view for an item with buy number
     * 4 gets the title "Buy Number: 4". shopItem may be null for MAIN, CURRENCY and CURRENCYTYPE,
     * since those branches never read it.
     */
    public static void openEditView(Player player, EditShopView view, Shop shop, ShopItem shopItem) {
        // Stored before any screen is built, so the recorded view is set even if opening the anvil
        // later fails.
        EditShopManager.view.put(player, view);
        switch (view) {
            case MAIN:
                // MAIN uses the shop name as the base title; createEditShop appends the encoded
                // shop ID to it.
                createEditShop(view, shop, null, shop.getName());
                player.openInventory(editshop);
                break;
            case SETITEM:
                // The empty title is not used, because the SETITEM branch of createEditShop
                // supplies its own hopper title.
                createEditShop(view, shop, shopItem, "");
                player.openInventory(editshop);
                break;
            case BUYPRICEITEM:
                createEditShop(view, shop, shopItem, "Buy Price: " + shopItem.getBuyPriceBase());
                player.openInventory(editshop);
                break;
            case BUYPRICECOMMAND:
                createEditShop(view, shop, shopItem, "Buy Price: " + shopItem.getBuyPriceBase());
                player.openInventory(editshop);
                break;
            case BUYNUMBER:
                createEditShop(view, shop, shopItem, "Buy Number: " + shopItem.getBuyNumber());
                player.openInventory(editshop);
                break;
            case SELLPRICE:
                createEditShop(view, shop, shopItem, "Sell Price: " + shopItem.getSellPriceBase());
                player.openInventory(editshop);
                break;
            case SELLNUMBER:
                createEditShop(view, shop, shopItem, "Sell Number: " + shopItem.getSellNumber());
                player.openInventory(editshop);
                break;
            case REGEN:
                createEditShop(view, shop, shopItem, "Restock Per Hour: " + shopItem.getRph());
                player.openInventory(editshop);
                break;
            case STOCK:
                createEditShop(view, shop, shopItem, "Stock: " + shopItem.getEqualizerAmount());
                player.openInventory(editshop);
                break;
            case COMMAND:
                createEditShop(view, shop, shopItem, "Command: " + shopItem.getCommand());
                player.openInventory(editshop);
                break;
            case SHOPNAME:
                // The listener gets the player, shop and item; the new anvil replaces the one held
                // in the static field.
                anvilGUI = new AnvilGUI(player, new ShopRenameListener(player, shop, shopItem));

                // The shared placeholder item gets the current shop name as its display name, so
                // the left input slot shows that name.
                ItemMeta shopNameMeta = EditShopItems.shopname_placeholder.getItemMeta();
                shopNameMeta.setDisplayName(shop.getName());
                EditShopItems.shopname_placeholder.setItemMeta(shopNameMeta);

                anvilGUI.setSlot(AnvilGUI.AnvilSlot.INPUT_LEFT, EditShopItems.shopname_placeholder);

                openAnvilGUI(player);
                break;
            case COMMANDGUI:
                anvilGUI = new AnvilGUI(player, new ShopEditCommandListener(player, shop, shopItem));

                // The same shared placeholder is reused, its name now set to the item's command,
                // overwriting whatever name SHOPNAME left on it.
                ItemMeta commandMeta = EditShopItems.shopname_placeholder.getItemMeta();
                commandMeta.setDisplayName(shopItem.getCommand());
                EditShopItems.shopname_placeholder.setItemMeta(commandMeta);

                anvilGUI.setSlot(AnvilGUI.AnvilSlot.INPUT_LEFT, EditShopItems.shopname_placeholder);

                openAnvilGUI(player);
                break;
            case CURRENCY:
                // No item and an empty title are passed; createEditShop gives both currency
                // hoppers their own titles.
                createEditShop(view, shop, null, "");
                player.openInventory(editshop);
                break;
            case CURRENCYTYPE:
                createEditShop(view, shop, null, "");
                player.openInventory(editshop);
                break;
        }
    }

    /**
     * Reflection failures from opening are caught: the stack trace is printed, the player's
     * inventory is closed and a red message is sent, while the view map entry set earlier stays in
     * place.
     */
    private static void openAnvilGUI(Player player) {
        try {
            anvilGUI.open();
        } catch (IllegalAccessException | InvocationTargetException | InstantiationException e) {
            e.printStackTrace();
            player.closeInventory();
            player.sendMessage(ChatColor.RED + "The anvil could not be opened");
        }
    }

    private static void createEditShop(EditShopView view, Shop shop, ShopItem shopItem, String title) {
        if (view.equals(EditShopView.MAIN)) {
            // The shop ID is appended to the title in encoded form with an [EditShop] marker, so
            // the inventory title carries which shop it edits.
            String modTitle = title + HiddenStringUtils.encodeString("[EditShop]{" + shop.getShopID() + "}");
            editshop = Bukkit.createInventory(null, 54, modTitle);

            // Shop item slots 0 to 35 are shifted down one row of 9, so slot 0 lands at 9 and slot
            // 35 at 44, leaving row 0 and slots 45 to 53 free; items with a slot above 35 are not
            // shown.
            for (int i = 0; i < shop.getShopItems().size(); i++) {
                if (shop.getShopItems().get(i).getSlot() <= 35) {
                    editshop.setItem(shop.getShopItems().get(i).getSlot() + 9, shop.getShopItems().get(i).getItem());
                }
            }

            // The remaining slots are filled using the shop's currency item and dynamic flag.
            ShopManager.addEditFillers(editshop, shop.getCurrencyItem(), shop.isDynamic());

        } else if (view.equals(EditShopView.SETITEM)) {
            editshop = Bukkit.createInventory(null, InventoryType.HOPPER, "Set the item");
            // A null shopItem passes null as the item instead of calling getItem on it.
            if (shopItem != null)
                ShopManager.hopperWithItem(editshop, shopItem.getItem());
            else
                ShopManager.hopperWithItem(editshop, null);
        } else if (view.equals(EditShopView.CURRENCY)) {
            editshop = Bukkit.createInventory(null, InventoryType.HOPPER, "Set the currency item");
            ShopManager.hopperWithItem(editshop, shop.getCurrencyItem());
        } else if (view.equals(EditShopView.CURRENCYTYPE)) {
            editshop = Bukkit.createInventory(null, InventoryType.HOPPER, "Set the currency type");
            ShopManager.currencyType(editshop);
        } else {
            // All other views reach here (the price, number, REGEN, STOCK and COMMAND views) and
            // get a 54-slot chest titled with the current value; shopItem must be non-null because
            // its item is read below.
            editshop = Bukkit.createInventory(null, 54, title);
            ShopManager.addFillers(editshop, EditShopItems.black_panes);
            ShopManager.changeInner(editshop);
            ShopManager.addDefaults(editshop, shopItem.getItem());

            ShopManager.addItemTabs(editshop, view);

            // The button set is chosen by enum name: BUYPRICEITEM, BUYPRICECOMMAND and SELLPRICE
            // contain "PRICE", BUYNUMBER, SELLNUMBER, REGEN and STOCK get the hex set, and COMMAND
            // falls to the command editors, so renaming a constant can change its buttons.
            if (view.toString().contains("PRICE")) {
                ShopManager.addInvTensMods(editshop);
            } else if (view.toString().contains("NUMBER") || view.equals(EditShopView.REGEN) || view.equals(EditShopView.STOCK)) {
                ShopManager.addInvHexMods(editshop);
            } else {
                ShopManager.addInvCommandEditors(editshop);
            }
        }

        // Every branch ends here, registering the built inventory as an EDIT session for the shop,
        // keyed by the inventory object.
        OpenShop openShop = new OpenShop(shop, OpenShopType.EDIT);
        ShopCommand.openShops.put(editshop, openShop);
    }

    /**
     * Each of the ten step buttons is compared with ItemStack.equals, so a clicked stack matches
     * only if type, amount and meta all agree; a null argument throws NullPointerException.
     */
    public static boolean isAmountMod(ItemStack itemStack) {
        return itemStack.equals(EditShopItems.plusone) || itemStack.equals(EditShopItems.minusone) ||
                itemStack.equals(EditShopItems.pluseight) || itemStack.equals(EditShopItems.minuseight) ||
                itemStack.equals(EditShopItems.plusten) || itemStack.equals(EditShopItems.minusten) ||
                itemStack.equals(EditShopItems.plussixteen) || itemStack.equals(EditShopItems.minussixteen) ||
                itemStack.equals(EditShopItems.plusonehundred) || itemStack.equals(EditShopItems.minusonehundred);
    }

    /**
     * The amount is added or subtracted as given with no bound checked here, so a buy number of 3
     * with minus ten is passed to the setter as -7. Views not listed, such as MAIN or COMMAND,
     * change nothing.
     */
    public static void modAmount(ShopItem shopItem, int amount, boolean plus, EditShopView view) {
        switch (view) {
            case BUYPRICEITEM:
                if (plus)
                    shopItem.setBuyPriceBase(shopItem.getBuyPriceBase() + amount);
                else
                    shopItem.setBuyPriceBase(shopItem.getBuyPriceBase() - amount);
                break;
            // Edits the same buy price base as BUYPRICEITEM.
            case BUYPRICECOMMAND:
                if (plus)
                    shopItem.setBuyPriceBase(shopItem.getBuyPriceBase() + amount);
                else
                    shopItem.setBuyPriceBase(shopItem.getBuyPriceBase() - amount);
                break;
            case BUYNUMBER:
                if (plus)
                    shopItem.setBuyNumber(shopItem.getBuyNumber() + amount);
                else
                    shopItem.setBuyNumber(shopItem.getBuyNumber() - amount);
                break;
            case SELLPRICE:
                if (plus)
                    shopItem.setSellPriceBase(shopItem.getSellPriceBase() + amount);
                else
                    shopItem.setSellPriceBase(shopItem.getSellPriceBase() - amount);
                break;
            case SELLNUMBER:
                if (plus)
                    shopItem.setSellNumber(shopItem.getSellNumber() + amount);
                else
                    shopItem.setSellNumber(shopItem.getSellNumber() - amount);
                break;
            case REGEN:
                if (plus)
                    shopItem.setRph(shopItem.getRph() + amount);
                else
                    shopItem.setRph(shopItem.getRph() - amount);
                break;
            case STOCK:
                if (plus) {
                    shopItem.setEqualizerAmount(shopItem.getEqualizerAmount() + amount);
                    // The static amount is read back from the equalizer amount after the setter
                    // runs, so both hold whatever the setter stored.
                    shopItem.setStaticAmount(shopItem.getEqualizerAmount());
                } else {
                    shopItem.setEqualizerAmount(shopItem.getEqualizerAmount() - amount);
                    shopItem.setStaticAmount(shopItem.getEqualizerAmount());
                }
                break;
        }
    }
}
