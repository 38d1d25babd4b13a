// Stand-in for a Minecraft server (not the real one): loads plugins, holds players and commands,
// counts ticks and prints all that the console and the players receive, colour codes stripped.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final PrintStream out;
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    public Server(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        HandlerList.unregisterAll();
        Bukkit.setServer(this);
    }

    public void log(String message) {
        out.println(message.replaceAll("(?s)" + ChatColor.COLOR_CHAR + ".", ""));
    }

    public File getPluginsFolder() {
        return new File(root, "plugins");
    }

    public JavaPlugin loadPlugin(URL pluginYml, ClassLoader loader) throws Exception {
        PluginDescriptionFile description;
        try (InputStream in = pluginYml.openStream()) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, pluginYml);
        for (String name : description.getCommands()) {
            commands.put(name.toLowerCase(), new PluginCommand(name));
        }
        pluginManager.getPlugins().add(plugin);
        return plugin;
    }

    public void enablePlugins() {
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            plugin.onEnable();
        }
    }

    public void disablePlugins() {
        List<JavaPlugin> plugins = new ArrayList<>(pluginManager.getPlugins());
        for (int i = plugins.size() - 1; i >= 0; i--) {
            plugins.get(i).onDisable();
        }
    }

    public Player addPlayer(String name) {
        Player player = new Player(this, name);
        // Every joined player is made an operator here, while a real server grants operator status
        // only to players listed as operators.
        player.setOp(true);
        players.put(name, player);
        log(name + " joined the game");
        return player;
    }

    public Player getPlayer(String name) {
        for (Player player : players.values()) {
            // Only a whole name matches here, ignoring case; CraftBukkit's lookup by name also
            // accepts the start of an online player's name.
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public Collection<Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.replaceFirst("^/", "").split(" ");
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (words[0].equalsIgnoreCase("say")) {
            log("[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + String.join(" ", args));
            return true;
        }
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        try {
            return command.execute(sender, words[0], args);
        } catch (RuntimeException e) {
            e.printStackTrace(out);
            sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    public List<String> tabComplete(CommandSender sender, String partialCommand) {
        String[] words = partialCommand.replaceFirst("^/", "").split(" ", -1);
        PluginCommand command = getPluginCommand(words[0]);
        // Without a tab completer this gives null, where a real server falls back to suggesting
        // online players' names.
        if (words.length < 2 || command == null || command.getTabCompleter() == null) {
            return null;
        }
        return command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
