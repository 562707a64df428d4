// Stand-in for the Bukkit API's Server (not the real API): what HubPlus and Bukkit ask of the server.
package org.bukkit;

import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.messaging.Messenger;

public interface Server {
    Messenger getMessenger();

    PluginManager getPluginManager();

    World getWorld(String name);

    int broadcastMessage(String message);
}
