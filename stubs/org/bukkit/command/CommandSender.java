// Stand-in for the Bukkit API's CommandSender (not the real API).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
