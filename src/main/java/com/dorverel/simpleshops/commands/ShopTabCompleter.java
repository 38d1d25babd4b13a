/*
 * Suggests completions for the shop command, only to operators: the first argument is matched
 * against a fixed list of subcommands, and later arguments against the names of loaded shops.
 */
package com.dorverel.simpleshops.commands;

import com.dorverel.simpleshops.SimpleShop;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class ShopTabCompleter implements TabCompleter {

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        String cmd = command.getName().toLowerCase();
        ArrayList<String> possibilities = new ArrayList<String>();
        possibilities.add("buy");
        possibilities.add("sell");
        possibilities.add("create");
        possibilities.add("remove");
        possibilities.add("additem");
        possibilities.add("remitem");
        possibilities.add("list");
        possibilities.add("tick");
        possibilities.add("setcurrency");
        possibilities.add("edit");
        possibilities.add("restock");
        if(commandSender.isOp()){
            if(args.length <= 1){
                // Suggestions stop once the first argument is exactly a subcommand; typing "re"
                // offers remove, remitem and restock.
                if(cmd.equalsIgnoreCase("shop") && !possibilities.contains(args[0])) {
                    return possibilities.stream().filter(b -> b.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).collect(Collectors.toList());
                }
            } else{
                // List takes no shop name, and suggestions stop once the second argument exactly
                // matches an existing shop key.
                if(cmd.equalsIgnoreCase("shop") && !args[0].equalsIgnoreCase("list") && !SimpleShop.shops.keySet().contains(args[1])){
                    return SimpleShop.shops.keySet().stream().filter(b -> b.toLowerCase().startsWith(args[args.length - 1].toLowerCase())).collect(Collectors.toList());
                }
            }
        }
        // Null lets Bukkit fall back to its default completion.
        return null;
    }
}
