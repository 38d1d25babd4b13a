/*
 * Drives the chest-based shop editor by matching each clicked item against the EditShopItems
 * icons, then calling EditShopManager.openEditView or changing the Shop. Editing an item runs
 * through a series of views: a slot click or addItem records the target position and opens
 * SETITEM, save there builds or updates a ShopItem and moves on to the price views, and a later
 * save adds that item to the shop. The two maps carry this per-player progress between clicks, and
 * EditShopManager.view tells which screen the player is on. The checks are separate ifs, so one
 * click can pass more than one of them.
 */
package com.dorverel.simpleshops.listeners;

import com.dorverel.simpleshops.commands.ShopCommand;
import com.dorverel.simpleshops.util.CurrencyType;
import com.dorverel.simpleshops.util.DataHandler;
import com.dorverel.simpleshops.util.EditShopItems;
import com.dorverel.simpleshops.util.EditShopManager;
import com.dorverel.simpleshops.util.EditShopView;
import com.dorverel.simpleshops.util.OpenShop;
import com.dorverel.simpleshops.util.Shop;
import com.dorverel.simpleshops.util.ShopItem;
import com.dorverel.simpleshops.util.ShopItemType;
import com.dorverel.simpleshops.util.ShopManager;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class EditShopGUIListener implements Listener {

    /**
     * Position (clicked slot minus 9) of the shop item each player is editing; set when an item
     * slot or addItem is clicked, and read when save is pressed in SETITEM.
     */
    private HashMap<Player, Integer> slotBeingEdited = new HashMap<>();
    /**
     * Holds the ShopItem built by save in SETITEM; all later field views and the final save act on
     * this entry, so the SETITEM save has to come first.
     */
    private HashMap<Player, ShopItem> shopItemBeingEdited = new HashMap<>();

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event){
        Player player = (Player)event.getWhoClicked();
        // getInventory is the top inventory of the view even when the click lands in the player's
        // own inventory; getClickedInventory is compared against it below to tell the two apart.
        Inventory clickedInventory = event.getInventory();
        ItemStack clickedItem = event.getCurrentItem();
        int slot = event.getSlot();
        if(clickedInventory != null && clickedItem != null && ShopManager.isShop(clickedInventory)){
            OpenShop openShop = ShopCommand.openShops.get(clickedInventory);
            // Only edit-mode shops are handled here; other open shops fall through with the event
            // left uncancelled.
            if(ShopManager.isEditShop(openShop)) {
                Shop shop = openShop.getShop();
                // The buy price has separate views for command items and stock items, chosen by
                // the item type.
                if (clickedItem.equals(EditShopItems.buyPrice)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    if(shopItem.getItemType().equals(ShopItemType.COMMAND)){
                        EditShopManager.openEditView(player, EditShopView.BUYPRICECOMMAND, shop, shopItem);
                    } else{
                        EditShopManager.openEditView(player, EditShopView.BUYPRICEITEM, shop, shopItem);
                    }
                }
                if (clickedItem.equals(EditShopItems.buyNumber)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.BUYNUMBER, shop, shopItem);
                }
                if (clickedItem.equals(EditShopItems.sellPrice)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.SELLPRICE, shop, shopItem);
                }
                if (clickedItem.equals(EditShopItems.sellNumber)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.SELLNUMBER, shop, shopItem);
                }
                if (clickedItem.equals(EditShopItems.regen)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.REGEN, shop, shopItem);
                }
                if (clickedItem.equals(EditShopItems.amount)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.STOCK, shop, shopItem);
                }
                if (clickedItem.equals(EditShopItems.command)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    EditShopManager.openEditView(player, EditShopView.COMMAND, shop, shopItem);
                }
                // Clicking the type icon flips the item between ITEM and COMMAND, swaps the icon
                // in place and jumps to the buy price view for the new type.
                if (clickedItem.equals(EditShopItems.itemTypeItem)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    shopItem.setItemType(ShopItemType.COMMAND);
                    clickedInventory.setItem(slot, EditShopItems.itemTypeCommand);
                    EditShopManager.openEditView(player, EditShopView.BUYPRICECOMMAND, shop, shopItem);
                } else if (clickedItem.equals(EditShopItems.itemTypeCommand)) {
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    shopItem.setItemType(ShopItemType.ITEM);
                    clickedInventory.setItem(slot, EditShopItems.itemTypeItem);
                    EditShopManager.openEditView(player, EditShopView.BUYPRICEITEM, shop, shopItem);
                }
                // Main screen controls; filler panes get an empty branch so they are not taken for
                // an item slot below.
                if(EditShopManager.view.get(player).equals(EditShopView.MAIN)) {
                    if(clickedItem.equals(EditShopItems.addItem)) {
                        // Slot minus 9 gives the item position, so slot 12 edits position 3; the
                        // SETITEM view opens with no item.
                        slotBeingEdited.put(player, slot-9);
                        EditShopManager.openEditView(player, EditShopView.SETITEM, shop, null);
                    } else if(clickedItem.equals(EditShopItems.setCurrency)){
                        EditShopManager.openEditView(player, EditShopView.CURRENCY, shop, null);
                    } else if(clickedItem.equals(EditShopItems.dynamicfalse)){
                        // A shop holding a command item cannot become dynamic, and in that case
                        // the icon stays as it is.
                        if(!shop.hasCommandItem()) {
                            clickedInventory.setItem(slot, EditShopItems.dynamictrue);
                            shop.setDynamic(true);
                        }
                    } else if(clickedItem.equals(EditShopItems.dynamictrue)){
                        clickedInventory.setItem(slot, EditShopItems.dynamicfalse);
                        shop.setDynamic(false);
                    } else if(clickedItem.equals(EditShopItems.shopName)){
                        EditShopManager.openEditView(player, EditShopView.SHOPNAME, shop, null);
                    } else if(clickedItem.equals(EditShopItems.save)){
                        // Save writes this shop through DataHandler before reloading; exit below
                        // only reloads, without that write.
                        DataHandler.updateShops(shop.getShopID());
                        player.closeInventory();
                        player.sendMessage(ChatColor.GREEN + "Shop saved!");
                        DataHandler.reloadDataFiles();
                    } else if(clickedItem.equals(EditShopItems.exit)){
                        player.closeInventory();
                        DataHandler.reloadDataFiles();
                    } else if(clickedItem.equals(EditShopItems.delete)){
                        DataHandler.removeShop(shop.getShopID());
                        player.closeInventory();
                        player.sendMessage(ChatColor.RED + "Shop removed!");
                        DataHandler.reloadDataFiles();
                    } else if(clickedItem.equals(EditShopItems.black_panes)){

                    } else if(event.getClickedInventory() == clickedInventory){
                        // Any other icon in the top inventory: slot 49 opens the currency editor,
                        // and every other slot looks up the shop item by the clicked stack and
                        // edits it.
                        if(slot == 49){
                            EditShopManager.openEditView(player, EditShopView.CURRENCY, shop, null);
                        } else {
                            slotBeingEdited.put(player, slot - 9);
                            ShopItem shopItem = shop.getShopItem(clickedItem);
                            EditShopManager.openEditView(player, EditShopView.SETITEM, shop, shopItem);
                        }
                    }
                }
                if(EditShopManager.isAmountMod(clickedItem)){
                    ShopItem shopItem = shopItemBeingEdited.get(player);
                    // The amount comes from the icon's display name: the first three characters
                    // are dropped and the rest, stripped of colour codes, is parsed as an integer;
                    // a plus sign anywhere in the name makes it an increase.
                    int amount = Integer.parseInt(ChatColor.stripColor(clickedItem.getItemMeta().getDisplayName().substring(3)));
                    if(clickedItem.getItemMeta().getDisplayName().contains("+")){
                        EditShopManager.modAmount(shopItem, amount, true, EditShopManager.view.get(player));
                    } else{
                        EditShopManager.modAmount(shopItem, amount, false, EditShopManager.view.get(player));
                    }
                    // Reopening the current view redraws it with the changed value.
                    EditShopManager.openEditView(player, EditShopManager.view.get(player), shop, shopItem);
                }
                if(EditShopManager.view.get(player).equals(EditShopView.COMMAND)){
                    // Editing the command text moves to COMMANDGUI, while clearing sets it to an
                    // empty string and redraws this view.
                    if(clickedItem.equals(EditShopItems.editcommand)){
                        ShopItem shopItem = shopItemBeingEdited.get(player);
                        EditShopManager.openEditView(player, EditShopView.COMMANDGUI, shop, shopItem);
                    }
                    if(clickedItem.equals(EditShopItems.clearcommand)){
                        ShopItem shopItem = shopItemBeingEdited.get(player);
                        shopItem.setCommand("");
                        EditShopManager.openEditView(player, EditShopManager.view.get(player), shop, shopItem);
                    }
                }
                if(EditShopManager.view.get(player).equals(EditShopView.SETITEM) || EditShopManager.view.get(player).equals(EditShopView.CURRENCY)) {
                    // Clicking a stack in the player's own inventory puts a one-item copy into
                    // slot 2 as the chosen item or currency; cloning leaves the player's stack
                    // untouched, and the cancelled event keeps it from moving.
                    if (event.getClickedInventory() != clickedInventory) {
                        ItemStack itemStack = clickedItem.clone();
                        itemStack.setAmount(1);
                        clickedInventory.setItem(2, itemStack);
                    }
                }
                // Picking money or custom sets the currency kind and returns to the main screen.
                if(clickedItem.equals(EditShopItems.custItem) || clickedItem.equals(EditShopItems.money)){
                    if(clickedItem.equals(EditShopItems.money)){
                        shop.setCurrency(CurrencyType.MONEY);
                    } else{
                        shop.setCurrency(CurrencyType.CUSTOM);
                    }
                    EditShopManager.openEditView(player, EditShopView.MAIN, shop, null);
                }
                // Save depends on the view: in SETITEM it fixes the item stack, in CURRENCY the
                // currency item, and in any field view it commits the item. On MAIN it was already
                // handled above, hence the MAIN exclusion.
                if(clickedItem.equals(EditShopItems.save)){
                    if(EditShopManager.view.get(player).equals(EditShopView.SETITEM)){
                        int tempslot = slotBeingEdited.get(player);
                        ShopItem shopItem;
                        // An item already at that position is reused and given the new stack;
                        // otherwise a fresh ITEM entry starts with zeroed numbers and an empty
                        // command.
                        if(shop.getShopItem(tempslot) != null){
                            shopItem = shop.getShopItem(tempslot);
                            shopItem.setItem(clickedInventory.getItem(2), shop.isDynamic());
                        } else {
                            shopItem = new ShopItem(ShopItemType.ITEM, clickedInventory.getItem(2), tempslot, 0.0, 0, 0.0, 0, 0, 0, 0, 0, "", shop.isDynamic());
                        }
                        // Stored so the following price, amount and command views edit the same
                        // object.
                        shopItemBeingEdited.put(player, shopItem);
                        if(shopItem.getItemType().equals(ShopItemType.COMMAND)){
                            EditShopManager.openEditView(player, EditShopView.BUYPRICECOMMAND, shop, shopItem);
                        } else{
                            EditShopManager.openEditView(player, EditShopView.BUYPRICEITEM, shop, shopItem);
                        }
                    } else if(EditShopManager.view.get(player).equals(EditShopView.CURRENCY)){
                        shop.setCurrencyItem(clickedInventory.getItem(2));
                        EditShopManager.openEditView(player, EditShopView.CURRENCYTYPE, shop, null);
                    } else if(!EditShopManager.view.get(player).equals(EditShopView.MAIN)){
                        slotBeingEdited.remove(player);
                        // Adding a command item turns dynamic pricing off, matching the rule that
                        // blocks enabling it while the shop has a command item.
                        shop.addItem(shopItemBeingEdited.get(player));
                        if(shopItemBeingEdited.get(player).getItemType().equals(ShopItemType.COMMAND)){
                            shop.setDynamic(false);
                        }
                        shopItemBeingEdited.remove(player);
                        EditShopManager.openEditView(player, EditShopView.MAIN, shop, null);
                    }
                }
                // Cancel drops the per-player edit state without adding the item and returns to
                // MAIN.
                if(clickedItem.equals(EditShopItems.cancel)){
                    slotBeingEdited.remove(player);
                    shopItemBeingEdited.remove(player);
                    EditShopManager.openEditView(player, EditShopView.MAIN, shop, null);
                }
                if(clickedItem.equals(EditShopItems.delete)){
                    // On MAIN, delete already removed the whole shop above; in other views it
                    // removes only the item being edited.
                    if(!EditShopManager.view.get(player).equals(EditShopView.MAIN)){
                        shop.removeItem(shopItemBeingEdited.get(player));
                        slotBeingEdited.remove(player);
                        shopItemBeingEdited.remove(player);
                        EditShopManager.openEditView(player, EditShopView.MAIN, shop, null);
                    }
                }
                // Cancelling every click in the editor keeps players from taking or placing the
                // icon stacks.
                event.setCancelled(true);
            }

        }
    }
}
