package com.dorverel.simpleshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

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
        assertTrue(banner.contains("Vault not found"), banner);
        assertTrue(new File(dir, "plugins/SimpleShops/config.yml").exists());
        YamlConfiguration example = YamlConfiguration.loadConfiguration(new File(dir, "plugins/SimpleShops/Shops/example.yml"));
        assertEquals("EMERALD", example.getItemStack("Shop.CurrencyItem").getType().name());
        assertEquals("say hi", example.getString("Shop.1.Command"));
        assertTrue(first.run("shop list").contains("[example]: Example Shop"));
        first.server.disablePlugins();
        assertTrue(first.out.toString().contains("Plugin has been disabled!"));

        TestServer second = new TestServer(dir, false);
        assertTrue(second.out.toString().contains("config.yml found, loading..."));
        assertTrue(second.out.toString().contains("Shops data folder found, loading..."));
        assertTrue(second.run("shop list").contains("[example]: Example Shop"));
    }
}
