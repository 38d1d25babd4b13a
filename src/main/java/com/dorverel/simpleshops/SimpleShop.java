/*
 * Bukkit plugin entry point: on enable it registers the /shop and /ssreload handlers, attaches
 * four inventory listeners, loads config.yml and the per-shop YAML files under the Shops folder,
 * looks up a Vault economy provider and starts the restock timer. The public static fields hold
 * state shared across the plugin: the console sender, the loaded configurations, the economy
 * provider, and two shop maps keyed by shop ID. The order of setup matters: console is assigned
 * first because every later step logs through it, and config must be assigned before the shop
 * files are read and before the Vault result is written into it.
 */
package com.dorverel.simpleshops;

import com.dorverel.simpleshops.commands.ShopCommand;
import com.dorverel.simpleshops.commands.ShopTabCompleter;
import com.dorverel.simpleshops.listeners.EditShopGUIListener;
import com.dorverel.simpleshops.listeners.OpenShopRemover;
import com.dorverel.simpleshops.listeners.PlayerInvListener;
import com.dorverel.simpleshops.listeners.ShopGUIListener;
import com.dorverel.simpleshops.util.DataHandler;
import com.dorverel.simpleshops.util.EditShopItems;
import com.dorverel.simpleshops.util.Shop;
import com.dorverel.simpleshops.util.ShopRestock;

import java.io.File;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SimpleShop extends JavaPlugin {

    /**
     * Assigned at the start of onEnable and null before that, so any use during class loading
     * would fail.
     */
    public static ConsoleCommandSender console;
    public static FileConfiguration config;
    public static FileConfiguration data;
    public static Economy econ;

    /**
     * Keyed by shop ID; the buy, sell, both, list and restock subcommands read shops, while /shop
     * edit looks up the separate editShops map.
     */
    public static HashMap<String, Shop> shops = new HashMap<>();
    public static HashMap<String, Shop> editShops = new HashMap<>();

    EditShopItems editShopItems = new EditShopItems();

    /**
     * createConfig runs before loadVault because setupEconomy calls config.set, and config is
     * assigned inside createConfig.
     */
    @Override
    public void onEnable(){

        //Console Consts
        console = this.getServer().getConsoleSender();
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] " + ChatColor.AQUA + "+===================+");
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] "+ ChatColor.AQUA + "Plugin has been enabled!");
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] "+ ChatColor.AQUA + "Version: " + getDescription().getVersion());
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] " + ChatColor.AQUA + "+===================+");

        //Register Command and TabCompleter
        this.getCommand("shop").setExecutor(new ShopCommand());
        // Both commands share the ShopCommand executor type, which tells them apart by command
        // name.
        this.getCommand("ssreload").setExecutor(new ShopCommand());
        this.getCommand("shop").setTabCompleter(new ShopTabCompleter());

        //Listeners
        this.getServer().getPluginManager().registerEvents(new PlayerInvListener(), this);
        this.getServer().getPluginManager().registerEvents(new ShopGUIListener(), this);
        this.getServer().getPluginManager().registerEvents(new EditShopGUIListener(), this);
        this.getServer().getPluginManager().registerEvents(new OpenShopRemover(), this);

        //Create Config + Shop Data
        createConfig();

        //Load Vault if available
        loadVault();

        //Start Shop Restock Timer
        new ShopRestock(this);
    }
    /**
     * Only logs to the console; nothing is written to disk in this method.
     */
    @Override
    public void onDisable(){
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] " + ChatColor.AQUA + "+===================+");
        console.sendMessage(ChatColor.AQUA + "[" + getName() + "] "+ChatColor.AQUA + "Plugin has been disabled!");
        console.sendMessage(ChatColor.GOLD + "[" + getName() + "] " + ChatColor.AQUA + "+===================+");
    }

    /**
     * Creates the data folder if needed, writes the bundled default config.yml only when the file
     * is missing, and loads it through DataHandler in both cases before moving on to the shop
     * files. Any exception is printed and swallowed, so enabling continues even if loading fails
     * partway.
     */
    private void createConfig(){
        try{
            if(!getDataFolder().exists()) {
                getDataFolder().mkdirs();
            }
            File file = new File(getDataFolder(), "config.yml");

            // A fresh empty configuration is assigned before loading, which keeps config non-null
            // for the later VERSION check and the VAULT_FOUND writes.
            config = new YamlConfiguration();

            if(!(file.exists())){
                //If config not found generate and load
                console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" + ChatColor.AQUA + " config.yml not found, creating...");
                this.saveDefaultConfig();
                DataHandler.loadConfig();
            } else {
                //If config found load
                console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" + ChatColor.AQUA + " config.yml found, loading...");

                DataHandler.loadConfig();
            }
            // Called only after the config load, because createDataFiles decides between loaders
            // by checking config.
            createDataFiles();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * When the Shops folder is missing it is created and seeded with an example shop before
     * loading. When the folder exists, a config without a VERSION key sends the files through the
     * legacy loader instead.
     */
    private void createDataFiles(){
        try {

            File dataFolder = new File(getDataFolder(), "Shops");

            if(!dataFolder.exists()) {

                console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" + ChatColor.AQUA + " Shops data folder not found, creating...");
                dataFolder.mkdirs();

                File exampleShop = new File(dataFolder, "example.yml");

                data = YamlConfiguration.loadConfiguration(exampleShop);

                // Freshly created folder, so the example file is normally absent and the example
                // shop is built: emerald as a custom-item currency, one ITEM entry showing a
                // diamond and one COMMAND entry showing paper that runs "say hi".
                if(!(exampleShop.exists())){
                    //Create Example Shop
                    DataHandler.createNewShop("example", "Example Shop", false);
                    DataHandler.setCurrency("example", "CustItem", new ItemStack(Material.EMERALD));
                    DataHandler.addItem("example", "ITEM", new ItemStack(Material.DIAMOND), 0, 10, 1, 10, 1, 1, 100, 100, "");
                    DataHandler.addItem("example", "COMMAND", new ItemStack(Material.PAPER), 1, 10, 1, 0, 0, 0, 0, 0, "say hi");
                }

                File[] files = dataFolder.listFiles();

                assert files != null;
                DataHandler.loadDataFiles(files);
            } else {
                console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" + ChatColor.AQUA + " Shops data folder found, loading...");

                File[] files = dataFolder.listFiles();

                // A config lacking VERSION is treated as the older data format.
                if(!config.isSet("VERSION")){
                    assert files != null;
                    DataHandler.loadDataFilesLegacy(files);
                }else{
                    DataHandler.loadDataFiles(files);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadVault(){
        if (!setupEconomy()) {
            console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" + ChatColor.AQUA + " Vault not found...");
        } else {
            console.sendMessage(ChatColor.GOLD + "[" + getName() + "]" +ChatColor.AQUA + " Vault found...");
        }
    }

    /**
     * Returns false when the Vault plugin is absent or no Economy provider is registered. In every
     * path it records VAULT_FOUND in config and saves, so the flag reflects the latest startup.
     * The final return also guards against a registration whose provider is null.
     */
    private boolean setupEconomy() {
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            config.set("VAULT_FOUND", false);
            this.saveConfig();
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            config.set("VAULT_FOUND", false);
            this.saveConfig();
            return false;
        }
        econ = rsp.getProvider();
        config.set("VAULT_FOUND", true);
        this.saveConfig();
        return econ != null;
    }
}
