package com.brarotia;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the stand-in server, as the server loads it, in a fresh folder.
 */
abstract class PluginTestBase {

    @TempDir
    Path dir;
    Server server;
    BraroTiaPlugin plugin;
    World world;
    final List<String> log = new ArrayList<>();

    /** Writes a file into the plug-in's data folder, as a server owner would. */
    void write(String name, String... lines) throws Exception {
        Path file = dir.resolve("plugins/BraroTia/" + name);
        Files.createDirectories(file.getParent());
        Files.write(file, List.of(lines));
    }

    void enable() throws Exception {
        server = new Server(dir.toFile());
        plugin = (BraroTiaPlugin) server.enablePlugin();
        plugin.getLogger().addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        world = server.getWorlds().get(0);
    }

    /** An op player standing on the overworld's surface at block x, z = 0. */
    Player join(String name, int x) {
        return server.join(name, true, world, x, 0);
    }

    static String last(Player player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }
}
