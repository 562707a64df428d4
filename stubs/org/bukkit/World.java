// Stand-in for the Bukkit API's World (not the real API).
package org.bukkit;

public interface World {
    String getName();
}
