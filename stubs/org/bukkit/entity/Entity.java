// Stand-in for the Bukkit API's Entity (not the real API).
package org.bukkit.entity;

import org.bukkit.Location;

public interface Entity {
    Location getLocation();

    boolean teleport(Location location);
}
