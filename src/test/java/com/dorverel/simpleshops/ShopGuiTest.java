/*
 * Opens shop views for players with /shop buy, sell and both, clicks entries, and checks the
 * items, currency, stock, messages and events each trade produces. The example shop sells diamonds
 * at slot 9 for 10 emeralds, buys them back for 10, and has a command entry at slot 10. The dyn
 * shop from TestServer.dynamicShop adds stock and prices that move with it. A refused trade sends
 * its message only on the next tick, which nextTick captures.
 */
package com.dorverel.simpleshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorverel.simpleshops.api.ShopEvent;
import com.dorverel.simpleshops.util.ShopAction;
import com.dorverel.simpleshops.util.ShopManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopGuiTest {

    @TempDir
    File dir;

    private static Inventory view(Player player) {
        return player.getOpenInventory().getTopInventory();
    }

    // The messages that arrive on the next tick.
    private static String nextTick(TestServer ts) {
        // Clearing first keeps earlier output out of the result.
        ts.out.reset();
        ts.server.getScheduler().tick(1);
        return ts.out.toString();
    }

    /**
     * The listener is registered under the SimpleShop plugin and fills the returned list as events
     * fire. The list must therefore be taken before the trades it should record.
     */
    private static List<ShopEvent> events(TestServer ts) {
        List<ShopEvent> events = new ArrayList<>();
        ts.server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onShop(ShopEvent event) {
                events.add(event);
            }
        }, SimpleShop.getPlugin(SimpleShop.class));
        return events;
    }

    @Test
    void buyingAStaticItemTakesCurrencyGivesItemsAndTellsOtherPlugins() throws Exception {
        TestServer ts = new TestServer(dir, false);
        List<ShopEvent> events = events(ts);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop buy example Steve");
        Inventory shop = view(steve);
        // The view has 54 slots, with a border pane at slot 0 and the currency item at slot 49.
        assertEquals(54, shop.getSize());
        assertEquals("x1 | Buy Price: 10.0", TestServer.lore(shop, 9));
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, shop.getItem(0).getType());
        assertEquals(Material.EMERALD, shop.getItem(49).getType());

        steve.click(9, ClickType.LEFT);
        // One click buys one diamond, the entry's number, for the full price of 10.
        assertEquals(20, TestServer.count(steve, Material.EMERALD));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(1, events.size());
        ShopEvent event = events.get(0);
        assertEquals(steve, event.getPlayer());
        assertEquals("Example Shop", event.getShopName());
        assertEquals(Material.DIAMOND, event.getItem().getType());
        // The event carries the price paid and the action, and says whether the shop is dynamic.
        assertEquals(10, event.getPrice());
        assertEquals(ShopAction.BUY, event.getAction());
        assertFalse(event.isDynamic());
    }

    @Test
    void buyingTheCommandEntryClosesTheShopAndRunsItsCommand() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop buy example Steve");
        ts.out.reset();
        steve.click(10, ClickType.LEFT);
        // The command entry still charges its price; the view closes and no item is given.
        assertTrue(ts.out.toString().contains("[Server] hi"), ts.out.toString());
        assertNull(view(steve));
        assertEquals(20, TestServer.count(steve, Material.EMERALD));
        assertEquals(0, TestServer.count(steve, Material.DIAMOND));
    }

    @Test
    void notEnoughCurrencyClosesTheShopAndSaysSoOneTickLater() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.EMERALD, 5);
        ts.run("shop buy example Steve");
        ts.out.reset();
        steve.click(9, ClickType.LEFT);
        // Nothing is printed on the click itself; the message waits for the next tick.
        assertEquals("", ts.out.toString());
        assertEquals("Steve: You don't have enough currency for that item!\n", nextTick(ts));
        assertNull(view(steve));
        // A refused buy takes nothing.
        assertEquals(5, TestServer.count(steve, Material.EMERALD));
    }

    @Test
    void sellingAStaticItemTakesItemsAndGivesCurrency() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.DIAMOND, 3);
        ts.run("shop sell example Steve");
        assertEquals("x1 | Sell Price: 10.0", TestServer.lore(view(steve), 9));
        steve.click(9, ClickType.LEFT);
        assertEquals(2, TestServer.count(steve, Material.DIAMOND));
        assertEquals(10, TestServer.count(steve, Material.EMERALD));
        // Clearing slot 0 removes the two remaining diamonds, so a second sale has nothing to
        // take.
        steve.getInventory().setItem(0, null);
        steve.click(9, ClickType.LEFT);
        assertEquals("Steve: You don't have enough material!\n", nextTick(ts));
    }

    @Test
    void dynamicBuyLowersStockRecalculatesPriceAndRefreshesOtherViews() throws Exception {
        TestServer ts = new TestServer(dir, false);
        ts.dynamicShop(10, 10);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        Player alex = ts.join("Alex", null, 0);
        ts.run("shop buy dyn Steve");
        ts.run("shop buy dyn Alex");
        Inventory alexView = view(alex);
        assertEquals("x1 | Stock: 10 | Buy Price: 10.0", TestServer.lore(view(steve), 9));

        steve.click(9, ClickType.LEFT);
        // Buying one lowers the stock from 10 to 9, and the buy price rises from 10.0 to 11.0.
        assertEquals("x1 | Stock: 9 | Buy Price: 11.0", TestServer.lore(view(steve), 9));
        assertEquals(20, TestServer.count(steve, Material.EMERALD));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(9, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
        // Alex's view is replaced by a new shop inventory rather than edited in place, and it
        // shows the new stock and price too.
        assertTrue(alexView != view(alex) && ShopManager.isShop(view(alex)));
        assertEquals("x1 | Stock: 9 | Buy Price: 11.0", TestServer.lore(view(alex), 9));
    }

    @Test
    void aFullInventoryTradesOnlyWhereAStackHasRoom() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        // Slots 1 to 35 get full stacks of books, leaving only the emerald stack in slot 0.
        for (int slot = 1; slot < 36; slot++) {
            steve.getInventory().setItem(slot, new ItemStack(Material.BOOK, 64));
        }
        ts.run("shop buy example Steve");
        steve.click(9, ClickType.LEFT);
        // No slot is empty and no diamond stack exists, so the buy is refused and no emeralds are
        // taken.
        assertEquals("Steve: You don't have enough space in your inventory!\n", nextTick(ts));
        assertEquals(30, TestServer.count(steve, Material.EMERALD));

        // A stack of 5 diamonds has room, so the next buy goes into it: 6 diamonds and 20
        // emeralds.
        steve.getInventory().setItem(1, new ItemStack(Material.DIAMOND, 5));
        ts.run("shop buy example Steve");
        steve.click(9, ClickType.LEFT);
        assertEquals(6, TestServer.count(steve, Material.DIAMOND));
        assertEquals(20, TestServer.count(steve, Material.EMERALD));

        // Books replace the remaining 20 emeralds, leaving nowhere for the payment, so the sale is
        // refused.
        steve.getInventory().setItem(0, new ItemStack(Material.BOOK, 64));
        ts.run("shop sell example Steve");
        steve.click(9, ClickType.LEFT);
        assertEquals("Steve: You don't have enough space in your inventory!\n", nextTick(ts));
        assertEquals(6, TestServer.count(steve, Material.DIAMOND));
    }

    @Test
    void dynamicBuyAndSellMoveTheStockByTheirNumbers() throws Exception {
        TestServer ts = new TestServer(dir, false);
        ts.dynamicShop(20, 20);
        Player alex = ts.join("Alex", Material.DIAMOND, 3);
        // Alex adds entry 1 at raw slot 10 with stock 20, a buy number of 4 and a sell number of
        // 3, as the stock moves below show.
        ts.run(alex, "shop additem dyn item 1 10 4 5 3 1 20 20");
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop buy dyn Steve");
        steve.click(10, ClickType.LEFT);
        // Buying gives four diamonds and lowers the stock from 20 to 16; selling then takes three
        // and raises it to 19.
        assertEquals(4, TestServer.count(steve, Material.DIAMOND));
        assertEquals(16, ts.file("dyn").getInt("Shop.1.CurrentAmount"));
        ts.run("shop sell dyn Steve");
        steve.click(10, ClickType.LEFT);
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(19, ts.file("dyn").getInt("Shop.1.CurrentAmount"));
    }

    @Test
    void dynamicBuySellsTheLastItemInStockThenRefuses() throws Exception {
        TestServer ts = new TestServer(dir, false);
        // The stock starts at 1, so the first buy empties it and the second is refused.
        ts.dynamicShop(10, 1);
        Player steve = ts.join("Steve", Material.EMERALD, 64);
        ts.run("shop buy dyn Steve");
        steve.click(9, ClickType.LEFT);
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(0, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
        steve.click(9, ClickType.LEFT);
        assertEquals("Steve: This shop is out of stock for this item!\n", nextTick(ts));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
    }

    @Test
    void dynamicSellTellsOtherPluginsTheSellPrice() throws Exception {
        TestServer ts = new TestServer(dir, false);
        List<ShopEvent> events = events(ts);
        ts.dynamicShop(10, 10);
        Player steve = ts.join("Steve", Material.DIAMOND, 1);
        ts.run("shop sell dyn Steve");
        steve.click(9, ClickType.LEFT);
        assertEquals(ShopAction.SELL, events.get(0).getAction());
        // The event carries the sell price of 5 at stock 10, not the buy price.
        assertEquals(5, events.get(0).getPrice());
    }

    @Test
    void dynamicSellRaisesStockAndStopsBuyingAtTheStockCap() throws Exception {
        TestServer ts = new TestServer(dir, false);
        ts.dynamicShop(10, 99);
        Player steve = ts.join("Steve", Material.DIAMOND, 2);
        ts.run("shop sell dyn Steve");
        // Near a stock of 100 the sell price falls, to 3.0 at stock 99 and 0.0 at 100.
        assertEquals("x1 | Stock: 99 | Sell Price: 3.0", TestServer.lore(view(steve), 9));
        steve.click(9, ClickType.LEFT);
        // The sale pays 3 emeralds and raises the stock to 100.
        assertEquals("x1 | Stock: 100 | Sell Price: 0.0", TestServer.lore(view(steve), 9));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(3, TestServer.count(steve, Material.EMERALD));
        assertEquals(100, ts.file("dyn").getInt("Shop.0.CurrentAmount"));

        steve.click(9, ClickType.LEFT);
        // At stock 100 further sales are refused.
        assertEquals("Steve: This shop is no longer buying that item!\n", nextTick(ts));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
    }

    @Test
    void bothViewBuysOnLeftClickAndSellsOnRightClick() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop both example Steve");
        // The both view puts buy and sell in one lore, each with its number.
        assertEquals("Buy Price: 10.0 x1 | Sell Price: 10.0 x1", TestServer.lore(view(steve), 9));
        steve.click(9, ClickType.LEFT);
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        assertEquals(20, TestServer.count(steve, Material.EMERALD));
        // A right click sells the diamond back for 10, restoring 30 emeralds.
        steve.click(9, ClickType.RIGHT);
        assertEquals(0, TestServer.count(steve, Material.DIAMOND));
        assertEquals(30, TestServer.count(steve, Material.EMERALD));

        ts.dynamicShop(10, 10);
        ts.run("shop both dyn Steve");
        steve.click(9, ClickType.LEFT);
        // After one buy the lore shows stock 9 with buy 11.0 and sell 6.0, so both prices follow
        // the stock.
        assertEquals("Stock: 9 | Buy Price: 11.0 x1 | Sell Price: 6.0 x1", TestServer.lore(view(steve), 9));
        steve.click(9, ClickType.RIGHT);
        assertEquals(0, TestServer.count(steve, Material.DIAMOND));
        // Selling the diamond back returns the stock to 10.
        assertEquals(10, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
    }

    @Test
    void moneyShopPaysWithVaultAfterAReload() throws Exception {
        // Vault is loaded, so the money currency has an economy to use.
        TestServer ts = new TestServer(dir, true);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run(steve, "shop setcurrency example money");
        // The test reloads before trading, so the shop runs with the money currency read from its
        // file.
        assertTrue(ts.run("ssreload").contains("Simple Shops data reloaded"));
        Economy economy = ts.server.getServicesManager().getRegistration(Economy.class).getProvider();
        economy.depositPlayer(steve, 15);
        ts.run("shop buy example Steve");
        steve.click(9, ClickType.LEFT);
        // 15 minus the price of 10 leaves 5, and the emeralds are untouched.
        assertEquals(5.0, economy.getBalance(steve));
        assertEquals(30, TestServer.count(steve, Material.EMERALD));
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));
        steve.click(9, ClickType.LEFT);
        // With 5 left, a second buy at 10 is refused.
        assertEquals(1, TestServer.count(steve, Material.DIAMOND));

        ts.run("shop sell example Steve");
        steve.click(9, ClickType.LEFT);
        // Selling the diamond back pays 10, bringing the balance to 15.
        assertEquals(15.0, economy.getBalance(steve));
    }

    @Test
    void clicksInTheOwnInventoryMoveNothingAndClosingForgetsTheShop() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop buy example Steve");
        Inventory shop = view(steve);
        // Raw slot 54 is the first slot past the 54 shop slots, in Steve's own inventory; clicking
        // there moves nothing in either inventory.
        steve.click(54, ClickType.LEFT);
        assertEquals(30, steve.getInventory().getItem(0).getAmount());
        assertEquals(Material.BLACK_STAINED_GLASS_PANE, shop.getItem(0).getType());
        assertTrue(ShopManager.isShop(shop));
        steve.closeInventory();
        // After closing, isShop no longer recognises the inventory.
        assertFalse(ShopManager.isShop(shop));
    }
}
