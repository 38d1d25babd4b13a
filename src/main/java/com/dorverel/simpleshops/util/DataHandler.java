/*
 * Reads and writes shop definitions kept as one YAML file per shop ID in the plugin's "Shops"
 * folder, and builds the in-memory Shop and ShopItem objects that SimpleShop holds in its static
 * shops and editShops maps. loadConfig fills missing settings first; the loaders read DEBUG_MODE
 * from that config. The legacy path loads old-format files, rewrites each shop in the current
 * layout, then hands the same file list to the normal loader, which rebuilds both maps. Every
 * file-touching method reassigns SimpleShop's static data field, and the private helpers write
 * into whatever data holds at that moment.
 */
package com.dorverel.simpleshops.util;

import com.dorverel.simpleshops.SimpleShop;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

import static com.dorverel.simpleshops.SimpleShop.config;
import static com.dorverel.simpleshops.SimpleShop.console;
import static com.dorverel.simpleshops.SimpleShop.data;
import static com.dorverel.simpleshops.SimpleShop.editShops;
import static com.dorverel.simpleshops.SimpleShop.shops;

/**
 * All state lives in SimpleShop statics, so these methods are not independent. The helpers
 * itemShopItemData, allItemBasics and newShopDataFile must run only after their caller has loaded
 * the target file into data, and before that caller saves it.
 */
public class DataHandler {

    /**
     * Loads the config.
     */
    public static void loadConfig() {

        /*
         * Load the config and set any values that are not set to defaults.
         */
        config = JavaPlugin.getPlugin(SimpleShop.class).getConfig();
        // Each default is written only when its key is absent, so values a server owner has
        // already set are kept. Defaults cover the debug switch, the restock setting, the stock
        // multipliers and the player-facing messages.
        if (!config.isSet("DEBUG_MODE"))
            config.set("DEBUG_MODE", false);
        if (!config.isSet("RESTOCK"))
            config.set("RESTOCK", 5);
        if (!config.isSet("MIN_STOCK_MULTIPLIER"))
            config.set("MIN_STOCK_MULTIPLIER", 0.5);
        if (!config.isSet("MAX_STOCK_MULTIPLIER"))
            config.set("MAX_STOCK_MULTIPLIER", 2.0);
        if (!config.isSet("STOCK_CAP_MULTIPLIER"))
            config.set("STOCK_CAP_MULTIPLIER", 10.0);
        if (!config.isSet("OUT_OF_STOCK"))
            config.set("OUT_OF_STOCK", "This shop is out of stock for this item!");
        if (!config.isSet("NO_MONEY"))
            config.set("NO_MONEY", "You don't have enough currency for that item!");
        if (!config.isSet("NO_MATERIAL"))
            config.set("NO_MATERIAL", "You don't have enough material!");
        if (!config.isSet("NO_LONGER_BUYING"))
            config.set("NO_LONGER_BUYING", "This shop is no longer buying that item!");
        if (!config.isSet("NO_SPACE"))
            config.set("NO_SPACE", "You don't have enough space in your inventory!");
        // Saving here writes any defaults just filled in back to config.yml, so the file on disk
        // lists every key.
        JavaPlugin.getPlugin(SimpleShop.class).saveConfig();

    }

    /**
     * Loads legacy shops, rewrites them in the current format and loads them again.
     */
    public static void loadDataFilesLegacy(File[] shopFiles) {

        //Initialize the shops HashMap.
        shops = new HashMap<>();
        // Both maps are replaced before loading, so shops from an earlier load are dropped. The
        // same Shop instance is put into both maps later, so a change made through editShops is
        // also seen through shops.
        editShops = new HashMap<>();
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Loading Legacy Shops ===");

        for (File shop : shopFiles) {
            console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "Loaded legacy shop from " + shop);
            //Get the data file.
            data = YamlConfiguration.loadConfiguration(shop);
            //Get the Shop section.
            ConfigurationSection iterableShop = data.getConfigurationSection("Shop");
            // A file with no top-level "Shop" section is logged as loaded but adds no shop.
            if (iterableShop != null) {
                //Load the shop header.
                Shop newShop = loadShopFromFile(iterableShop);

                for (String i : iterableShop.getKeys(false)) {
                    // Every key under Shop other than these five header keys is treated as one
                    // item entry. Legacy entries use the older key names Amount, RPH and
                    // EqualizerAmount rather than CurrentAmount, RestockPerHour and StaticAmount.
                    if (!i.equals("Name") && !i.equals("Currency") && !i.equals("Dynamic") && !i.equals("ShopID") && !i.equals("CurrencyItem")) {
                        //Build the item.
                        ItemStack item = iterableShop.getItemStack(i + ".Item");
                        double sellPriceBase = iterableShop.getDouble(i + ".SellPrice");
                        int sellNumber = iterableShop.getInt(i + ".SellNumber");
                        double buyPriceBase = iterableShop.getDouble(i + ".BuyPrice");
                        int buyNumber = iterableShop.getInt(i + ".BuyNumber");
                        int slot = iterableShop.getInt(i + ".Slot");
                        int amount = iterableShop.getInt(i + ".Amount");
                        int eqAmount = iterableShop.getInt(i + ".EqualizerAmount");
                        int rph = iterableShop.getInt(i + ".RPH");
                        String cmd = iterableShop.getString(i + ".Command");

                        if (config.getBoolean("DEBUG_MODE")) {
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "Item: " + i);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Item: " + item);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Sell Price: " + sellPriceBase);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Number to Sell: " + sellNumber);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Buy Price: " + buyPriceBase);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Number to Buy: " + buyNumber);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Slot: " + slot);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Static Amount: " + eqAmount);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Amount: " + amount);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " RPH: " + rph);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Command: " + cmd);
                        }

                        //Always maintain the item at one.
                        if (item != null) {
                            item.setAmount(1);
                        }

                        // A missing command becomes the empty string. updateShopsToLatestVersion
                        // uses that empty string to decide that an entry is an item rather than a
                        // command, so a legacy entry without Command is rewritten with type
                        // "item".
                        if (cmd == null) {
                            cmd = "";
                        }

                        // Legacy items carry type NONE, and the single EqualizerAmount value fills
                        // both the static-amount and equalizer-amount arguments. For example,
                        // EqualizerAmount 32 and Amount 10 give a ShopItem with stock arguments
                        // 10, 32, 32.
                        ShopItem shopItem = new ShopItem(ShopItemType.NONE, item, slot, buyPriceBase, buyNumber, sellPriceBase, sellNumber, amount, eqAmount, eqAmount, rph, cmd, newShop.isDynamic());

                        // Only dynamic shops have their prices recalculated and the item set again
                        // after construction. Static shops keep the prices read from the file.
                        if (newShop.isDynamic()) {
                            PriceCalculator.calculatePrices(shopItem);
                            shopItem.setItem(item, true);
                        }
                        newShop.addItem(shopItem);
                    }
                }
                // The map key is the ShopID stored inside the file, not the file name. If two
                // files declare the same ShopID, the later file replaces the earlier one.
                shops.put(newShop.getShopID(), newShop);
                editShops.put(newShop.getShopID(), newShop);
            }
        }
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "Loaded " + shops.size() + " shops!");
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Legacy Shops Loaded ===");

        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Rewriting Legacy Shops ===");
        // VERSION is written and saved before any shop is rewritten, so the config already reports
        // the new format even if a later rewrite fails with an IOException.
        config.set("VERSION", 5.3);
        JavaPlugin.getPlugin(SimpleShop.class).saveConfig();
        // Rewriting uses the shops map filled above, one shop ID at a time. Each call loads,
        // clears and saves its own file.
        for (String key : shops.keySet()) {
            updateShopsToLatestVersion(key);
        }
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Legacy Shops Converted ===");
        // After conversion the files are read again with the current-format loader. That replaces
        // both maps, so the objects built above are discarded.
        loadDataFiles(shopFiles);
    }

    /**
     * Sends the loaded shop's details to the console when debug mode is on.
     */
    private static void sendShopDebugMessage(String shopName, String currency, ItemStack currencyItem, boolean fluctuation) {
        // The header is printed only in debug mode; the flag is read again on every call.
        if (config.getBoolean("DEBUG_MODE")) {
            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "Shop:" + shopName);
            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "Currency:" + currency);
            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "CurrencyItem:" + currencyItem);
            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "S/D:" + fluctuation);
        }
    }

    /**
     * Loads all data files and generates item objects, sends confirmation messages to console.
     */
    public static void loadDataFiles(File[] shopFiles) {

        //Initialize the shops HashMap.
        shops = new HashMap<>();
        editShops = new HashMap<>();
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Loading Shops ===");
        for (File shop : shopFiles) {
            console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "Loaded shop from " + shop);
            //Get the data file.
            data = YamlConfiguration.loadConfiguration(shop);
            //Get the Shop section.
            ConfigurationSection iterableShop = data.getConfigurationSection("Shop");
            // As in the legacy loader, a file without a "Shop" section contributes no shop.
            if (iterableShop != null) {
                //Load the shop header.
                Shop newShop = loadShopFromFile(iterableShop);

                for (String i : iterableShop.getKeys(false)) {
                    // The same five header keys are excluded here. The numeric key of each
                    // remaining entry is its slot string, because addItem writes entries under
                    // that key.
                    if (!i.equals("Name") && !i.equals("Currency") && !i.equals("Dynamic") && !i.equals("ShopID") && !i.equals("CurrencyItem")) {
                        String type = iterableShop.getString(i + ".Type");
                        //Build the item.
                        ItemStack item = iterableShop.getItemStack(i + ".Item");
                        //Set the slot.
                        int slot = iterableShop.getInt(i + ".Slot");
                        //Set the price.
                        double buyPrice = iterableShop.getDouble(i + ".BuyPrice");
                        //Set how many they can buy.
                        int buyNumber = iterableShop.getInt(i + ".BuyNumber");
                        //Set the price they can sell it back.
                        double sellPrice = iterableShop.getDouble(i + ".SellPrice");
                        //Set how many they can sell back.
                        int sellNumber = iterableShop.getInt(i + ".SellNumber");
                        //Set the amount in the shop.
                        int currentAmount = iterableShop.getInt(i + ".CurrentAmount");
                        //Set the original stock if applicable.
                        int originalStock = iterableShop.getInt(i + ".StaticAmount");
                        //Set the equalizer restock amount.
                        int equalizerAmount = iterableShop.getInt(i + ".EqualizerAmount");
                        //Set the RPH.
                        int rph = iterableShop.getInt(i + ".RestockPerHour");
                        //Set the command.
                        String cmd = iterableShop.getString(i + ".Command");

                        if (config.getBoolean("DEBUG_MODE")) {
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + "Item #: " + i);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Type: " + type);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Item: " + item);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Slot: " + slot);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Buy Price: " + buyPrice);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Number to Buy: " + buyNumber);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Sell Price: " + sellPrice);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Number to Sell: " + sellNumber);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Amount: " + currentAmount);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Static Amount: " + originalStock);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Equalizer Amount: " + equalizerAmount);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " RPH: " + rph);
                            console.sendMessage(ChatColor.YELLOW + "[SimpleShops] " + " Command: " + cmd);
                        }

                        // Entries whose Item is missing are skipped entirely, so they never reach
                        // the shop and vanish from the file on the next updateShops.
                        if (item != null) {

                            //Always maintain the item at one.
                            item.setAmount(1);

                            ShopItem shopItem;
                            //Command-based shop items.
                            if (type.equalsIgnoreCase("command")) {
                                // A command entry is matched on Type "command" in any letter case.
                                // It keeps only the item icon, slot, buy price, a buy number of 1
                                // and the command, with every stock and sell value zeroed and
                                // dynamic pricing off.
                                shopItem = new ShopItem(ShopItemType.COMMAND, item, slot, buyPrice, 1, 0, 0, 0, 0, 0, 0, cmd, false);
                            }
                            //Item-based shop items.
                            else {
                                // Any other Type value loads as an item entry. Its command is
                                // forced to the empty string, and it takes the shop's dynamic
                                // flag, so item and command entries can sit side by side in one
                                // shop.
                                shopItem = new ShopItem(ShopItemType.ITEM, item, slot, buyPrice, buyNumber, sellPrice, sellNumber, currentAmount, originalStock, equalizerAmount, rph, "", newShop.isDynamic());
                            }

                            // This check runs for command entries too, so in a dynamic shop a
                            // command entry also goes through calculatePrices.
                            if (newShop.isDynamic()) {
                                PriceCalculator.calculatePrices(shopItem);
                                shopItem.setItem(item, true);
                            }
                            newShop.addItem(shopItem);
                        }
                    }
                }
                // Shops are keyed by the ShopID read from the file, as in the legacy loader.
                shops.put(newShop.getShopID(), newShop);
                editShops.put(newShop.getShopID(), newShop);
            }
        }
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "Loaded " + shops.size() + " shops!");
        console.sendMessage(ChatColor.GOLD + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + ChatColor.AQUA + "=== Shops Loaded ===");
    }

    /**
     * Creates a new shop file.
     */
    public static void createNewShop(String shopID, String name, boolean dynamic) {
        // Nothing is created when the Shops folder itself does not exist. The method returns
        // silently in that case.
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");

        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);

            // An existing file with this ID is left untouched, so calling this twice cannot
            // overwrite a shop. Only the header keys Name, ShopID and Dynamic are written;
            // Currency is added later by setCurrency.
            if (!shopData.exists()) {
                data.createSection("Shop");
                data.set("Shop.Name", name);
                data.set("Shop.ShopID", shopID);
                data.set("Shop.Dynamic", dynamic);
                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Set the currency of the shop.
     */
    public static void setCurrency(String shopID, String currency, ItemStack currencyItem) {
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");
        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);
            // Only an existing shop file is changed. The currency string is stored as given;
            // loadShopFromFile later maps "money" in any case to MONEY, any other non-null value
            // to CUSTOM and a missing value to NONE.
            if (shopData.exists()) {
                data.set("Shop.Currency", currency);
                data.set("Shop.CurrencyItem", currencyItem);
                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes a shop file.
     */
    public static void removeShop(String shopID) {
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");
        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            // This deletes only the file, and the result of delete() is ignored. The shops and
            // editShops maps keep the shop until the next reload.
            if (shopData.exists())
                shopData.delete();
        }
    }

    /**
     * Adds an item or command entry to a shop file.
     */
    public static void addItem(String shopID, String type, ItemStack item, int slot, double buyPrice, double numberToBuy, double sellPrice, double numberToSell, int restockPerHour, int staticAmount, int equalizerAmount, String command) {
        File f = new File(SimpleShop.getPlugin(SimpleShop.class).getDataFolder(), "Shops");
        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);
            if (shopData.exists()) {
                // The slot number doubles as the entry key; for slot 12 the price goes to
                // "Shop.12.BuyPrice". Adding at an occupied slot overwrites the listed keys, and
                // any other keys already under that slot stay as they were.
                String shopSlot = String.valueOf(slot);
                data.set("Shop." + shopSlot + ".Type", type);
                data.set("Shop." + shopSlot + ".Item", item);
                data.set("Shop." + shopSlot + ".Slot", slot);
                data.set("Shop." + shopSlot + ".BuyPrice", buyPrice);
                // Command entries store only the command beyond the common keys, matching what
                // loadDataFiles reads for the "command" type.
                if (type.equalsIgnoreCase("command")) {
                    data.set("Shop." + shopSlot + ".Command", command);
                } else {
                    data.set("Shop." + shopSlot + ".BuyNumber", numberToBuy);
                    data.set("Shop." + shopSlot + ".SellPrice", sellPrice);
                    data.set("Shop." + shopSlot + ".SellNumber", numberToSell);
                    // A new item starts with its current stock equal to the equalizer amount. For
                    // example, equalizerAmount 64 writes CurrentAmount 64 and EqualizerAmount 64.
                    data.set("Shop." + shopSlot + ".CurrentAmount", equalizerAmount);
                    data.set("Shop." + shopSlot + ".StaticAmount", staticAmount);
                    data.set("Shop." + shopSlot + ".EqualizerAmount", equalizerAmount);
                    data.set("Shop." + shopSlot + ".RestockPerHour", restockPerHour);
                }
                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes an item from a shop file.
     */
    public static void removeItem(String shopID, int slot) {
        File f = new File(SimpleShop.getPlugin(SimpleShop.class).getDataFolder(), "Shops");
        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);
            if (shopData.exists()) {
                String shopSlot = String.valueOf(slot);
                // Setting the slot key to null removes the whole entry, with all its sub-keys, in
                // one step.
                data.set("Shop." + shopSlot, null);
                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads all data files from the directory.
     */
    public static void reloadDataFiles() {
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");
        if (f.exists()) {
            // Every file in the folder is passed on, whatever its extension. Files without a
            // "Shop" section simply add no shop. This rebuilds both maps from disk and discards
            // in-memory edits that were not saved.
            File[] shopFiles = f.listFiles();
            assert shopFiles != null;
            loadDataFiles(shopFiles);
        }
    }

    /**
     * Changes the current amount of a shop item in its file.
     */
    static void changeItemAmount(String shopID, int slot, int amount) {
        File f = new File(SimpleShop.getPlugin(SimpleShop.class).getDataFolder(), "Shops");

        if (f.exists()) {
            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);
            if (shopData.exists()) {
                String shopSlot = String.valueOf(slot);
                // Only the stock count is changed; the rest of the entry, and the in-memory
                // ShopItem, are not touched here.
                data.set("Shop." + shopSlot + ".CurrentAmount", amount);
                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the edited shop back to its file.
     */
    public static void updateShops(String shopID) {
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");

        if (f.exists()) {
            // The shop to save comes from editShops, so it must be present there under this ID.
            // The file is named from the same ID.
            Shop thisShop = editShops.get(shopID);

            File shopData = new File(f, shopID + ".yml");
            data = YamlConfiguration.loadConfiguration(shopData);
            if (shopData.exists()) {
                // newShopDataFile clears the whole Shop section first, so any item removed from
                // the in-memory shop also disappears from the file.
                newShopDataFile(shopID, thisShop);
                for (ShopItem shopItem : thisShop.getShopItems()) {
                    // The type is stored as the ShopItemType's toString(). On reload, only a value
                    // equal to "command" in any case becomes a command entry, and everything else
                    // loads as an item.
                    allItemBasics(shopItem, shopItem.getItemType().toString());
                    if (shopItem.getItemType().equals(ShopItemType.COMMAND)) {
                        data.set("Shop." + shopItem.getSlot() + ".Command", shopItem.getCommand());
                    } else {
                        itemShopItemData(shopItem, ".BuyNumber", shopItem.getBuyNumber(), ".SellPrice", shopItem.getSellPriceBase(), ".SellNumber", shopItem.getSellNumber());
                        // Dynamic shops persist their live stock. Static shops save the equalizer
                        // amount as CurrentAmount, so their stock returns to that level whenever
                        // the shop is written.
                        if (thisShop.isDynamic()) {
                            data.set("Shop." + shopItem.getSlot() + ".CurrentAmount", shopItem.getStock());
                        } else {
                            data.set("Shop." + shopItem.getSlot() + ".CurrentAmount", shopItem.getEqualizerAmount());
                        }
                        itemShopItemData(shopItem, ".StaticAmount", shopItem.getStaticAmount(), ".EqualizerAmount", shopItem.getEqualizerAmount(), ".RestockPerHour", shopItem.getRph());
                    }
                }

                try {
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Rewrite shops to the latest version.
     */
    private static void updateShopsToLatestVersion(String shopID) {
        File f = new File(JavaPlugin.getPlugin(SimpleShop.class).getDataFolder(), "Shops");

        if (f.exists()) {
            // The file is found by the map key. Because the loader keys shops by the ShopID inside
            // the file, a file whose name differs from its ShopID fails the exists check below and
            // is not rewritten, though the "Rewriting" message is still sent.
            Shop thisShop = shops.get(shopID);

            File shopData = new File(f, shopID + ".yml");
            console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + "Rewriting " + shopData);
            data = YamlConfiguration.loadConfiguration(shopData);
            if (shopData.exists()) {
                newShopDataFile(shopID, thisShop);
                for (ShopItem shopItem : thisShop.getShopItems()) {
                    // Legacy entries have no Type, so the empty command set during loading is what
                    // separates item entries from command entries.
                    if (shopItem.getCommand().equals("")) {
                        allItemBasics(shopItem, "item");
                        itemShopItemData(shopItem, ".BuyNumber", shopItem.getBuyNumber(), ".SellPrice", shopItem.getSellPriceBase(), ".SellNumber", shopItem.getSellNumber());
                        if (thisShop.isDynamic()) {
                            data.set("Shop." + shopItem.getSlot() + ".CurrentAmount", shopItem.getStock());
                        } else {
                            // Non-dynamic legacy shops take their saved stock from the static
                            // amount. This is the single EqualizerAmount value passed twice to the
                            // ShopItem constructor during legacy loading.
                            data.set("Shop." + shopItem.getSlot() + ".CurrentAmount", shopItem.getStaticAmount());
                        }
                        data.set("Shop." + shopItem.getSlot() + ".StaticAmount", shopItem.getStaticAmount());
                        // The equalizer amount is written from the static amount as well, so both
                        // new keys start with the same legacy value.
                        data.set("Shop." + shopItem.getSlot() + ".EqualizerAmount", shopItem.getStaticAmount());
                        data.set("Shop." + shopItem.getSlot() + ".RestockPerHour", shopItem.getRph());
                    } else {
                        allItemBasics(shopItem, "command");
                        data.set("Shop." + shopItem.getSlot() + ".Command", shopItem.getCommand());
                    }
                }

                try {
                    console.sendMessage(ChatColor.AQUA + "[" + SimpleShop.getPlugin(SimpleShop.class).getName() + "] " + "Saving " + shopData);
                    data.save(shopData);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Convenience method for loading shops.
     *
     * @return Shop
     */
    private static Shop loadShopFromFile(ConfigurationSection iterableShop) {
        Shop newShop;
        //Name
        String shopName = iterableShop.getString(".Name");
        //ShopID
        String shopID = iterableShop.getString(".ShopID");
        //Currency
        String currency = iterableShop.getString(".Currency");
        //CurrencyItem
        ItemStack currencyItem = iterableShop.getItemStack(".CurrencyItem");
        //Fluctuation
        boolean fluctuation = iterableShop.getBoolean(".Dynamic");

        sendShopDebugMessage(shopName, currency, currencyItem, fluctuation);

        //Always maintain the item at one.
        if (currencyItem != null) {
            currencyItem.setAmount(1);
        }
        // Any currency string other than "money" (ignoring case) selects CUSTOM, and a missing
        // Currency key selects NONE. In every case the currency item, already reduced to a count
        // of one, is passed through.
        if (currency != null) {
            if (currency.equalsIgnoreCase("money")) {
                newShop = new Shop(shopID, shopName, fluctuation, CurrencyType.MONEY, currencyItem);
            } else {
                newShop = new Shop(shopID, shopName, fluctuation, CurrencyType.CUSTOM, currencyItem);
            }
        } else {
            newShop = new Shop(shopID, shopName, fluctuation, CurrencyType.NONE, currencyItem);

        }
        return newShop;
    }

    /**
     * For updating shops.
     */
    private static void itemShopItemData(ShopItem shopItem, String key1, int value1, String key2, double value2, String key3, int value3) {
        // Each key is appended to the slot prefix; for slot 3 and key ".SellPrice" the path is
        // "Shop.3.SellPrice". The value types are fixed as int, double and int.
        data.set("Shop." + shopItem.getSlot() + key1, value1);
        data.set("Shop." + shopItem.getSlot() + key2, value2);
        data.set("Shop." + shopItem.getSlot() + key3, value3);
    }

    /**
     * For updating shops.
     */
    private static void allItemBasics(ShopItem shopItem, String type) {
        // These four keys are written for every entry, item or command; callers add the
        // type-specific keys afterwards.
        data.set("Shop." + shopItem.getSlot() + ".Type", type);
        data.set("Shop." + shopItem.getSlot() + ".Item", shopItem.getItem());
        data.set("Shop." + shopItem.getSlot() + ".Slot", shopItem.getSlot());
        data.set("Shop." + shopItem.getSlot() + ".BuyPrice", shopItem.getBuyPriceBase());
    }

    /**
     * For updating shops.
     */
    private static void newShopDataFile(String shopID, Shop thisShop) {
        // Removing the whole Shop section before writing the header means every item entry must be
        // written again by the caller. Otherwise the saved file would hold only the header.
        data.set("Shop", null);
        data.set("Shop.Name", thisShop.getName());
        data.set("Shop.ShopID", shopID);
        data.set("Shop.Currency", thisShop.getCurrency().toString());
        data.set("Shop.CurrencyItem", thisShop.getCurrencyItem());
        data.set("Shop.Dynamic", thisShop.isDynamic());
    }


}
