// Stand-in for the game server, not its real API or source: three worlds, players without
// clients, one plug-in loaded from its plugin.yml, ticks, commands and events. Its main is the
// start: console lines are run on the tick thread.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final File root;
    private final List<World> worlds = List.of(new World("world", World.Environment.NORMAL),
            new World("world_nether", World.Environment.NETHER), new World("world_the_end", World.Environment.THE_END));
    private final List<Player> players = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private JavaPlugin plugin;

    /** The console: it holds every permission and prints what it is sent. */
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    /** A server whose plug-in data folders lie under root. */
    public Server(File root) {
        this.root = root;
        Bukkit.setServer(this);
    }

    public File getRoot() {
        return root;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public Collection<Player> getOnlinePlayers() {
        return Collections.unmodifiableList(players);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /** Loads the plug-in that plugin.yml names and enables it. */
    public JavaPlugin enablePlugin() throws ReflectiveOperationException {
        plugin = JavaPlugin.load(this);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugin() {
        if (plugin != null) {
            plugin.onDisable();
            plugin = null;
        }
    }

    /** Puts a player online, standing on the surface of the world at x, z. */
    public Player join(String name, boolean op, World world, int x, int z) {
        Player player = new Player(name, new Location(world, x + 0.5, world.getHighestBlockYAt(x, z) + 1, z + 0.5, 0f, 0f), op);
        players.add(player);
        return player;
    }

    /** One tick: the time of day moves on in every world, then due tasks run. */
    public void tick() {
        worlds.forEach(world -> world.setTime(world.getTime() + 1));
        scheduler.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** Runs a typed command line, with or without its slash, as the sender. */
    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        Command command = plugin == null ? null : plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return;
        }
        command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A player places a block: it is set, then the place event fires. */
    public Block placeBlock(Player player, int x, int y, int z, Material type) {
        Block block = player.getWorld().getBlockAt(x, y, z);
        block.setBlockData(new BlockData(type), true);
        pluginManager.callEvent(new BlockPlaceEvent(block, player));
        return block;
    }

    /** A player breaks a block: the break event fires, then the block becomes air. */
    public void breakBlock(Player player, Block block) {
        pluginManager.callEvent(new BlockBreakEvent(block, player));
        block.setBlockData(new BlockData(Material.AIR), true);
    }

    public void interact(Player player, Block block) {
        pluginManager.callEvent(new PlayerInteractEvent(player, block));
    }

    /** A console line: "time set <ticks>", "stop", a player's action or a plug-in command. False once stopped. */
    public boolean runConsoleLine(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty()) return true;
        if (words[0].equals("stop")) {
            disablePlugin();
            return false;
        }
        if (words[0].equals("time") && words.length == 3 && words[1].equals("set")) {
            worlds.forEach(world -> world.setTime(Long.parseLong(words[2])));
            console.sendMessage("Set the time to " + words[2]);
        } else if (words[0].matches("place|break") && words.length >= 5) {
            // "place <player> <x> <y> <z> <material>" or "break <player> <x> <y> <z>": what a player's client would do.
            Player player = players.stream().filter(p -> p.getName().equals(words[1])).findFirst().orElseThrow();
            int x = Integer.parseInt(words[2]), y = Integer.parseInt(words[3]), z = Integer.parseInt(words[4]);
            if (words[0].equals("break")) {
                breakBlock(player, player.getWorld().getBlockAt(x, y, z));
            } else {
                placeBlock(player, x, y, z, Material.valueOf(words[5].toUpperCase()));
            }
        } else {
            dispatchCommand(console, line);
        }
        return true;
    }

    /** Starts the server in ./run with the plug-in and one op player per name (default Alex). */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("run"));
        server.enablePlugin();
        World overworld = server.getWorlds().get(0);
        String[] names = args.length > 0 ? args : new String[] {"Alex"};
        for (int i = 0; i < names.length; i++) {
            Player player = server.join(names[i], true, overworld, i * 2, 0);
            System.out.println(player.getName() + " joined the game");
        }
        Queue<String> lines = new ConcurrentLinkedQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException e) {
                System.out.println("Console closed: " + e.getMessage());
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            long next = System.currentTimeMillis() + 50;
            // One line per tick, so what a line schedules has run before the next line.
            String line = lines.poll();
            if (line != null) {
                try {
                    if (!server.runConsoleLine(line)) return;
                } catch (RuntimeException e) {
                    System.out.println("Error in '" + line + "': " + e);
                }
            }
            server.tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }
}
