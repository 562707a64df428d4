/*
 * Handles four player commands and keeps their destinations in the plugin config. The hub, lobby
 * and spawn commands each check an enabled flag, then either ask the proxy to move the player to a
 * named server or teleport them to coordinates stored in the config. The hubplus command prints
 * help, reloads the config, or saves the sender's current position as the hub, lobby or spawn
 * point, which those three commands later read. All handlers reach the config through the static
 * instance that onEnable sets, so onEnable must run before any command or helper.
 */
package vb.$hubplus;

import com.google.common.io.ByteArrayDataOutput;
import com.google.common.io.ByteStreams;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class; onEnable also registers it as its own event listener.
 */
public class PluginMain extends JavaPlugin implements Listener {
    /**
     * Set once in onEnable and read by every static helper through getInstance(); it is null until
     * the plugin is enabled.
     */
    private static PluginMain instance;

    @Override
    public void onEnable() {
        // The outgoing channel must be registered before connectToServer sends on it, or the
        // server refuses the plugin message.
        this.getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Assigned before any command can run, so the getInstance() calls in onCommand see this
        // object.
        instance = this;

        // The result of mkdir is ignored; it simply returns false when the folder already exists.
        getDataFolder().mkdir();

        this.getServer().getPluginManager().registerEvents(this, this);

        // Writes the bundled config.yml only if no config file exists yet, so edited values are
        // kept across restarts.
        this.saveDefaultConfig();
    }

    @Override
    public void onDisable() {
    }

    /**
     * Dispatches on the command name case-insensitively and returns true in every branch, so the
     * server never prints the command's usage text.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (command.getName().equalsIgnoreCase("hub")) {
            try {
                // The cast unboxes the value; a missing key yields null and throws, which the
                // catch below handles like any other error.
                if ((boolean) getInstance().getConfig().get("Hub.Command.Enabled")) {

                    if ((boolean) getInstance().getConfig().get("Hub.Bungee.Enabled")) {

                        // The cast requires the sender to be a player; otherwise it throws and the
                        // catch prints the stack trace.
                        connectToServer((Player) sender, String.valueOf(getInstance().getConfig().get("Hub.Bungee.Server_Name")));

                    } else {

                        ((Entity) sender).teleport(new Location(Bukkit.getWorld(String.valueOf(getInstance().getConfig().get("Hub.Local_World.World_Name"))), ((Number) getInstance().getConfig().get("Hub.Local_World.x")).doubleValue(), ((Number) getInstance().getConfig().get("Hub.Local_World.y")).doubleValue(), ((Number) getInstance().getConfig().get("Hub.Local_World.z")).doubleValue()));

                    }

                } else {
                    // The text is sent as stored, without colour-code translation; a missing key
                    // is sent as the word "null" because of String.valueOf.
                    sender.sendMessage(String.valueOf(getInstance().getConfig().get("Hub.Command.Disabled_Message")));
                }
            } catch (Exception exception) {
                // Any failure is only printed to the console; the sender gets no reply and the
                // method still returns true.
                exception.printStackTrace();
            }
            return true;
        } else if (command.getName().equalsIgnoreCase("hubplus")) {
            // Each of these is assigned only inside its own subcommand branch below and used right
            // there.
            String hubCoordsMessage = null;
            String hubWorldMessage = null;
            String lobbyCoordsMessage = null;
            String lobbyWorldMessage = null;
            String spawnCoordsMessage = null;
            String spawnWorldMessage = null;

            try {

                // With no arguments checkEquals gets null and returns false, so no branch runs;
                // matching uses equals, so subcommands are case-sensitive.
                if (checkEquals((args.length > 0 ? args[0] : null), "help")) {

                    // Each line is coloured first, then passed through PlaceholderAPI with the
                    // sender cast to OfflinePlayer, which requires a player sender.
                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| --------------------------------------")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &fMady by SampleDev")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &fPlugin Version 1.0.1")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| --------------------------------------")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &fCommands")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &f/hubplus help")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &f/hubplus reload")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &f/hubplus sethub")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &f/hubplus setlobby")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &f/hubplus setspawn")));

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| --------------------------------------")));
                }

                if (checkEquals((args.length > 0 ? args[0] : null), "reload")) {

                    // Discards the in-memory config and rereads the file, so values changed but
                    // not saved are lost.
                    getInstance().reloadConfig();

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Successful reloaded config")));
                }

                if (checkEquals((args.length > 0 ? args[0] : null), "sethub")) {

                    // Only x, y, z and the world name are stored; yaw and pitch are not, so the
                    // later teleport uses a Location with yaw and pitch of zero.
                    getInstance().getConfig().set("Hub.Local_World.x", ((Entity) sender).getLocation().getX());
                    getInstance().getConfig().set("Hub.Local_World.y", ((Entity) sender).getLocation().getY());
                    getInstance().getConfig().set("Hub.Local_World.z", ((Entity) sender).getLocation().getZ());
                    getInstance().getConfig().set("Hub.Local_World.World_Name", ((Entity) sender).getLocation().getWorld().getName());

                    // Writes the in-memory values to disk so they survive a reload or restart.
                    getInstance().saveConfig();

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Successful set Hub")));

                    // Coordinates are appended raw after the placeholder pass, e.g. x=10.5,
                    // y=64.0, z=-3.25 gives "...Coords: 10.5, 64.0, -3.25".
                    hubCoordsMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Coords: ")) + getInstance().getConfig().get("Hub.Local_World.x") + ", " + getInstance().getConfig().get("Hub.Local_World.y") + ", " + getInstance().getConfig().get("Hub.Local_World.z");
                    hubWorldMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2World: ")) + getInstance().getConfig().get("Hub.Local_World.World_Name");

                    // Broadcast goes to every online player, not only the sender.
                    Bukkit.broadcastMessage(hubCoordsMessage);
                    Bukkit.broadcastMessage(hubWorldMessage);
                }

                // Same steps as sethub, written under the Lobby keys that the lobby command reads.
                if (checkEquals((args.length > 0 ? args[0] : null), "setlobby")) {

                    getInstance().getConfig().set("Lobby.Local_World.x", ((Entity) sender).getLocation().getX());
                    getInstance().getConfig().set("Lobby.Local_World.y", ((Entity) sender).getLocation().getY());
                    getInstance().getConfig().set("Lobby.Local_World.z", ((Entity) sender).getLocation().getZ());
                    getInstance().getConfig().set("Lobby.Local_World.World_Name", ((Entity) sender).getLocation().getWorld().getName());

                    getInstance().saveConfig();

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Successful set Lobby")));

                    lobbyCoordsMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Coords: ")) + getInstance().getConfig().get("Lobby.Local_World.x") + ", " + getInstance().getConfig().get("Lobby.Local_World.y") + ", " + getInstance().getConfig().get("Lobby.Local_World.z");
                    lobbyWorldMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2World: ")) + getInstance().getConfig().get("Lobby.Local_World.World_Name");

                    Bukkit.broadcastMessage(lobbyCoordsMessage);
                    Bukkit.broadcastMessage(lobbyWorldMessage);
                }

                // Same steps again under the Spawn keys used by the spawn command.
                if (checkEquals((args.length > 0 ? args[0] : null), "setspawn")) {

                    getInstance().getConfig().set("Spawn.Local_World.x", ((Entity) sender).getLocation().getX());
                    getInstance().getConfig().set("Spawn.Local_World.y", ((Entity) sender).getLocation().getY());
                    getInstance().getConfig().set("Spawn.Local_World.z", ((Entity) sender).getLocation().getZ());
                    getInstance().getConfig().set("Spawn.Local_World.World_Name", ((Entity) sender).getLocation().getWorld().getName());

                    getInstance().saveConfig();

                    sender.sendMessage(PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Successful set Spawn")));

                    spawnCoordsMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2Coords: ")) + getInstance().getConfig().get("Spawn.Local_World.x") + ", " + getInstance().getConfig().get("Spawn.Local_World.y") + ", " + getInstance().getConfig().get("Spawn.Local_World.z");
                    spawnWorldMessage = PlaceholderAPI.setPlaceholders((OfflinePlayer) sender, ChatColor.translateAlternateColorCodes('&', "&7| &9&lHUBPLUS &7| &2World: ")) + getInstance().getConfig().get("Spawn.Local_World.World_Name");

                    Bukkit.broadcastMessage(spawnCoordsMessage);
                    Bukkit.broadcastMessage(spawnWorldMessage);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        } else if (command.getName().equalsIgnoreCase("lobby")) {
            try {
                // Mirrors the hub command, reading the Lobby keys instead.
                if ((boolean) getInstance().getConfig().get("Lobby.Command.Enabled")) {

                    if ((boolean) getInstance().getConfig().get("Lobby.Bungee.Enabled")) {

                        connectToServer((Player) sender, String.valueOf(getInstance().getConfig().get("Lobby.Bungee.Server_Name")));

                    } else {

                        ((Entity) sender).teleport(new Location(Bukkit.getWorld(String.valueOf(getInstance().getConfig().get("Lobby.Local_World.World_Name"))), ((Number) getInstance().getConfig().get("Lobby.Local_World.x")).doubleValue(), ((Number) getInstance().getConfig().get("Lobby.Local_World.y")).doubleValue(), ((Number) getInstance().getConfig().get("Lobby.Local_World.z")).doubleValue()));

                    }

                } else {
                    sender.sendMessage(String.valueOf(getInstance().getConfig().get("Lobby.Command.Disabled_Message")));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        } else if (command.getName().equalsIgnoreCase("spawn")) {
            try {
                // Mirrors the hub command with the Spawn keys, and adds a sound after a local
                // teleport.
                if ((boolean) getInstance().getConfig().get("Spawn.Command.Enabled")) {

                    if ((boolean) getInstance().getConfig().get("Spawn.Bungee.Enabled")) {

                        connectToServer((Player) sender, String.valueOf(getInstance().getConfig().get("Spawn.Bungee.Server_Name")));

                    } else {

                        ((Entity) sender).teleport(new Location(Bukkit.getWorld(String.valueOf(getInstance().getConfig().get("Spawn.Local_World.World_Name"))), ((Number) getInstance().getConfig().get("Spawn.Local_World.x")).doubleValue(), ((Number) getInstance().getConfig().get("Spawn.Local_World.y")).doubleValue(), ((Number) getInstance().getConfig().get("Spawn.Local_World.z")).doubleValue()));

                        ((Player) sender).playSound(((Entity) sender).getLocation(), "entity.enderman.teleport", 1f, 1f);

                    }

                } else {
                    sender.sendMessage(String.valueOf(getInstance().getConfig().get("Spawn.Command.Disabled_Message")));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return true;
        }
        // Names not handled above also return true.
        return true;
    }

    public static void procedure(String procedureName, List procedureArgs) throws Exception {
    }

    public static Object function(String functionName, List functionArgs) throws Exception {
        return null;
    }

    /**
     * Get a list representation of an object.
     *
     * @param o For example, if it is array a list will be returned containing each element of the array as independent element.
     * @return Return the list representation.
     */
    public static List createList(Object o) {
        // Builds a new list each call.
        List list = new ArrayList();

        // The argument must be non-null, since getClass() on null throws.
        if (o.getClass().isArray()) {
            // Array.get boxes primitive elements, e.g. an int[] {1, 2} becomes a list of Integer 1
            // and Integer 2.
            for (int i = 0, len = Array.getLength(o); i < len; i++) {
                list.add(Array.get(o, i));
            }
        } else if (o instanceof Collection) {
            // Copies the collection's elements into the new list; an Iterator is drained by the
            // next branch, and any other object becomes a one-element list.
            list.addAll((Collection) o);
        } else if (o instanceof Iterator) {
            ((Iterator) o).forEachRemaining(list::add);
        } else list.add(o);

        return list;
    }


    public static void createResourceFile(String s) {
        // The name is resolved under the plugin data folder, e.g. "lang/en.yml" maps to
        // dataFolder/lang/en.yml and is read from "/lang/en.yml" inside the jar.
        Path destination = instance.getDataFolder().toPath().resolve(s);
        // An existing file is left as is and never overwritten.
        if (Files.notExists(destination)) {
            // try-with-resources closes the jar stream after the copy.
            try (InputStream inputStream = PluginMain.class.getResourceAsStream("/" + s)) {
                // Files.copy does not create missing parent folders, so they are made first; this
                // does nothing when they already exist.
                Files.createDirectories(destination.getParent());
                Files.copy(inputStream, destination);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null before onEnable has run.
     */
    public static PluginMain getInstance() {
        return instance;
    }

    public static boolean checkEquals(Object o1, Object o2) {
        // Either argument being null gives false; two Numbers are compared by double value, so
        // Integer 1 and Double 1.0 are equal, while other types use equals.
        return o1 != null && o2 != null && (o1 instanceof Number && o2 instanceof Number ? ((Number) o1).doubleValue() == ((Number) o2).doubleValue() : o1.equals(o2));
    }


    public static void connectToServer(Player player, String server) {
        // The payload is two writeUTF strings, the subchannel name "Connect" followed by the
        // target server name, each prefixed with a two-byte length.
        ByteArrayDataOutput out = ByteStreams.newDataOutput();
        out.writeUTF("Connect");
        out.writeUTF(server);

        // Sent through the player's own connection on the channel registered in onEnable.
        player.sendPluginMessage(PluginMain.getInstance(), "BungeeCord", out.toByteArray());

    }
}
