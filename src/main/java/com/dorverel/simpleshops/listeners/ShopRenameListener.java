/*
 * Handles clicks in the anvil window used to rename a shop: taking the output slot saves the typed
 * name and returns the player to the shop's main edit view, while other clicks keep the window
 * open.
 */
package com.dorverel.simpleshops.listeners;

import com.dorverel.simpleshops.SimpleShop;
import com.dorverel.simpleshops.nms.AnvilGUI;
import com.dorverel.simpleshops.util.EditShopManager;
import com.dorverel.simpleshops.util.EditShopView;
import com.dorverel.simpleshops.util.Shop;
import com.dorverel.simpleshops.util.ShopItem;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class ShopRenameListener implements AnvilGUI.AnvilClickEventHandler
{
    private Player player;
    private Shop shop;
    private ShopItem shopItem;

    public ShopRenameListener(final Player player, final Shop shop, final ShopItem shopItem)
    {
        this.player = player;
        this.shop = shop;
        this.shopItem = shopItem;
    }

    @Override
    public void onAnvilClick(AnvilGUI.AnvilClickEvent event)
    {
        if (event.getSlot() == AnvilGUI.AnvilSlot.OUTPUT)
        {
            event.setWillClose(true);
            event.setWillDestroy(true);
            shop.setName(event.getName());
            // The edit view opens one tick later, after the anvil window marked to close above has
            // been handled.
            Bukkit.getScheduler().runTaskLater(SimpleShop.getPlugin(SimpleShop.class), () ->
            {
                EditShopManager.openEditView(player, EditShopView.MAIN, shop, shopItem);
            }, 1);
        }
        else
        {
            // Any slot but the output leaves the window open and in place, so editing can go on.
            event.setWillClose(false);
            event.setWillDestroy(false);
        }
    }
}
