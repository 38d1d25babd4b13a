// Stand-in for the Bukkit API (not the real one): a plugin, its data folder plugins/<name> and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private Server server;
    private PluginDescriptionFile description;
    private URL pluginYml;
    private File dataFolder;
    private FileConfiguration config;

    // Called by the server that loads the plugin, before onEnable.
    public final void init(Server server, PluginDescriptionFile description, URL pluginYml) {
        this.server = server;
        this.description = description;
        this.pluginYml = pluginYml;
        this.dataFolder = new File(server.getPluginsFolder(), description.getName());
        plugins.put(getClass(), this);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> clazz) {
        // Null for a class never passed to init, unlike Bukkit, which throws.
        return clazz.cast(plugins.get(clazz));
    }

    public Server getServer() {
        return server;
    }

    public String getName() {
        return description.getName();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public PluginCommand getCommand(String name) {
        // No check that the command belongs to this plugin, unlike Bukkit, which gives null for
        // another plugin's command.
        return server.getPluginCommand(name);
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        // Sets no defaults from the embedded config.yml, unlike Bukkit, whose reload does.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Copies the config.yml beside the plugin.yml in the jar, where none exists yet.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (!file.exists()) {
            dataFolder.mkdirs();
            try (InputStream in = new URL(pluginYml, "config.yml").openStream()) {
                Files.copy(in, file.toPath());
            } catch (IOException e) {
                throw new IllegalArgumentException("The embedded config.yml cannot be saved", e);
            }
        }
    }
}
