/*
 * Starts the plugin twice on the same folder, and once on hand-written legacy files. It checks
 * what the plugin writes on first start, what it finds on the next, and how it rewrites shop files
 * in the old layout. Each TestServer prints its startup messages to its own buffer, which the
 * tests read right after construction.
 */
package com.dorverel.simpleshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SimpleShopTest {

    @TempDir
    File dir;

    @Test
    void firstStartWritesConfigAndExampleShopAndSecondStartLoadsThem() throws Exception {
        TestServer first = new TestServer(dir, false);
        String banner = first.out.toString();
        assertTrue(banner.contains("Version: 5.3"), banner);
        // With no Vault loaded, the banner says so.
        assertTrue(banner.contains("Vault not found"), banner);
        assertTrue(new File(dir, "plugins/SimpleShops/config.yml").exists());
        YamlConfiguration example = YamlConfiguration.loadConfiguration(new File(dir, "plugins/SimpleShops/Shops/example.yml"));
        assertEquals("EMERALD", example.getItemStack("Shop.CurrencyItem").getType().name());
        assertEquals("say hi", example.getString("Shop.1.Command"));
        assertTrue(first.run("shop list").contains("[example]: Example Shop"));
        // disablePlugins runs the plugin's shutdown, which prints the disabled message.
        first.server.disablePlugins();
        assertTrue(first.out.toString().contains("Plugin has been disabled!"));

        TestServer second = new TestServer(dir, false);
        // The second start finds the files the first one wrote and loads them.
        assertTrue(second.out.toString().contains("config.yml found, loading..."));
        assertTrue(second.out.toString().contains("Shops data folder found, loading..."));
        assertTrue(second.run("shop list").contains("[example]: Example Shop"));
    }

    @Test
    void legacyShopFilesAreRewrittenInTheCurrentFormat() throws Exception {
        File shops = new File(dir, "plugins/SimpleShops/Shops");
        shops.mkdirs();
        Files.writeString(new File(dir, "plugins/SimpleShops/config.yml").toPath(), "DEBUG_MODE: false\n");
        // The legacy item entry keeps its stock under Amount, its static amount under
        // EqualizerAmount and its restock rate under RPH, and has no Type. The other entry differs
        // by its Command key.
        Files.writeString(new File(shops, "old.yml").toPath(), String.join("\n",
                "Shop:", "  Name: Old Shop", "  ShopID: old", "  Currency: CustItem", "  Dynamic: true",
                "  CurrencyItem: {==: org.bukkit.inventory.ItemStack, type: EMERALD}",
                "  '0': {Item: {==: org.bukkit.inventory.ItemStack, type: DIAMOND}, Slot: 0, BuyPrice: 10.0, BuyNumber: 1,",
                "        SellPrice: 5.0, SellNumber: 1, Amount: 40, EqualizerAmount: 50, RPH: 5}",
                "  '1': {Item: {==: org.bukkit.inventory.ItemStack, type: PAPER}, Slot: 1, BuyPrice: 3.0, Command: say old}"));
        TestServer ts = new TestServer(dir, false);
        assertTrue(ts.out.toString().contains("=== Legacy Shops Converted ==="));
        YamlConfiguration file = ts.file("old");
        // Conversion renames Amount 40 to CurrentAmount, EqualizerAmount 50 to StaticAmount and
        // RPH 5 to RestockPerHour, and gives each entry an item or command Type.
        assertEquals("item", file.getString("Shop.0.Type"));
        assertEquals(40, file.getInt("Shop.0.CurrentAmount"));
        assertEquals(50, file.getInt("Shop.0.StaticAmount"));
        assertEquals(5, file.getInt("Shop.0.RestockPerHour"));
        assertEquals("command", file.getString("Shop.1.Type"));
        assertEquals("say old", file.getString("Shop.1.Command"));
        // The config that held only DEBUG_MODE is raised to version 5.3 and gains the missing
        // messages, such as NO_MONEY.
        assertEquals(5.3, YamlConfiguration.loadConfiguration(new File(dir, "plugins/SimpleShops/config.yml")).getDouble("VERSION"));
        // The loaded shop uses the converted stock.
        assertEquals(40, SimpleShop.shops.get("old").getShopItem(0).getStock());
        assertEquals("You don't have enough currency for that item!", SimpleShop.config.getString("NO_MONEY"));
    }
}
