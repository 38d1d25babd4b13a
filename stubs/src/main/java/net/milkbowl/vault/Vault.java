// Stand-in for the Vault plugin (not the real one): registers a small in-memory Economy with the services manager.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    @Override
    public void onEnable() {
        // Real Vault holds no balances and only bridges to an economy plugin. This stub registers
        // its own in-memory economy, keyed by player name.
        getServer().getServicesManager().register(Economy.class, new Economy() {
            private final Map<String, Double> balances = new HashMap<>();

            @Override
            public double getBalance(OfflinePlayer player) {
                return balances.getOrDefault(player.getName(), 0.0);
            }

            @Override
            public boolean has(OfflinePlayer player, double amount) {
                return getBalance(player) >= amount;
            }

            @Override
            public boolean withdrawPlayer(OfflinePlayer player, double amount) {
                if (!has(player, amount)) {
                    return false;
                }
                balances.put(player.getName(), getBalance(player) - amount);
                return true;
            }

            @Override
            public boolean depositPlayer(OfflinePlayer player, double amount) {
                balances.put(player.getName(), getBalance(player) + amount);
                return true;
            }
        }, this);
    }
}
