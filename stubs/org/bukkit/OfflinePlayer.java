// Stand-in for the Bukkit API's OfflinePlayer (not the real API).
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
