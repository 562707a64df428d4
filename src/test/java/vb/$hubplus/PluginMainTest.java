/*
 * Drives the HubPlus plug-in end to end through StandInServer. Each test gets a fresh server in
 * its own temporary folder, enables the plug-in, types lines as the one player, Steve, and then
 * checks three things: the captured printout, where the player stands and the config.yml on disk.
 * Some tests change the plug-in's in-memory config through PluginMain.getInstance() instead of the
 * file, so the change takes effect without a reload.
 */
package vb.$hubplus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

class PluginMainTest {
    /**
     * Expected start of each plug-in chat line, with its colour codes already in section-sign
     * form.
     */
    private static final String PREFIX = "\u00a77| \u00a79\u00a7lHUBPLUS \u00a77| ";

    @TempDir
    File folder;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private StandInServer server;

    @BeforeEach
    void enable() throws Exception {
        // Autoflush is on, so every println lands in the buffer before run reads it back.
        server = new StandInServer(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.enable();
    }

    /** Runs the lines as the player; returns what the server printed. */
    private List<String> run(String... lines) {
        // Clearing first keeps the enable output and earlier batches out of the result.
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private String place() {
        Location location = server.getPlayer().getLocation();
        // Doubles print with a fraction, so the starting place reads "world 0.0 64.0 0.0".
        return location.getWorld().getName() + " " + location.getX() + " " + location.getY() + " " + location.getZ();
    }

    private File configFile() {
        return new File(folder, "plugins/HubPlus/config.yml");
    }

    /**
     * Reads the file afresh, so it shows what was written to disk, not what the plug-in holds in
     * memory.
     */
    private FileConfiguration onDisk() throws Exception {
        FileConfiguration config = new FileConfiguration();
        config.load(configFile());
        return config;
    }

    @Test
    void enableWritesTheDefaultConfigAndOpensTheProxyChannel() throws Exception {
        // The written default must match the bundled resource byte for byte.
        assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(configFile().toPath()));
        PluginMain.getInstance().getConfig().set("Hub.Bungee.Enabled", true);
        // With the proxy flag on, /hub yields only the proxy request, and the next line checks
        // that the player has not moved.
        assertEquals(List.of("[proxy] send Steve to server hub"), run("/hub"));
        assertEquals("world 0.0 64.0 0.0", place());
    }

    @Test
    void hubLobbyAndSpawnTakeThePlayerToTheirPlaces() {
        // Moving to the nether first shows that /hub changes the world as well as the coordinates.
        run("move world_nether 1 2 3", "/hub");
        assertEquals("world 100.0 64.0 100.0", place());
        run("/lobby");
        assertEquals("world -100.0 64.0 -100.0", place());
        // /spawn prints both the teleport line and the sound it plays.
        assertEquals(List.of("Steve is at world 0.0 64.0 0.0", "Steve hears entity.enderman.teleport"), run("/spawn"));
    }

    @Test
    void helpListsTheCommands() {
        List<String> lines = run("/hubplus help");
        assertEquals(11, lines.size());
        // Index 9 is the tenth of the 11 lines.
        assertEquals("[to Steve] " + PREFIX + "\u00a7f/hubplus setspawn", lines.get(9));
    }

    @Test
    void reloadTakesAChangeOnDisk() throws Exception {
        // /hub runs once before the disk edit, so the second /hub shows the effect of the reload
        // rather than a first read.
        run("/hub");
        FileConfiguration config = onDisk();
        config.set("Hub.Local_World.World_Name", "world_the_end");
        config.save(configFile());
        assertEquals(List.of("[to Steve] " + PREFIX + "\u00a72Successful reloaded config"), run("/hubplus reload"));
        run("/hub");
        assertEquals("world_the_end 100.0 64.0 100.0", place());
    }

    @Test
    void setCommandsWriteConfirmAndBroadcastThePlace() throws Exception {
        List<String> names = List.of("Hub", "Lobby", "Spawn");
        // The loop index doubles as the z coordinate: Hub is set at z 0, Lobby at 1 and Spawn at
        // 2, so "/hubplus setlobby" broadcasts "1.0, 2.0, 1.0".
        for (int z = 0; z < names.size(); z++) {
            String name = names.get(z);
            run("move world_nether 1 2 " + z);
            assertEquals(List.of("[to Steve] " + PREFIX + "\u00a72Successful set " + name,
                    "[broadcast] " + PREFIX + "\u00a72Coords: 1.0, 2.0, " + z + ".0",
                    "[broadcast] " + PREFIX + "\u00a72World: world_nether"), run("/hubplus set" + name.toLowerCase()));
            FileConfiguration disk = onDisk();
            // z is cast because YAML loads 2.0 as a Double, and List.equals would find Integer 2
            // unequal to it.
            assertEquals(List.of("world_nether", 1.0, 2.0, (double) z), List.of(disk.get(name + ".Local_World.World_Name"),
                    disk.get(name + ".Local_World.x"), disk.get(name + ".Local_World.y"), disk.get(name + ".Local_World.z")));
        }
    }

    @Test
    void aDisabledCommandTellsThePlayerItsMessage() {
        PluginMain.getInstance().getConfig().set("Spawn.Command.Enabled", false);
        run("move world_nether 1 2 3");
        assertEquals(List.of("[to Steve] The spawn command is disabled"), run("/spawn"));
    }

    @Test
    void hubplusWithNoOrAnUnknownArgumentDoesNothing() throws Exception {
        String before = Files.readString(configFile().toPath());
        // Neither a bare /hubplus nor an unknown subcommand prints anything, and the next check
        // shows the file is byte-for-byte unchanged.
        assertEquals(List.of(), run("/hubplus", "/hubplus sethome"));
        assertEquals(before, Files.readString(configFile().toPath()));
    }

    @Test
    void aWorldThatDoesNotExistLeavesThePlayerWhereItWas() {
        // getWorld gives null for this name, and StandInPlayer.teleport would throw on a null
        // world, so an empty result and an unmoved player show that no teleport was tried.
        PluginMain.getInstance().getConfig().set("Lobby.Local_World.World_Name", "nowhere");
        assertEquals(List.of(), run("/lobby"));
        assertEquals("world 0.0 64.0 0.0", place());
    }
}
