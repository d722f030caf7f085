/*
 * Plugin entry point. It wires together the block tracker, the chunk swap manager, the stats, the
 * listener and the commands, and it runs a repeating chaos cycle that swaps random pairs of chunks
 * near online players. The repeating task either fires every configured real-time interval, or it
 * checks the reference world's clock once per second and fires when the time of day crosses 18000.
 * Each cycle scatters candidate chunk coordinates in a ring around every eligible player and
 * shuffles them. It then pairs neighbours in the shuffled list, sends each same-world pair of
 * distinct chunks to the swap manager, and reports how many swaps completed true. The static
 * parsers turn config duration strings into seconds, ticks or milliseconds.
 */
package com.brarotia;

import com.brarotia.commands.ChaosCommand;
import com.brarotia.commands.BraroTiaCommand;
import com.brarotia.listeners.BlockListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class BraroTiaPlugin extends JavaPlugin {

    /**
     * Set in onEnable and read through getInstance.
     */
    private static BraroTiaPlugin instance;
    private BlockTracker blockTracker;
    private ChunkSwapManager chunkSwapManager;
    private StatsManager statsManager;
    private BukkitTask chaosTask;
    private boolean chaosEnabled;
    /**
     * -1 means no time sample yet; the first poll only records a baseline.
     */
    private long lastTimeOfDay = -1;

    @Override
    public void onEnable() {
        instance = this;
        // Writes the bundled config if none exists, before any getConfig read below.
        saveDefaultConfig();

        // The tracker is built first because the swap manager is given it in its constructor.
        blockTracker = new BlockTracker(this);
        chunkSwapManager = new ChunkSwapManager(this, blockTracker);
        statsManager = new StatsManager();

        getServer().getPluginManager().registerEvents(new BlockListener(this), this);

        getCommand("brarotia").setExecutor(new BraroTiaCommand(this));
        getCommand("chaos").setExecutor(new ChaosCommand(this));

        // Chaos starts automatically unless moving.enabled is false.
        if (getConfig().getBoolean("moving.enabled", true)) {
            startChaos();
        }

        getLogger().info("BraroTia active !");
    }

    @Override
    public void onDisable() {
        // Cancels the repeating task, then writes the tracker only if it is dirty.
        stopChaos();
        if (blockTracker != null) {
            blockTracker.save();
        }
        getLogger().info("BraroTia desactive.");
    }

    public static BraroTiaPlugin getInstance() {
        return instance;
    }

    public BlockTracker getBlockTracker() {
        return blockTracker;
    }

    public ChunkSwapManager getChunkSwapManager() {
        return chunkSwapManager;
    }

    public StatsManager getStatsManager() {
        return statsManager;
    }

    public boolean isChaosEnabled() {
        return chaosEnabled;
    }

    public void startChaos() {
        // Calling this twice schedules only one task; stopChaos clears chaosTask so it can be
        // started again.
        if (chaosTask != null) return;

        String mode = getConfig().getString("moving.trigger-mode", "ingame-day");

        if ("real-time".equalsIgnoreCase(mode)) {
            // Example: "24h" is 86400 seconds, or 1728000 ticks. It is used as both the first
            // delay and the period, so the first cycle comes a full interval after start.
            long intervalTicks = parseDurationToTicks(getConfig().getString("moving.interval", "24h"));
            chaosTask = Bukkit.getScheduler().runTaskTimer(this,
                    () -> runChaosCycle(),
                    intervalTicks,
                    intervalTicks
            );
        } else {
            // ingame-day: poll the time of the principal world every second.
            // Trigger runs when the game goes from "day" (< 18000) to "night" (>= 18000),
            // i.e. at midnight.
            lastTimeOfDay = -1;
            // 20 ticks is one second at the normal tick rate.
            chaosTask = Bukkit.getScheduler().runTaskTimer(this,
                    () -> checkIngameMidnight(),
                    20L,
                    20L
            );
        }
        chaosEnabled = true;
    }

    private void checkIngameMidnight() {
        World world = getReferenceWorld();
        if (world == null) return;

        long current = world.getTime();
        // Without a baseline, a first sample above 18000 would otherwise compare against the -1
        // marker.
        if (lastTimeOfDay < 0) {
            lastTimeOfDay = current;
            return;
        }

        // Midnight is crossed when we move from sub-18000 (day) to >= 18000 (night).
        if (lastTimeOfDay < 18000 && current >= 18000) {
            getLogger().info("Minuit atteint dans " + world.getName() + " : declenchement du cycle de chaos.");
            runChaosCycle();
        }
        lastTimeOfDay = current;
    }

    private World getReferenceWorld() {
        // Uses the first overworld in server world order, falls back to the first world of any
        // kind, and returns null only when no worlds are loaded.
        for (World w : Bukkit.getWorlds()) {
            if (w.getEnvironment() == World.Environment.NORMAL) {
                return w;
            }
        }
        return Bukkit.getWorlds().isEmpty() ? null : Bukkit.getWorlds().get(0);
    }

    public void stopChaos() {
        // chaosTask is nulled so that startChaos can schedule a new task.
        if (chaosTask != null) {
            chaosTask.cancel();
            chaosTask = null;
        }
        chaosEnabled = false;
    }

    public void runChaosCycle() {
        // -1 is not positive, so the per-player count comes from config.
        runChaosCycle(-1, null);
    }

    public void runChaosCycle(int amount) {
        runChaosCycle(amount, null);
    }

    public void runChaosCycle(int amount, CommandSender sender) {
        // A copy is taken, so the list is fixed for the whole cycle.
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        if (players.isEmpty()) {
            getLogger().info("Aucun joueur en ligne, cycle de chaos ignore.");
            if (sender != null) sender.sendMessage("§cAucun joueur en ligne, cycle ignore.");
            return;
        }

        // Any amount of zero or less uses moving.chunks-per-player, which defaults to 10.
        int perPlayer = (amount > 0) ? amount : getConfig().getInt("moving.chunks-per-player", 10);

        // Keep target chunks close to each player: at least a few chunks away,
        // but clamped by the player's client view distance.
        int configRadius = Math.max(4, getConfig().getInt("moving.radius", 8));
        int minDistance = 3; // avoid swapping directly around a player

        List<ChunkCoord> candidates = new ArrayList<>();
        Random rand = new Random();

        boolean affectNether = getConfig().getBoolean("moving.affect-nether", true);
        boolean affectEnd = getConfig().getBoolean("moving.affect-end", false);

        for (Player p : players) {
            World world = p.getWorld();
            World.Environment env = world.getEnvironment();

            // Skip players not in eligible dimensions
            if (env == World.Environment.THE_END && !affectEnd) continue;
            if (env == World.Environment.NETHER && !affectNether) continue;

            // Effective radius limited by player's client view distance (minus 1 for safety)
            int viewDistance = configRadius;
            // If this call throws, viewDistance keeps the config radius.
            try {
                // clientViewDistance is returned in chunks
                viewDistance = Math.max(minDistance + 1, p.getClientViewDistance() - 1);
            } catch (Throwable ignored) {
            }
            int radius = Math.min(configRadius, viewDistance);
            // Ensure radius > minDistance
            if (radius <= minDistance) radius = minDistance + 2;

            Chunk base = p.getLocation().getChunk();
            for (int i = 0; i < perPlayer; i++) {
                // nextInt(radius - 2) gives 0 to radius - 3, so dist runs from 3 to radius.
                // Example: radius 8 gives nextInt(6), so dist is 3 to 8 chunks.
                int dist = minDistance + rand.nextInt(Math.max(1, radius - minDistance + 1));
                double angle = rand.nextDouble() * Math.PI * 2;
                // Rounding puts the offset roughly dist chunks away. Example: dist 3 at 45 degrees
                // gives ox = oz = round(2.12) = 2. Duplicate candidates are possible.
                int ox = (int) Math.round(Math.cos(angle) * dist);
                int oz = (int) Math.round(Math.sin(angle) * dist);
                // Each candidate stays in the world of the player it was generated around.
                candidates.add(new ChunkCoord(world, base.getX() + ox, base.getZ() + oz));
            }
        }

        if (candidates.isEmpty()) {
            String msg = "Aucun chunk candidat (tous les joueurs sont dans une dimension exclue ?).";
            getLogger().info(msg);
            if (sender != null) sender.sendMessage("§c" + msg);
            return;
        }

        // Shuffling mixes candidates from different players before pairing.
        Collections.shuffle(candidates);

        // An odd count drops the last candidate. Example: 21 candidates give 10 pairs.
        int pairs = candidates.size() / 2;
        List<CompletableFuture<Boolean>> futures = new ArrayList<>();
        for (int i = 0; i < pairs; i++) {
            ChunkCoord a = candidates.get(i * 2);
            ChunkCoord b = candidates.get(i * 2 + 1);
            // Pairs across worlds, or with the same coordinates, are skipped and do not count
            // toward attempted.
            if (a.world.equals(b.world) && (a.x != b.x || a.z != b.z)) {
                futures.add(chunkSwapManager.swapChunks(a.world, a.x, a.z, b.x, b.z));
            }
        }

        // Counts only the swaps that were submitted, not the pairs formed.
        final int attempted = futures.size();
        // With no futures, allOf is already complete, so the report reads 0/N with N = 0
        // immediately. Otherwise the swap futures are completed inside main-thread tasks, so this
        // callback runs there.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).thenRun(() -> {
            // Every future is done here, so getNow returns its result; swapChunks reports failures
            // as false.
            long success = futures.stream().filter(f -> Boolean.TRUE.equals(f.getNow(false))).count();
            // "Cancelled" includes every swap that completed false, such as load errors or
            // exceptions.
            long cancelled = attempted - success;
            String report = "Cycle de chaos : " + success + "/" + attempted + " paires echangees"
                    + (cancelled > 0 ? " (" + cancelled + " annulees, ex: chunk non charge)" : "") + ".";
            getLogger().info(report);
            if (sender != null) sender.sendMessage("§a[BraroTia] " + report);
        });
    }

    /** Converts a duration string like "1h", "45m", "2d" or a number of seconds into seconds. */
    public static long parseDurationToSeconds(String value) {
        // Null or blank falls back to 86400 seconds, which is one day.
        if (value == null || value.isBlank()) return 86400;
        value = value.trim().toLowerCase();
        try {
            char unit = value.charAt(value.length() - 1);
            // A bare number is seconds. Example: "90" gives 90.
            if (Character.isDigit(unit)) {
                return Long.parseLong(value);
            }
            // Example: "45m" gives 45 * 60 = 2700. An unknown suffix such as "5x" gives 5, and
            // unparsable text such as "h" falls back to 86400.
            long amount = Long.parseLong(value.substring(0, value.length() - 1));
            return switch (unit) {
                case 's' -> amount;
                case 'm' -> amount * 60;
                case 'h' -> amount * 3600;
                case 'd' -> amount * 86400;
                default -> amount;
            };
        } catch (Exception e) {
            return 86400;
        }
    }

    public static long parseDurationToTicks(String value) {
        // Clamped to at least 20 ticks. Example: "0" gives 0 seconds and becomes 20.
        return Math.max(20L, parseDurationToSeconds(value) * 20L);
    }

    public static long parseDurationToMillis(String value) {
        // Clamped to at least 1000 ms, so the inactivity timeout is never below one second.
        return Math.max(1000L, parseDurationToSeconds(value) * 1000L);
    }

    /**
     * Plain holder with no equals, so the pairing check compares world and coordinates field by
     * field.
     */
    private static class ChunkCoord {
        final World world;
        final int x;
        final int z;
        ChunkCoord(World world, int x, int z) {
            this.world = world;
            this.x = x;
            this.z = z;
        }
    }
}
