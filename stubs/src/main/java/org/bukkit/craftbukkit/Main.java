// Stand-in for a Minecraft server's console (not a real server): loads the jars in ./plugins (and the stand-in Vault
// with the argument "vault"), enables them, then reads console commands and players' actions until "stop".
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;

public final class Main {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), System.out);
        if (Arrays.asList(args).contains("vault")) {
            server.loadPlugin(Vault.class.getResource("plugin.yml"), Vault.class.getClassLoader());
        }
        File[] jars = server.getPluginsFolder().listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, Main.class.getClassLoader());
            server.loadPlugin(loader.findResource("plugin.yml"), loader);
        }
        server.enablePlugins();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.println("> " + line);
            try {
                run(server, line.stripLeading());
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
            // Time moves only here: each console line, failed or not, advances the scheduler by
            // one tick, while a real server ticks on its own about twenty times a second.
            server.getScheduler().tick(1);
        }
        server.disablePlugins();
    }

    private static void run(Server server, String line) {
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? server.getPlayer(words[1]) : null;
        String rest = words.length > 2 ? words[2] : "";
        List<String> parts = Arrays.asList(rest.split(" "));
        switch (words[0]) {
            case "join" -> server.addPlayer(words[1]);
            case "as" -> server.dispatchCommand(player, rest);
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(parts.get(0).toUpperCase()),
                    parts.size() > 1 ? Integer.parseInt(parts.get(1)) : 1));
            case "click" -> player.click(Integer.parseInt(parts.get(0)), parts.contains("right") ? ClickType.RIGHT : ClickType.LEFT);
            case "type" -> player.type(rest);
            case "close" -> player.closeInventory();
            case "tab" -> System.out.println(server.tabComplete(player, rest));
            case "look" -> look(server, player);
            case "eco" -> economy(server).depositPlayer(player, Double.parseDouble(rest));
            case "wait" -> server.getScheduler().tick(Long.parseLong(words[1]));
            default -> {
                if (!line.isEmpty()) {
                    server.dispatchCommand(server.getConsoleSender(), line);
                }
            }
        }
    }

    private static Economy economy(Server server) {
        RegisteredServiceProvider<Economy> registration = server.getServicesManager().getRegistration(Economy.class);
        return registration == null ? null : registration.getProvider();
    }

    private static void look(Server server, Player player) {
        Inventory top = player.getOpenInventory().getTopInventory();
        server.log(top == null ? "No view open" : "View: " + top.getTitle());
        if (top != null) {
            printSlots(server, top, 0);
        }
        server.log("Inventory of " + player.getName() + ":");
        printSlots(server, player.getInventory(), top == null ? 0 : top.getSize());
        if (economy(server) != null) {
            server.log("Balance: " + economy(server).getBalance(player));
        }
    }

    private static void printSlots(Server server, Inventory inventory, int firstRawSlot) {
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item != null) {
                String name = item.getItemMeta().getDisplayName();
                List<String> lore = item.getItemMeta().getLore();
                server.log("  " + (firstRawSlot + i) + ": " + item.getType() + " x" + item.getAmount()
                        + (name == null ? "" : " \"" + name + "\"") + (lore == null ? "" : " " + String.join(" | ", lore)));
            }
        }
    }
}
