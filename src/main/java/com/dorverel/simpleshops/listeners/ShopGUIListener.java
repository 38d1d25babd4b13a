/*
 * Handles clicks inside shop inventories. For each click it finds the open shop and the shop item
 * under the cursor, then picks buying or selling from the shop kind (buy, sell or both) and, for
 * both-kind shops, from a left or right click. Dynamic shops hand the stock and item transfer to
 * ShopManager and then refresh every online player's shop GUI. Static shops move currency and
 * items here directly, and a bought item may run a console command instead of giving an item.
 * Failures go through shopError, each successful trade fires a ShopEvent, and every click in a
 * shop inventory ends cancelled.
 */
package com.dorverel.simpleshops.listeners;

import com.dorverel.simpleshops.SimpleShop;
import com.dorverel.simpleshops.api.ShopEvent;
import com.dorverel.simpleshops.commands.ShopCommand;
import com.dorverel.simpleshops.util.CurrencyType;
import com.dorverel.simpleshops.util.OpenShop;
import com.dorverel.simpleshops.util.Shop;
import com.dorverel.simpleshops.util.ShopAction;
import com.dorverel.simpleshops.util.ShopItem;
import com.dorverel.simpleshops.util.ShopItemType;
import com.dorverel.simpleshops.util.ShopManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stateless listener; all shop data comes from ShopManager, ShopCommand.openShops and the plugin
 * config.
 */
public class ShopGUIListener implements Listener
{
    /**
     * Checks run in this order: is it a shop inventory, is there an item, is it a shop item, is
     * the shop dynamic, what kind of shop, and for both-kind shops which click type.
     */
    @EventHandler
    public void onInventoryClick(final InventoryClickEvent event)
    {
        Player player = (Player) event.getWhoClicked();
        Inventory clickedInventory = event.getClickedInventory();
        ItemStack clickedItem = event.getCurrentItem();

        // A null clicked inventory means the click landed outside any inventory window, so the
        // click is ignored and not cancelled.
        if (clickedInventory != null && ShopManager.isShop(clickedInventory))
        {
            // Open shops are looked up by the clicked Inventory instance itself, so the inventory
            // must have been registered in openShops when the shop was opened.
            OpenShop openShop = ShopCommand.openShops.get(clickedInventory);
            Shop shop = openShop.getShop();

            if (clickedItem != null)
            {
                // A null shop item means there is no trade, but the click still reaches the final
                // cancel, so filler items cannot be taken out either.
                ShopItem shopItem = shop.getShopItem(clickedItem);
                ItemMeta clickedItemMeta = clickedItem.getItemMeta();

                if (shopItem != null)
                {
                    if (shop.isDynamic())
                    {
                        // The buy, sell and both checks are separate if blocks, not else-if.
                        if (ShopManager.isBuyShop(openShop))
                        {
                            // Stock must cover a full batch and be above zero. For example, stock
                            // 5 with a buy number of 8 is out of stock, and so is stock 0 with a
                            // buy number of 0.
                            if (shopItem.getStock() >= shopItem.getBuyNumber() && shopItem.getStock() > 0)
                            {
                                if (hasNoSpaceForItem(player, shopItem))
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                                }
                                else if (ShopManager.hasEnoughCurrency(player, shop.getCurrencyItem(), shopItem.getBuyPrice(), shop.getCurrency()))
                                {
                                    // Currency is deducted and logged before buyShopDynamic moves
                                    // the item and stock.
                                    consoleLogMoneyDeductBuy(player, shop, shopItem);
                                    ShopManager.buyShopDynamic(player, shop, shopItem, clickedItem, clickedItemMeta, event.getSlot());
                                    // Every online player is passed in, so other viewers of the
                                    // same shop see the new stock and prices.
                                    ShopManager.updateShopGUIs(Bukkit.getOnlinePlayers(), player);
                                    // The cast drops any fractional part of the price, so 12.75 is
                                    // reported as 12. The stock is read after the trade call.
                                    Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getBuyPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.BUY));
                                    event.setCancelled(true);
                                }
                                else
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_MONEY"));
                                }
                            }
                            else
                            {
                                shopError(event, player, SimpleShop.config.getString("OUT_OF_STOCK"));
                            }
                        }

                        if (ShopManager.isSellShop(openShop))
                        {
                            // Selling requires the player to hold at least the sell number of the
                            // item.
                            if (ShopManager.hasEnoughItem(player, shopItem.getItem(), shopItem.getSellNumber()))
                            {
                                if (hasNoSpaceForCurrency(player, shop))
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                                }
                                else if (shopItem.getSellPrice() != 0)
                                {
                                    // The player is paid and the sale is logged before
                                    // sellShopDynamic takes the items and updates stock.
                                    consoleLogMoneyGiveSell(player, shop, shopItem);
                                    ShopManager.sellShopDynamic(player, shop, shopItem, clickedItem, clickedItemMeta, event.getSlot());
                                    ShopManager.updateShopGUIs(Bukkit.getOnlinePlayers(), player);
                                    Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getSellPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.SELL));
                                    event.setCancelled(true);
                                }
                                else
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_LONGER_BUYING"));
                                }
                            }
                            else
                            {
                                shopError(event, player, SimpleShop.config.getString("NO_MATERIAL"));
                            }
                        }

                        if (ShopManager.isBothShop(openShop))
                        {
                            // In both-kind shops a left click buys and a right click sells. Any
                            // other click type, such as shift or middle click, only reaches the
                            // final cancel.
                            if (event.getClick().equals(ClickType.LEFT))
                            {
                                if (shopItem.getStock() >= shopItem.getBuyNumber())
                                {
                                    if (hasNoSpaceForItem(player, shopItem))
                                    {
                                        shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                                    }
                                    else if (ShopManager.hasEnoughCurrency(player, shop.getCurrencyItem(), shopItem.getBuyPrice(), shop.getCurrency()))
                                    {
                                        // Cancelling first keeps the clicked display item in the
                                        // GUI while the trade runs.
                                        event.setCancelled(true);
                                        consoleLogMoneyDeductBuy(player, shop, shopItem);
                                        ShopManager.buyBothShopDynamic(player, shop, shopItem, clickedItem, clickedItemMeta, event.getSlot());
                                        ShopManager.updateShopGUIs(Bukkit.getOnlinePlayers(), player);
                                        Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getBuyPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.BUY));
                                    }
                                    else
                                    {
                                        shopError(event, player, SimpleShop.config.getString("NO_MONEY"));
                                    }
                                }
                                else
                                {
                                    shopError(event, player, SimpleShop.config.getString("OUT_OF_STOCK"));
                                }
                            }

                            if (event.getClick().equals(ClickType.RIGHT))
                            {
                                // The item check is part of this test so NO_SPACE is only reported
                                // when the sale could otherwise go ahead. A player without the
                                // items falls through to NO_MATERIAL instead.
                                if (ShopManager.hasEnoughItem(player, shopItem.getItem(), shopItem.getSellNumber()) && hasNoSpaceForCurrency(player, shop))
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                                }
                                else if (ShopManager.hasEnoughItem(player, shopItem.getItem(), shopItem.getSellNumber()))
                                {
                                    event.setCancelled(true);
                                    consoleLogMoneyGiveSell(player, shop, shopItem);
                                    ShopManager.sellBothShopDynamic(player, shop, shopItem, clickedItem, clickedItemMeta, event.getSlot());
                                    ShopManager.updateShopGUIs(Bukkit.getOnlinePlayers(), player);
                                    Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getSellPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.SELL));
                                }
                                else
                                {
                                    shopError(event, player, SimpleShop.config.getString("NO_MATERIAL"));
                                }
                            }
                        }
                    }
                    else // Not dynamic shop
                    {
                        // Static buying covers buy-only shops and left clicks in both-kind shops.
                        // It has no stock check, and ShopManager handles no stock here.
                        if (ShopManager.isBuyShop(openShop) || (ShopManager.isBothShop(openShop) && event.getClick().equals(ClickType.LEFT)))
                        {
                            if (hasNoSpaceForItem(player, shopItem))
                            {
                                shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                            }
                            else if (ShopManager.hasEnoughCurrency(player, shop.getCurrencyItem(), shopItem.getBuyPrice(), shop.getCurrency()))
                            {
                                // Currency is taken here directly, before the item or command is
                                // given.
                                ShopManager.deductMoneyFromPlayer(player, shop.getCurrencyItem(), shopItem.getBuyPrice(), shop.getCurrency());
                                Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getBuyPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.BUY));
                                event.setCancelled(true);

                                // Command items give nothing to the inventory. The GUI is closed
                                // and the stored command runs as the console sender, with console
                                // permissions.
                                if (shopItem.getItemType().equals(ShopItemType.COMMAND))
                                {
                                    event.getWhoClicked().closeInventory();

                                    // Every %player% is replaced with the clicker's name. For
                                    // example, "give %player% diamond" becomes "give <name>
                                    // diamond". A command without the placeholder runs unchanged.
                                    if (shopItem.getCommand().contains("%player%"))
                                    {
                                        String command = shopItem.getCommand().replaceAll("%player%", event.getWhoClicked().getName());
                                        event.getWhoClicked().getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
                                    }
                                    else
                                    {
                                        event.getWhoClicked().getServer().dispatchCommand(Bukkit.getConsoleSender(), shopItem.getCommand());
                                    }
                                }
                                else
                                {
                                    ItemStack boughtItem = shopItem.getItem();
                                    // The stack size is set to the buy number, so a buy number of
                                    // 16 gives a stack of 16.
                                    boughtItem.setAmount(shopItem.getBuyNumber());
                                    player.getInventory().addItem(boughtItem);
                                }

                                // The log uses the same format as consoleLogMoneyDeductBuy, but it
                                // is written after the item is given.
                                SimpleShop.console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + player.getName() + " bought the item in slot " + shopItem.getSlot() + " for " + shopItem.getBuyPrice() + " from " + shop.getName());
                            }
                            else
                            {
                                shopError(event, player, SimpleShop.config.getString("NO_MONEY"));
                            }
                        }

                        // Static selling covers sell-only shops and right clicks in both-kind
                        // shops.
                        if (ShopManager.isSellShop(openShop) || (ShopManager.isBothShop(openShop) && event.getClick().equals(ClickType.RIGHT)))
                        {
                            if (ShopManager.hasEnoughItem(player, shopItem.getItem(), shopItem.getSellNumber()) && hasNoSpaceForCurrency(player, shop))
                            {
                                shopError(event, player, SimpleShop.config.getString("NO_SPACE"));
                            }
                            else if (ShopManager.hasEnoughItem(player, shopItem.getItem(), shopItem.getSellNumber()))
                            {
                                // On this path the ShopEvent fires before the payment and the item
                                // removal below.
                                Bukkit.getPluginManager().callEvent(new ShopEvent(player, shop.getName(), shopItem.getItem(), (int) shopItem.getSellPrice(), shopItem.getStock(), shop.isDynamic(), ShopAction.SELL));
                                event.setCancelled(true);
                                // The player is paid first, then modifyItemAmount is called with
                                // the item and the sell number.
                                ShopManager.givePlayerMoney(player, shop.getCurrencyItem(), shopItem.getSellPrice(), shop.getCurrency());
                                ShopManager.modifyItemAmount(player, shopItem.getItem(), shopItem.getSellNumber());
                                SimpleShop.console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + player.getName() + " sold the item in slot " + shopItem.getSlot() + " for " + shopItem.getSellPrice() + " from " + shop.getName());
                            }
                            else
                            {
                                shopError(event, player, SimpleShop.config.getString("NO_MATERIAL"));
                            }
                        }
                    }
                }
            }
            // Reached after every branch, success or failure, so no click inside a shop inventory
            // can move items.
            event.setCancelled(true);
        }
    }

    /**
     * Cancels at once. The close and the message are put off by one tick so the inventory is not
     * closed while the click event is still being handled. The error text comes from config and
     * can be null if the key is missing.
     */
    private void shopError(InventoryClickEvent event, Player player, String error)
    {
        event.setCancelled(true);
        Bukkit.getScheduler().runTaskLater(SimpleShop.getPlugin(SimpleShop.class), ()
        ->
        {
            player.closeInventory();
            player.sendMessage(ChatColor.YELLOW + error);
        }, 1);
    }

    /**
     * True only for plain item purchases when the inventory has no free slot and no existing stack
     * of the same item. Command items never count as lacking space.
     */
    private boolean hasNoSpaceForItem(Player player, ShopItem shopItem)
    {
        return shopItem.getItemType().equals(ShopItemType.ITEM) && !ShopManager.hasSpaceInInv(player) && !ShopManager.hasExistingItemInInv(player, shopItem.getItem());
    }

    /**
     * Vault money, meaning VAULT_FOUND is set and the currency is MONEY, never needs space. An
     * item currency needs either a free slot or an existing stack of the currency item.
     */
    private boolean hasNoSpaceForCurrency(Player player, Shop shop)
    {
        return !(SimpleShop.config.getBoolean("VAULT_FOUND") && shop.getCurrency().equals(CurrencyType.MONEY)) && !ShopManager.hasSpaceInInv(player) && !ShopManager.hasExistingItemInInv(player, shop.getCurrencyItem());
    }

    /**
     * Logs the sale to the console and then pays the player; the dynamic sell paths call this
     * before the stock change.
     */
    private void consoleLogMoneyGiveSell(Player player, Shop shop, ShopItem shopItem)
    {
        SimpleShop.console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + player.getName() + " sold the item in slot " + shopItem.getSlot() + " for " + shopItem.getSellPrice() + " from " + shop.getName());
        ShopManager.givePlayerMoney(player, shop.getCurrencyItem(), shopItem.getSellPrice(), shop.getCurrency());
    }

    /**
     * Logs the purchase to the console and then deducts the price. Callers check hasEnoughCurrency
     * first, so this assumes the player can pay.
     */
    private void consoleLogMoneyDeductBuy(Player player, Shop shop, ShopItem shopItem)
    {
        SimpleShop.console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + player.getName() + " bought the item in slot " + shopItem.getSlot() + " for " + shopItem.getBuyPrice() + " from " + shop.getName());
        ShopManager.deductMoneyFromPlayer(player, shop.getCurrencyItem(), shopItem.getBuyPrice(), shop.getCurrency());
    }
}
