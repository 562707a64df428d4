// Stand-in for a Minecraft server and a BungeeCord proxy (not real ones): it loads the plug-in that plugin.yml
// names, has the worlds world, world_nether and world_the_end and one player, and runs typed lines as that player.
// It prints what the player gets, each broadcast, where the player stands after a teleport, what it hears and what the proxy is asked.
package standin;

import com.google.common.io.ByteArrayDataInput;
import com.google.common.io.ByteStreams;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, Messenger, PluginManager {
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Set<List<Object>> channels = new HashSet<>();
    private final File folder;
    private final PrintStream out;
    private final Player player;
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.put(name, () -> name);
        }
        player = new StandInPlayer("Steve", new Location(worlds.get("world"), 0, 64, 0));
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "."), new PrintStream(System.out, true, StandardCharsets.UTF_8));
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            try {
                server.run(line);
            } catch (RuntimeException e) {
                server.out.println("Error: " + e);
            }
        }
        server.plugin.onDisable();
    }

    public void enable() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, new File(folder, "plugins/" + description.get("name")));
        plugin.onEnable();
    }

    /** Runs "/<command> <args…>" as the player through the plug-in, or "move <world> <x> <y> <z>". */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        String label = words[0].startsWith("/") ? words[0].substring(1) : "";
        if (words[0].equals("move") && words.length == 5) {
            player.teleport(new Location(getWorld(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
        } else if (((Map<?, ?>) description.get("commands")).containsKey(label.toLowerCase())) {
            plugin.onCommand(player, new Command(label.toLowerCase()) {
            }, label, Arrays.copyOfRange(words, 1, words.length));
        } else if (!line.isBlank()) {
            out.println("Unknown command");
        }
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public Messenger getMessenger() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public World getWorld(String name) {
        return worlds.get(name);
    }

    @Override
    public int broadcastMessage(String message) {
        out.println("[broadcast] " + message);
        // This always returns 1 whatever the audience, while a real server counts the players who
        // received the message.
        return 1;
    }

    @Override
    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        channels.add(List.of(plugin, channel));
    }

    @Override
    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        return channels.contains(List.of(plugin, channel));
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // no events happen on this server
    }

    private class StandInPlayer implements Player {
        private final String name;
        private Location location;

        StandInPlayer(String name, Location location) {
            this.name = name;
            this.location = location;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public Location getLocation() {
            return location;
        }

        @Override
        public boolean teleport(Location location) {
            if (location.getWorld() == null) {
                throw new IllegalArgumentException("the location has no world");
            }
            this.location = location;
            out.println(name + " is at " + location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ());
            return true;
        }

        @Override
        public void sendMessage(String message) {
            out.println("[to " + name + "] " + message);
        }

        /** Hands the message to the proxy, which reads its Connect sub-channel. */
        @Override
        public void sendPluginMessage(Plugin source, String channel, byte[] message) {
            if (!isOutgoingChannelRegistered(source, channel)) {
                throw new IllegalArgumentException("the plug-in did not register the channel " + channel);
            }
            ByteArrayDataInput in = ByteStreams.newDataInput(message);
            if (channel.equals("BungeeCord") && in.readUTF().equals("Connect")) {
                out.println("[proxy] send " + name + " to server " + in.readUTF());
            }
        }

        @Override
        public void playSound(Location location, String sound, float volume, float pitch) {
            out.println(name + " hears " + sound);
        }
    }
}
