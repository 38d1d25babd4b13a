/*
 * Drives the "/shop edit" menus with scripted left clicks, as an operator would, then reads the
 * saved shop file to see what each click sequence changed. start opens the editor on the example
 * shop. click reports the title of whatever view is open afterwards, with colour codes removed.
 * rename fills in the anvil prompt that some buttons open. Every test calls start first, because
 * it creates the server and the player that the helpers share.
 */
package com.dorverel.simpleshops;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditShopTest {

    @TempDir
    File dir;

    private TestServer ts;
    private Player steve;

    /**
     * Steve gets two of the material so the item pickers have something to choose; a null material
     * leaves him empty-handed.
     */
    private void start(Material material) throws Exception {
        ts = new TestServer(dir, false);
        steve = ts.join("Steve", material, 2);
        ts.run(steve, "shop edit example");
    }

    /**
     * With no slots given this only reads the current title. A null result means no view is open,
     * which is how the tests detect that a button closed the editor.
     */
    private String click(int... rawSlots) {
        for (int rawSlot : rawSlots) {
            steve.click(rawSlot, ClickType.LEFT);
        }
        Inventory view = steve.getOpenInventory().getTopInventory();
        return view == null ? null : view.getTitle().replaceAll("\u00A7.", "");
    }

    /**
     * Raw slot 2 is the anvil's result slot, and taking it closes the anvil. The editor view only
     * comes back one tick later, so the scheduler is advanced before the title is read.
     */
    private String rename(String text, int... rawSlots) {
        click(rawSlots);
        assertEquals("Repair & Name", click());
        steve.type(text);
        assertNull(click(2));
        ts.server.getScheduler().tick(1);
        return click();
    }

    @Test
    void addsAnItemFromTheInventoryAndSetsItsNumbersWithTheButtons() throws Exception {
        start(Material.BOOK);
        // Raw slot 54 lies in Steve's own inventory part of the view, so this click leaves the
        // editor as it was.
        assertEquals("Example Shop", click(54));
        // Editor slot 20 maps to entry key 11 in the file, as the assertions at the end show,
        // since entries start at slot 9.
        assertEquals("Set the item", click(20));
        click(5);
        assertEquals(Material.BOOK, steve.getOpenInventory().getTopInventory().getItem(2).getType());
        assertEquals("Buy Price: 0.0", click(4));
        // Clicks add up: the pair 32, 41 takes 0.0 to 110.0, and the pair 30, 21 then lowers it by
        // 11 to 99.0.
        assertEquals("Buy Price: 110.0", click(32, 41));
        assertEquals("Buy Price: 99.0", click(30, 21));
        assertEquals("Buy Number: 0", click(2));
        assertEquals("Buy Number: 17", click(41, 23));
        assertEquals("Buy Number: 1", click(39));
        assertEquals("Sell Price: 10.0", click(3, 32));
        assertEquals("Stock: 7", click(6, 32, 21));
        assertEquals("Restock Per Hour: 2", click(7, 23, 23));
        assertEquals("Example Shop", click(53));
        assertEquals(Material.BOOK, steve.getOpenInventory().getTopInventory().getItem(20).getType());
        click(53);
        YamlConfiguration file = ts.file("example");
        assertEquals(Material.BOOK, file.getItemStack("Shop.11.Item").getType());
        assertEquals(99.0, file.getDouble("Shop.11.BuyPrice"));
        assertEquals(1, file.getInt("Shop.11.BuyNumber"));
        assertEquals(10.0, file.getDouble("Shop.11.SellPrice"));
        // The single Stock value is saved both as the static amount and as the equalizer amount.
        assertEquals(7, file.getInt("Shop.11.StaticAmount"));
        assertEquals(7, file.getInt("Shop.11.EqualizerAmount"));
        assertEquals(2, file.getInt("Shop.11.RestockPerHour"));
    }

    @Test
    void typesClearsAndSwitchesCommands() throws Exception {
        start(null);
        // Slot 10 holds entry 1, the example shop's command entry, whose command starts as "say
        // hi".
        assertEquals("Buy Price: 10.0", click(10, 4));
        assertEquals("Command: say hi", click(7));
        assertEquals("Command: say %player% rocks", rename("say %player% rocks", 23));
        // Slot 21 in the command view clears the text and leaves an empty command.
        assertEquals("Command: ", click(21));
        assertEquals("Command: say bye", rename("say bye", 23));
        assertEquals("Example Shop", click(53));
        // In entry 0's price view, slot 4 shows dragon's breath. The clicks that follow make entry
        // 0 a command entry, which the saved Type confirms.
        assertEquals("Buy Price: 10.0", click(9, 4));
        assertEquals(Material.DRAGON_BREATH, steve.getOpenInventory().getTopInventory().getItem(4).getType());
        click(4, 53, 53);
        // Messages to Steve appear with his name as a prefix.
        assertTrue(ts.out.toString().contains("Steve: Shop saved!"));
        YamlConfiguration file = ts.file("example");
        assertEquals("say bye", file.getString("Shop.1.Command"));
        assertEquals("COMMAND", file.getString("Shop.0.Type"));
    }

    @Test
    void setsTheCurrencyItemAndType() throws Exception {
        start(Material.SUNFLOWER);
        assertEquals("Set the currency item", click(49));
        click(5);
        assertEquals("Set the currency type", click(4));
        assertEquals("Example Shop", click(0));
        assertEquals(Material.SUNFLOWER, steve.getOpenInventory().getTopInventory().getItem(49).getType());
        click(53);
        assertEquals("MONEY", ts.file("example").getString("Shop.Currency"));
        assertEquals(Material.SUNFLOWER, ts.file("example").getItemStack("Shop.CurrencyItem").getType());
        ts.run(steve, "shop edit example");
        // A second session through the currency views, with a different click path, saves CUSTOM
        // in place of MONEY.
        click(49, 4, 4, 53);
        assertEquals("CUSTOM", ts.file("example").getString("Shop.Currency"));
    }

    @Test
    void renamesTogglesDynamicAndExitsWithoutSaving() throws Exception {
        start(null);
        ts.run("shop create tools false Tools");
        ts.run(steve, "shop edit tools");
        // Slot 6 toggles the dynamic flag; the tools shop was created static, and its icon becomes
        // a slime ball.
        click(6);
        assertEquals(Material.SLIME_BALL, steve.getOpenInventory().getTopInventory().getItem(6).getType());
        assertEquals("Better Tools", rename("Better Tools", 7));
        click(53);
        assertEquals("Better Tools", ts.file("tools").getString("Shop.Name"));
        assertTrue(ts.file("tools").getBoolean("Shop.Dynamic"));

        ts.run(steve, "shop edit tools");
        // Slot 45 leaves the editor without saving, so the toggle made just before is lost and the
        // file still reads true.
        assertNull(click(6, 45));
        assertTrue(ts.file("tools").getBoolean("Shop.Dynamic"));
        ts.run(steve, "shop edit example");
        click(6);
        // Reopening the editor on the example shop and pressing slot 6 is expected to show
        // redstone there.
        assertEquals(Material.REDSTONE, steve.getOpenInventory().getTopInventory().getItem(6).getType());
    }

    @Test
    void twoOperatorsEachKeepTheirOwnView() throws Exception {
        start(null);
        // Alex joins empty-handed and opens his own editor on the same shop.
        Player alex = ts.join("Alex", null, 0);
        ts.run(alex, "shop edit example");
        alex.click(20, ClickType.LEFT);
        // Steve's save closes only his editor; Alex's view stays on the item picker he opened.
        assertNull(click(53));
        assertTrue(ts.out.toString().contains("Steve: Shop saved!"));
        assertEquals("Set the item", alex.getOpenInventory().getTopInventory().getTitle());
    }

    @Test
    void deletesAnItemThenTheShop() throws Exception {
        start(null);
        // The path 9, 4, 49 ends back in the editor with entry 0 gone: slot 9 turns into a light
        // blue pane, and after saving Shop.0 is unset.
        assertEquals("Example Shop", click(9, 4, 49));
        assertEquals(Material.LIGHT_BLUE_STAINED_GLASS_PANE, steve.getOpenInventory().getTopInventory().getItem(9).getType());
        click(53);
        assertFalse(ts.file("example").isSet("Shop.0"));
        ts.run(steve, "shop edit example");
        // Output is cleared so the check below sees only what slot 8 prints.
        ts.out.reset();
        // Slot 8 deletes the whole shop, including its file.
        click(8);
        assertTrue(ts.out.toString().contains("Steve: Shop removed!"));
        assertFalse(new File(ts.shops, "example.yml").exists());
    }
}
