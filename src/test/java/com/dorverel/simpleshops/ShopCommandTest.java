/*
 * Runs each /shop subcommand through the server's dispatcher, mostly from the console, and checks
 * both what it prints and what lands in the shop YAML files. Every test builds a fresh TestServer
 * in its own temp folder, and on first start that folder holds only the example shop. The dyn shop
 * comes from TestServer.dynamicShop. setStocks rewrites the dyn file directly and reloads with
 * ssreload, so the restock and tick tests start from exact stock numbers.
 */
package com.dorverel.simpleshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShopCommandTest {

    @TempDir
    File dir;

    @Test
    void helpListsTheCommands() throws Exception {
        TestServer ts = new TestServer(dir, false);
        // Bare "shop" and "shop help" both print the usage list.
        assertTrue(ts.run("shop").contains("/shop create <shopID> <isDynamic> <shopName>"));
        assertTrue(ts.run("shop help").contains("/shop both <shopID> <player>"));
    }

    @Test
    void createWritesTheShopFileAndLoadsIt() throws Exception {
        TestServer ts = new TestServer(dir, false);
        // The words after the dynamic flag are joined with spaces into the shop name.
        assertTrue(ts.run("shop create tools true Tool Shop").contains("Shop Created!"));
        YamlConfiguration file = ts.file("tools");
        assertEquals("Tool Shop", file.getString("Shop.Name"));
        assertTrue(file.getBoolean("Shop.Dynamic"));
        assertTrue(ts.run("shop list").contains("[tools]: Tool Shop"));
    }

    @Test
    void listShowsPagesOfFiveWithClickablePageTurns() throws Exception {
        TestServer ts = new TestServer(dir, false);
        for (int i = 1; i <= 6; i++) {
            ts.run("shop create s" + i + " false Shop " + i);
        }
        String first = ts.run("shop list");
        // Seven shops exist here, the example plus six. At five per page that gives two pages,
        // five on the first and two on the second. Counting "]: " counts listed shops, because
        // each line reads "[id]: name".
        assertTrue(first.contains("Shops (1/2)"), first);
        assertEquals(5, first.split("]: ").length - 1);
        // Clickable text is printed with its click command in braces, so these checks pin both the
        // arrow and the command it runs.
        assertTrue(first.contains("[>]------------*- {click: /shop list 2}"), first);
        String second = ts.run("shop list 2");
        assertTrue(second.contains("Shops (2/2)"), second);
        assertEquals(2, second.split("]: ").length - 1);
        assertTrue(second.contains("[<]-- {click: /shop list 1}"), second);
    }

    @Test
    void addItemWritesTheMainHandItemOrACommandAndLoadsIt() throws Exception {
        TestServer ts = new TestServer(dir, false);
        // dynamicShop(10, 10) puts diamonds in entry 0 with stock 10 and static amount 10.
        ts.dynamicShop(10, 10);
        YamlConfiguration file = ts.file("dyn");
        assertEquals(Material.DIAMOND, file.getItemStack("Shop.0.Item").getType());
        assertEquals(10, file.getInt("Shop.0.CurrentAmount"));
        Player steve = ts.join("Steve", Material.EMERALD, 30);
        ts.run("shop buy dyn Steve");
        // Dynamic shops show the stock in the lore, between the number and the price.
        assertEquals("x1 | Stock: 10 | Buy Price: 10.0", TestServer.lore(steve.getOpenInventory().getTopInventory(), 9));

        // Replacing slot 0 with a book also removes Steve's 30 emeralds; they are put back before
        // he buys.
        steve.getInventory().setItem(0, new org.bukkit.inventory.ItemStack(Material.BOOK));
        // For a command entry the arguments are slot 2, buy price 5, and the rest of the line as
        // the command.
        assertTrue(ts.run(steve, "shop additem example command 2 5 say %player% paid").contains("Item Added!"));
        file = ts.file("example");
        assertEquals("COMMAND", file.getString("Shop.2.Type").toUpperCase());
        assertEquals(5.0, file.getDouble("Shop.2.BuyPrice"));
        assertEquals("say %player% paid", file.getString("Shop.2.Command").trim());
        steve.getInventory().setItem(0, new org.bukkit.inventory.ItemStack(Material.EMERALD, 30));
        ts.run("shop buy example Steve");
        ts.out.reset();
        // Raw slot 11 holds entry 2.
        steve.click(11, ClickType.LEFT);
        // The output shows the command ran with %player% replaced by the buyer's name, printed
        // with the "[Server]" prefix that say gives from the console.
        assertTrue(ts.out.toString().contains("[Server] Steve paid"), ts.out.toString());
        // 30 emeralds minus the price of 5 leaves 25.
        assertEquals(25, TestServer.count(steve, Material.EMERALD));
    }

    @Test
    void removeItemDropsTheEntryFromFileAndShop() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", null, 0);
        // remitem also takes the entry out of the loaded shop, so slot 9 of a newly opened buy
        // view is empty.
        assertTrue(ts.run("shop remitem example 0").contains("Item Removed"));
        assertFalse(ts.file("example").isSet("Shop.0"));
        ts.run("shop buy example Steve");
        assertNull(steve.getOpenInventory().getTopInventory().getItem(9));
    }

    @Test
    void setCurrencyTakesTheMainHandItem() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.SUNFLOWER, 1);
        // setcurrency saves the type with fixed capitalisation, "custitem" as "CustItem" and
        // "money" as "Money". The item in Steve's main hand becomes the currency item shown at
        // slot 49.
        assertTrue(ts.run(steve, "shop setcurrency example custitem").contains("Currency Set!"));
        assertEquals(Material.SUNFLOWER, ts.file("example").getItemStack("Shop.CurrencyItem").getType());
        assertEquals("CustItem", ts.file("example").getString("Shop.Currency"));
        ts.run("shop buy example Steve");
        assertEquals(Material.SUNFLOWER, steve.getOpenInventory().getTopInventory().getItem(49).getType());
        ts.run(steve, "shop setcurrency example money");
        assertEquals("Money", ts.file("example").getString("Shop.Currency"));
    }

    @Test
    void badArgumentsAndSendersGetAMessageAndChangeNothing() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", Material.SUNFLOWER, 1);
        for (String view : new String[] {"buy", "sell", "both"}) {
            // Each view command checks that the target player is online before anything else.
            assertEquals("Player Nobody is not online\n", ts.run("shop " + view + " example Nobody"));
        }
        // setcurrency needs a player sender; a missing type and an unknown shop ID both get the
        // usage line.
        assertEquals("Only a player can use /shop setcurrency\n", ts.run("shop setcurrency example custitem"));
        assertEquals("Steve: /shop setcurrency <shopID> <money|custom>\n", ts.run(steve, "shop setcurrency example"));
        assertEquals("Steve: /shop setcurrency <shopID> <money|custom>\n", ts.run(steve, "shop setcurrency nosuch custitem"));
        assertEquals("/shop restock <shopID|all>\n", ts.run("shop restock nosuch"));
        assertTrue(ts.run(steve, "shop additem example command 2").startsWith("Steve: /shop additem <shopID> <type>"));
        // A slot that is not a number gets the usage line.
        assertEquals("/shop remitem <shopID> <slotNumber>\n", ts.run("shop remitem example x"));
        // None of the failed commands touched the example file: entry 0 is still there, and the
        // currency item is still the emerald.
        assertTrue(ts.file("example").isSet("Shop.0"));
        assertEquals(Material.EMERALD, ts.file("example").getItemStack("Shop.CurrencyItem").getType());
    }

    @Test
    void removeDeletesTheShopFile() throws Exception {
        TestServer ts = new TestServer(dir, false);
        assertTrue(ts.run("shop remove example").contains("Shop Removed"));
        assertFalse(new File(ts.shops, "example.yml").exists());
        assertFalse(ts.run("shop list").contains("[example]"));
    }

    /**
     * Overwrites entries 0 to stocks.length - 1 of dyn with emerald entries. Each has static and
     * equalizer amounts of 10 and its stock taken from stocks. Entry 3 always gets a restock rate
     * of 0, and the others get rph. Setting each entry to null first drops its old keys, while
     * entries past the array stay as they were. ssreload makes the plugin read the saved file.
     */
    private static void setStocks(TestServer ts, int rph, int... stocks) throws Exception {
        YamlConfiguration file = ts.file("dyn");
        for (int slot = 0; slot < stocks.length; slot++) {
            file.set("Shop." + slot, null);
            file.set("Shop." + slot + ".Type", "item");
            file.set("Shop." + slot + ".Item", file.getItemStack("Shop.CurrencyItem"));
            file.set("Shop." + slot + ".Slot", slot);
            file.set("Shop." + slot + ".CurrentAmount", stocks[slot]);
            file.set("Shop." + slot + ".StaticAmount", 10);
            file.set("Shop." + slot + ".EqualizerAmount", 10);
            file.set("Shop." + slot + ".RestockPerHour", slot == 3 ? 0 : rph);
        }
        file.save(new File(ts.shops, "dyn.yml"));
        ts.run("ssreload");
    }

    @Test
    void restockSetsStockToTheEqualizerAmount() throws Exception {
        TestServer ts = new TestServer(dir, false);
        ts.dynamicShop(10, 10);
        // Stocks 3 and 25, one under 10 and one over, both end at exactly 10.
        setStocks(ts, 1, 3, 25);
        assertTrue(ts.run("shop restock dyn").contains("Shop Restocked!"));
        assertEquals(10, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
        assertEquals(10, ts.file("dyn").getInt("Shop.1.CurrentAmount"));
        // Only entry 0 is rewritten here; "all" restocks dyn along with the other loaded shops.
        setStocks(ts, 1, 3);
        ts.run("shop restock all");
        assertEquals(10, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
    }

    @Test
    void hourlyTickStepsDynamicStocksTowardTheEqualizerAmount() throws Exception {
        TestServer ts = new TestServer(dir, false);
        ts.dynamicShop(10, 10);
        // rph 3: far below moves by a third of the gap, just above moves by at least 1, at the amount stays; rph 0 stays
        setStocks(ts, 3, 4, 11, 10, 4);
        // "shop tick" applies one hour's step at once.
        assertTrue(ts.run("shop tick").contains("Shops ticked for 1 hour!"));
        YamlConfiguration file = ts.file("dyn");
        assertEquals(6, file.getInt("Shop.0.CurrentAmount"));
        assertEquals(10, file.getInt("Shop.1.CurrentAmount"));
        assertEquals(10, file.getInt("Shop.2.CurrentAmount"));
        assertEquals(4, file.getInt("Shop.3.CurrentAmount"));

        // 72000 ticks is one hour at 20 ticks per second, so nothing moves one tick before the
        // hour. From 6 the gap is 4, and 4 / 3 = 1.33, so the expected step is 1, to 7.
        ts.server.getScheduler().tick(71999);
        assertEquals(6, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
        ts.server.getScheduler().tick(1);
        assertEquals(7, ts.file("dyn").getInt("Shop.0.CurrentAmount"));
    }

    @Test
    void tabCompletesSubCommandsThenShopIds() throws Exception {
        TestServer ts = new TestServer(dir, false);
        Player steve = ts.join("Steve", null, 0);
        // Only subcommands starting with the typed text are offered.
        assertEquals(List.of("remove", "remitem", "restock"), ts.server.tabComplete(steve, "shop re"));
        // After a view subcommand, the next word completes to loaded shop IDs.
        assertEquals(List.of("example"), ts.server.tabComplete(steve, "shop buy "));
        steve.setOp(false);
        // For a non-operator, tab completion returns null.
        assertNull(ts.server.tabComplete(steve, "shop re"));
    }
}
