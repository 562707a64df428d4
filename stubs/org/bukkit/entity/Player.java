// Stand-in for the Bukkit API's Player (not the real API).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

public interface Player extends Entity, OfflinePlayer, CommandSender {
    void sendPluginMessage(Plugin source, String channel, byte[] message);

    void playSound(Location location, String sound, float volume, float pitch);
}
