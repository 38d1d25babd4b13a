/*
 * Gives the tests helpers around one plugin start: dispatch commands, add players with items,
 * build the dyn shop, read shop files back from disk, and read item counts and lore. Commands
 * return only what they printed, because run clears out first.
 */
package com.dorverel.simpleshops;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import net.milkbowl.vault.Vault;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

// The plugin started on the stand-in server, as a server would load it, with what it prints kept.
class TestServer {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final Server server;
    final File shops;

    TestServer(File dir, boolean vault) throws Exception {
        // Autoflush on the PrintStream keeps out current after every print.
        server = new Server(dir, new PrintStream(out, true));
        shops = new File(dir, "plugins/SimpleShops/Shops");
        if (vault) {
            // Vault, when asked for, is loaded ahead of the plugin from the test classpath's
            // plugin.yml.
            server.loadPlugin(Vault.class.getResource("plugin.yml"), Vault.class.getClassLoader());
        }
        server.loadPlugin(TestServer.class.getResource("/plugin.yml"), TestServer.class.getClassLoader());
        server.enablePlugins();
    }

    // Runs a command, from the console or a player, and returns what was printed meanwhile.
    String run(String command) {
        return run(server.getConsoleSender(), command);
    }

    String run(org.bukkit.command.CommandSender sender, String command) {
        // Clearing before dispatch means the result holds only this command's output.
        out.reset();
        server.dispatchCommand(sender, command);
        return out.toString();
    }

    Player join(String name, Material material, int amount) {
        Player player = server.addPlayer(name);
        if (material != null) {
            player.getInventory().addItem(new ItemStack(material, amount));
        }
        return player;
    }

    // A dynamic shop "dyn" paid in emeralds, selling diamonds in slot 0 for 10, buying them back for 5.
    void dynamicShop(int staticAmount, int stock) {
        // Admin's single emerald in the main hand becomes the currency item; the diamond then
        // replaces it as the item added.
        Player admin = join("Admin", Material.EMERALD, 1);
        run("shop create dyn true Dynamic Shop");
        run(admin, "shop setcurrency dyn custitem");
        admin.getInventory().setItem(0, new ItemStack(Material.DIAMOND));
        run(admin, "shop additem dyn item 0 10 1 5 1 1 " + staticAmount + " " + stock);
    }

    YamlConfiguration file(String shopID) {
        // Loads from disk on every call, so it reflects the latest save.
        return YamlConfiguration.loadConfiguration(new File(shops, shopID + ".yml"));
    }

    static int count(Player player, Material material) {
        int count = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (stack != null && stack.getType() == material) {
                count += stack.getAmount();
            }
        }
        return count;
    }

    static String lore(org.bukkit.inventory.Inventory inventory, int slot) {
        // Lore lines are joined with " | " and colour codes removed; the slot must hold an item
        // with lore.
        return String.join(" | ", inventory.getItem(slot).getItemMeta().getLore()).replaceAll("\u00A7.", "");
    }
}
