// Stand-in for PlaceholderAPI (not the real plug-in): it fills in %player_name% and leaves the rest of the text.
package me.clip.placeholderapi;

import org.bukkit.OfflinePlayer;

public class PlaceholderAPI {
    public static String setPlaceholders(OfflinePlayer player, String text) {
        return text.replace("%player_name%", player.getName());
    }
}
