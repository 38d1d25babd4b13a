// Stand-in for Vault's Economy (not the real one): a balance per player.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    double getBalance(OfflinePlayer player);

    boolean has(OfflinePlayer player, double amount);

    boolean withdrawPlayer(OfflinePlayer player, double amount);

    boolean depositPlayer(OfflinePlayer player, double amount);
}
