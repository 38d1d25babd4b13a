// Stand-in for the Bukkit API (not the real one).
package org.bukkit.command;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;

public interface CommandSender {
    void sendMessage(String message);

    String getName();

    Server getServer();

    boolean isOp();

    default Spigot spigot() {
        return new Spigot(this);
    }

    class Spigot {
        private final CommandSender sender;

        public Spigot(CommandSender sender) {
            this.sender = sender;
        }

        // Chat components arrive as one line of text, each click shown with the command it runs.
        public void sendMessage(BaseComponent... components) {
            StringBuilder line = new StringBuilder();
            for (BaseComponent component : components) {
                line.append(component.toLegacyText());
                if (component.getClickEvent() != null) {
                    line.append(" {click: ").append(component.getClickEvent().getValue()).append("} ");
                }
            }
            sender.sendMessage(line.toString().trim());
        }
    }
}
