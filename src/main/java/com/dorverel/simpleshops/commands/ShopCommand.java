/*
 * Handles every /shop subcommand and /ssreload. Opening a buy, sell or both view builds a 54-slot
 * inventory from the shop's items, opens it for the named player and stores it in openShops, keyed
 * by that inventory, so the shop and view type can be recovered from the inventory later.
 * Subcommands that change shops pass the change to DataHandler and then reload the data files so
 * the in-memory shops reflect it. The list subcommand pages through SimpleShop.shops five entries
 * at a time, with clickable arrows. Console senders are turned away from the player-only
 * subcommands before any cast to Player.
 */
package com.dorverel.simpleshops.commands;

import com.dorverel.simpleshops.SimpleShop;
import com.dorverel.simpleshops.util.DataHandler;
import com.dorverel.simpleshops.util.EditShopManager;
import com.dorverel.simpleshops.util.EditShopView;
import com.dorverel.simpleshops.util.HiddenStringUtils;
import com.dorverel.simpleshops.util.OpenShop;
import com.dorverel.simpleshops.util.OpenShopType;
import com.dorverel.simpleshops.util.Shop;
import com.dorverel.simpleshops.util.ShopManager;

import java.util.WeakHashMap;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.apache.commons.lang.StringUtils;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopCommand implements CommandExecutor {

    /**
     * A WeakHashMap keyed by Inventory, so an entry can disappear once nothing else strongly
     * references its inventory.
     */
    public static WeakHashMap<Inventory, OpenShop> openShops = new WeakHashMap<>();

    /**
     * Each subcommand is tested with its own if rather than else-if; since the names differ, at
     * most one branch runs. The method returns false only for an empty command name, and unknown
     * subcommands fall through silently with true.
     */
    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String label, String[] args) {

        String cmd = command.getName().toLowerCase();

        if(cmd.equals("")){
            return false;
        }

        if(cmd.equals("shop")){
            if(args.length == 0){
                // A bare /shop re-dispatches as "shop help", re-entering this method with args
                // ["help"].
                commandSender.getServer().dispatchCommand(commandSender, "shop help");
            }
            if(args.length > 0) {
                if(args[0].equalsIgnoreCase("help")){
                    commandSender.sendMessage(ChatColor.YELLOW + "-*-------------+Shops+-------------*-");
                    commandSender.sendMessage(ChatColor.YELLOW + "-+Legacy Commands+-");
                    commandSender.sendMessage(ChatColor.GRAY + "/shop additem <shopID> <buyPrice> <buyNumber> <sellPrice> <sellNumber> <RPH> <stock> <slotNumber>\n" +
                            "/shop remitem <shopID> <slotNumber>\n" +
                            "/shop remove <shopID> \n" +
                            "/shop setcurrency <shopID> <money|custitem>");
                    commandSender.sendMessage(ChatColor.YELLOW + "-+Current Commands+-");
                    commandSender.sendMessage(ChatColor.GREEN + "/shop create <shopID> <isDynamic> <shopName>\n" +
                            "/shop edit <shopID>\n" +
                            "/shop buy <shopID> <player>\n" +
                            "/shop sell <shopID> <player>\n" +
                            "/shop both <shopID> <player>\n" +
                            "/shop list\n" +
                            "/ssreload");
                }
                // Must come before the edit, setcurrency and additem branches, which cast the
                // sender to Player without checking its type.
                if(!(commandSender instanceof Player) && (args[0].equalsIgnoreCase("edit") || args[0].equalsIgnoreCase("setcurrency") || args[0].equalsIgnoreCase("additem"))){
                    commandSender.sendMessage(ChatColor.RED + "Only a player can use /shop " + args[0]);
                    return true;
                }
                if(args[0].toLowerCase().equals("buy")){
                    // An unknown shop ID with the right argument count sends nothing back, because
                    // only the containsKey branch has a body.
                    if(args.length == 3) {
                        if(SimpleShop.shops.containsKey(args[1])) {
                            Shop shop = SimpleShop.shops.get(args[1]);
                            // Unlike the sell and both views, the buy title has no encoded marker
                            // appended; it is only the color-translated shop name.
                            String modTitle = ChatColor.translateAlternateColorCodes('&',shop.getName());
                            Inventory buyshop = Bukkit.createInventory(null, 54, modTitle);
                            for(int i = 0; i < shop.getShopItems().size(); i++){
                                // Shop slots 0 to 35 are shifted down one row: slot 0 lands in
                                // inventory slot 9 and slot 35 in slot 44. Items with higher slots
                                // are skipped, and the loop leaves the top row (0 to 8) and bottom
                                // row (45 to 53) empty before addFillers runs.
                                if(shop.getShopItems().get(i).getSlot() <= 35){
                                    buyshop.setItem(shop.getShopItems().get(i).getSlot()+9,shop.getShopItems().get(i).getBuyItem());
                                }
                            }
                            ShopManager.addFillers(buyshop, shop.getCurrencyItem());
                            // The inventory is built before the player is looked up, so an offline
                            // name just discards the inventory and nothing is recorded in
                            // openShops.
                            Player player = commandSender.getServer().getPlayer(args[2]);
                            if(player == null){
                                commandSender.sendMessage(ChatColor.RED + "Player " + args[2] + " is not online");
                                return true;
                            }
                            player.openInventory(buyshop);

                            OpenShop openShop = new OpenShop(shop, OpenShopType.BUY);
                            openShops.put(buyshop,openShop);

                            System.out.println("Opening " + shop.getName() + ": Buying View for " + args[2]);
                        }
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop buy <shopID> <playerName>");
                    }
                }
                if(args[0].toLowerCase().equals("sell")) {
                    if(args.length == 3) {
                        if(SimpleShop.shops.containsKey(args[1])) {
                            Shop shop = SimpleShop.shops.get(args[1]);
                            // The encoded "[SellShop]{shopID}" string is appended to the title
                            // before color translation, so the title carries both the view kind
                            // and the shop ID.
                            String modTitle = ChatColor.translateAlternateColorCodes('&',shop.getName()+ HiddenStringUtils.encodeString("[SellShop]{" + args[1]+"}"));
                            Inventory sellshop = Bukkit.createInventory(null, 54, modTitle);
                            for (int i = 0; i < shop.getShopItems().size(); i++) {
                                if (shop.getShopItems().get(i).getSlot() <= 35) {
                                    sellshop.setItem(shop.getShopItems().get(i).getSlot()+9, shop.getShopItems().get(i).getSellItem());
                                }
                            }
                            ShopManager.addFillers(sellshop, shop.getCurrencyItem());
                            Player player = commandSender.getServer().getPlayer(args[2]);
                            if(player == null){
                                commandSender.sendMessage(ChatColor.RED + "Player " + args[2] + " is not online");
                                return true;
                            }
                            player.openInventory(sellshop);

                            OpenShop openShop = new OpenShop(shop, OpenShopType.SELL);
                            openShops.put(sellshop,openShop);

                            System.out.println("Opening " + shop.getName() + ": Selling View for " + args[2]);
                        }
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop sell <shopID> <playerName>");
                    }
                }
                if(args[0].toLowerCase().equals("both")) {
                    if(args.length == 3) {
                        if(SimpleShop.shops.containsKey(args[1])) {
                            Shop shop = SimpleShop.shops.get(args[1]);
                            Inventory bothshop = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&',shop.getName()+ HiddenStringUtils.encodeString("[BothShop]{" + args[1]+"}")));
                            // The both view raises the inventory's stack limit to 999, which the
                            // buy and sell views leave unchanged.
                            bothshop.setMaxStackSize(999);
                            for (int i = 0; i < shop.getShopItems().size(); i++) {
                                if (shop.getShopItems().get(i).getSlot() <= 35) {
                                    bothshop.setItem(shop.getShopItems().get(i).getSlot()+9, shop.getShopItems().get(i).getBothItem());
                                }
                            }
                            ShopManager.addFillers(bothshop, shop.getCurrencyItem());
                            Player player = commandSender.getServer().getPlayer(args[2]);
                            if(player == null){
                                commandSender.sendMessage(ChatColor.RED + "Player " + args[2] + " is not online");
                                return true;
                            }
                            player.openInventory(bothshop);

                            OpenShop openShop = new OpenShop(shop, OpenShopType.BOTH);
                            openShops.put(bothshop,openShop);

                            System.out.println("Opening " + shop.getName() + ": Both View for " + args[2]);
                        }
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop both <shopID> <playerName>");
                    }
                }
                if(args[0].equalsIgnoreCase("restock")){
                    // Accepts either the literal "all" (any case) or an existing shop ID; anything
                    // else gets the usage message.
                    if(args.length == 2 && (args[1].equalsIgnoreCase("all") || SimpleShop.shops.containsKey(args[1]))){
                        if(args[1].equalsIgnoreCase("all")) {
                            for(String shopID : SimpleShop.shops.keySet()){
                                ShopManager.restockShop(shopID);
                            }
                            // The data files are reloaded once, after all shops are restocked, not
                            // after each one.
                            DataHandler.reloadDataFiles();
                        } else {
                            ShopManager.restockShop(args[1]);
                            DataHandler.reloadDataFiles();
                        }
                        commandSender.sendMessage(ChatColor.GREEN + "Shop Restocked!");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop restock <shopID|all>");
                    }
                }
                if(args[0].equalsIgnoreCase("tick")){
                    if(args.length == 1){
                        // Runs ShopManager.restockShops directly, outside the timer started in
                        // onEnable; the reply describes this as one hour's tick.
                        ShopManager.restockShops();
                        commandSender.sendMessage(ChatColor.GREEN + "Shops ticked for 1 hour!");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop tick");
                    }
                }
                if (args[0].equalsIgnoreCase("edit")){
                    if(args.length == 2) {
                        // Edit looks in SimpleShop.editShops, not SimpleShop.shops, so an ID can
                        // be listable yet still rejected here.
                        if (SimpleShop.editShops.containsKey(args[1])) {
                            Shop editShop = SimpleShop.editShops.get(args[1]);

                            EditShopManager.openEditView((Player) commandSender, EditShopView.MAIN, editShop, null);

                        } else {
                            commandSender.sendMessage(ChatColor.RED + "Invalid shop id entered");
                        }
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop edit <shopID>");
                    }
                }
                if(args[0].toLowerCase().equals("list")){
                    // Five or fewer shops print on one page with no paging links; with zero shops
                    // only the header and footer appear.
                    if(SimpleShop.shops.keySet().toArray().length <= 5){
                        commandSender.sendMessage(ChatColor.YELLOW + "-*-------------+Shops+-------------*-");
                        for(int i = 0; i < SimpleShop.shops.size(); i++){
                            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a["+ SimpleShop.shops.keySet().toArray()[i] +"]&f: " + SimpleShop.shops.get(SimpleShop.shops.keySet().toArray()[i]).getName()));
                        }
                        commandSender.sendMessage(ChatColor.YELLOW + "-*-------------+-----+-------------*-");
                    } else {
                        // The page count rounds up: 12 shops gives 12/5 = 2, plus 1 for the
                        // remainder of 2, so 3 pages.
                        int numPages = (SimpleShop.shops.size()/5);
                        if(SimpleShop.shops.size()%5 > 0){
                            numPages++;
                        }
                        if(args.length > 1){
                            // A non-numeric page argument, or the page "0", produces no output at
                            // all.
                            if(StringUtils.isNumeric(args[1])){
                                if(!args[1].equalsIgnoreCase("0")){
                                    // True for every page before the last. With 12 shops and page
                                    // 2, pos is 5, entries 5 to 9 print, and the arrows run "/shop
                                    // list 1" and "/shop list 3". Since the page is below
                                    // numPages, at least 5 * page shops exist, so all five indices
                                    // are valid.
                                    if(numPages > Integer.parseInt(args[1])) {
                                        int pos = (Integer.parseInt(args[1]) - 1) * 5;

                                        TextComponent forward = new TextComponent(ChatColor.YELLOW + "--[>]------------*-");
                                        forward.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/shop list " + (Integer.parseInt(args[1]) + 1) ) );
                                        TextComponent backward = new TextComponent(ChatColor.YELLOW + "-*------------[<]--");
                                        backward.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/shop list " + (Integer.parseInt(args[1]) - 1) ) );

                                        commandSender.sendMessage(ChatColor.YELLOW + "-*---+Shops ("+ args[1] +"/"+ numPages +")+---*-");
                                        for (int i = pos; i < pos + 5; i++) {
                                            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a["+ SimpleShop.shops.keySet().toArray()[i] +"]&f: " + SimpleShop.shops.get(SimpleShop.shops.keySet().toArray()[i]).getName()));
                                        }
                                        commandSender.spigot().sendMessage(backward, forward);
                                    } else {
                                        // Handles the last page and any page past it. With 12
                                        // shops and page 3, pos is 10 and entries 10 and 11 print.
                                        // For page 5 of 3, pos is 20, which already exceeds the
                                        // size, so no entries print.
                                        int pos = (Integer.parseInt(args[1]) - 1) * 5;

                                        // The forward arrow has no click event on this path,
                                        // because there is no next page.
                                        TextComponent forward = new TextComponent(ChatColor.YELLOW + "--[>]------------*-");
                                        TextComponent backward = new TextComponent(ChatColor.YELLOW + "-*------------[<]--");
                                        backward.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/shop list " + (Integer.parseInt(args[1]) - 1) ) );

                                        commandSender.sendMessage(ChatColor.YELLOW + "-*---+Shops ("+ args[1] +"/"+ numPages +")+---*-");
                                        // Entries are indexed through a fresh keySet array on each
                                        // call, so page contents follow the HashMap's iteration
                                        // order.
                                        for (int i = pos; i < SimpleShop.shops.size(); i++) {
                                            commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&', "&a["+ SimpleShop.shops.keySet().toArray()[i] +"]&f: " + SimpleShop.shops.get(SimpleShop.shops.keySet().toArray()[i]).getName()));
                                        }
                                        commandSender.spigot().sendMessage(backward, forward);
                                    }
                                }
                            }
                        } else {
                            // No page argument means page 1; the backward arrow gets no click
                            // event, and the forward arrow opens page 2.
                            TextComponent forward = new TextComponent(ChatColor.YELLOW + "--[>]------------*-");
                            forward.setClickEvent( new ClickEvent( ClickEvent.Action.RUN_COMMAND, "/shop list 2" ) );
                            TextComponent backward = new TextComponent(ChatColor.YELLOW + "-*------------[<]--");

                            commandSender.sendMessage(ChatColor.YELLOW + "-*---+Shops (1/"+ numPages +")+---*-");
                            // This path is reached only with more than five shops, so indices 0 to
                            // 4 always exist.
                            for(int i = 0; i < 5; i++){
                                commandSender.sendMessage(ChatColor.translateAlternateColorCodes('&',"&a["+ SimpleShop.shops.keySet().toArray()[i] +"]&f: " + SimpleShop.shops.get(SimpleShop.shops.keySet().toArray()[i]).getName()));
                            }
                            commandSender.spigot().sendMessage(backward, forward);
                        }
                    }
                }
                if(args[0].toLowerCase().equals("remitem")){
                    // The slot must be all digits; the shop ID is passed unchecked to
                    // DataHandler.removeItem.
                    if(args.length == 3 && StringUtils.isNumeric(args[2])){
                        DataHandler.removeItem(args[1], Integer.parseInt(args[2]));
                        DataHandler.reloadDataFiles();
                        commandSender.sendMessage(ChatColor.YELLOW + "Item Removed");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop remitem <shopID> <slotNumber>");
                    }
                }
                if(args[0].toLowerCase().equals("remove")){
                    if(args.length == 2) {
                        // Any shop ID is passed to DataHandler.removeShop without first checking
                        // SimpleShop.shops.
                        DataHandler.removeShop(args[1]);
                        DataHandler.reloadDataFiles();
                        commandSender.sendMessage(ChatColor.YELLOW + "Shop Removed");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop remove <shopID>");
                    }
                }
                if(args[0].toLowerCase().equals("create")){
                    // The name is every argument from the fourth onward joined by spaces. "/shop
                    // create myshop true My Cool Shop" gives "My Cool Shop". Boolean.valueOf turns
                    // anything but "true" (any case) into false.
                    if(args.length >= 4){
                        StringBuilder shopName = new StringBuilder();
                        for(int i = 3; i < args.length; i++){
                            shopName.append(args[i]).append(" ");
                        }
                        // drop the trailing space
                        shopName = new StringBuilder(shopName.substring(0, shopName.length() - 1));
                        DataHandler.createNewShop(args[1],shopName.toString(),Boolean.valueOf(args[2]));
                        DataHandler.reloadDataFiles();
                        commandSender.sendMessage(ChatColor.GREEN + "Shop Created!");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop create <shopID> <fluctuationEnabled> <name of your shop>");
                    }
                }
                if(args[0].toLowerCase().equals("setcurrency")){
                    // Safe to cast because console senders were already turned away for
                    // setcurrency. The currency item is whatever the player holds in the main
                    // hand, for both "money" and any other third argument.
                    Player player = (Player) commandSender;
                    if(args.length == 3 && SimpleShop.shops.containsKey(args[1])){
                        if(args[2].toLowerCase().equals("money")){
                            DataHandler.setCurrency(args[1], "Money", player.getInventory().getItemInMainHand());
                            DataHandler.reloadDataFiles();
                        } else {
                            DataHandler.setCurrency(args[1], "CustItem", player.getInventory().getItemInMainHand());
                            DataHandler.reloadDataFiles();
                        }
                        commandSender.sendMessage(ChatColor.GREEN + "Currency Set!");
                    } else {
                        commandSender.sendMessage(ChatColor.RED + "/shop setcurrency <shopID> <money|custom>");
                    }
                }
                if(args[0].toLowerCase().equals("additem")){
                    if(args.length > 2){
                        if(SimpleShop.shops.containsKey(args[1])) {
                            // Command entries take the slot from args[3] and the price from
                            // args[4], and join everything from args[5] onward as the command
                            // text, keeping a trailing space. "/shop additem example command 2 10
                            // say hi" stores "say hi ". With exactly five arguments the command
                            // text is empty.
                            if(args[2].equalsIgnoreCase("command") && args.length > 4){
                                Player player = (Player) commandSender;
                                StringBuilder thecommand = new StringBuilder();
                                for(int i = 5; i<args.length; i++){
                                    thecommand.append(args[i]).append(" ");
                                }
                                DataHandler.addItem(args[1], args[2], player.getInventory().getItemInMainHand(), Integer.parseInt(args[3]), Double.parseDouble(args[4]), 0, 0, 0, 0, 0, 0, thecommand.toString());
                                DataHandler.reloadDataFiles();
                                commandSender.sendMessage(ChatColor.GREEN + "Item Added!");
                            } else if (args.length == 11) {
                                Player player = (Player) commandSender;
                                // Passes the held item plus args[3] to args[10] in order, and an
                                // empty command string.
                                DataHandler.addItem(args[1], args[2], player.getInventory().getItemInMainHand(), Integer.parseInt(args[3]), Double.parseDouble(args[4]), Double.parseDouble(args[5]), Double.parseDouble(args[6]), Double.parseDouble(args[7]), Integer.parseInt(args[8]), Integer.parseInt(args[9]), Integer.parseInt(args[10]), "");
                                DataHandler.reloadDataFiles();
                                commandSender.sendMessage(ChatColor.GREEN + "Item Added!");
                            } else {
                                commandSender.sendMessage(ChatColor.RED + "/shop additem <shopID> <type> <slot> <buyPrice> <buyNumber> <sellPrice> <sellNumber> <RPH> <staticAmount> <equalizerAmount>");
                            }
                        } else {
                            commandSender.sendMessage(ChatColor.RED + "/shop additem <shopID>");
                        }
                    }
                }
            }
        }
        // Reloads the plugin's config from disk, then lets DataHandler load it, then reloads the
        // shop data files, in that order.
        if(cmd.equals("ssreload")){
            JavaPlugin.getPlugin(SimpleShop.class).reloadConfig();
            DataHandler.loadConfig();
            DataHandler.reloadDataFiles();
            commandSender.sendMessage(ChatColor.GREEN + "Simple Shops data reloaded");
        }
        return true;
    }
}
