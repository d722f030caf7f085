/*
 * Remembers, for each block position, the last time a player placed or touched it, and keeps those
 * times in a text file in the plugin's data folder. Location callers and raw-coordinate callers
 * build the same string key, so they share one entry. Every method that changes the map sets a
 * dirty flag, and save only writes when that flag is set. The constructor loads the file straight
 * away, and isPlayerPlaced counts an entry only while its timestamp is younger than the timeout
 * the caller passes in.
 */
package com.brarotia;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.plugin.java.JavaPlugin;

public class BlockTracker {

    private final JavaPlugin plugin;
    private final File file;

    // key = "world;x;y;z" -> timestamp of last player interaction
    private final Map<String, Long> lastInteraction = Collections.synchronizedMap(new HashMap<>());
    /**
     * Set by each method that really changed the map, and cleared only after save has written the
     * whole file. It is volatile, so a write made on one thread is seen by a save on another.
     */
    private volatile boolean dirty = false;

    public BlockTracker(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "playerblocks.dat");
        // A missing file leaves the map empty, and the tracker still works.
        load();
    }

    private String key(String world, int x, int y, int z) {
        // Example: world "world" at 10, 64, -3 gives "world;10;64;-3". The file stores this same
        // text as the first four fields of each line.
        return world + ";" + x + ";" + y + ";" + z;
    }

    private String key(Location loc) {
        // Uses block coordinates, so any point inside one block maps to the same key.
        return key(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ());
    }

    // ---------------------------------------------------------------------
    //  TRACKING
    // ---------------------------------------------------------------------

    /** Starts tracking the block at this location with the current time. */
    public void markPlaced(Location loc) {
        lastInteraction.put(key(loc), System.currentTimeMillis());
        dirty = true;
    }

    /** Refreshes the timestamp, only if the block is already tracked. */
    public void touch(Location loc) {
        String k = key(loc);
        // Positions that were never marked or loaded stay untracked, so touch cannot start
        // tracking a block.
        if (lastInteraction.containsKey(k)) {
            lastInteraction.put(k, System.currentTimeMillis());
            dirty = true;
        }
    }

    /** Stops tracking the block at this location. */
    public void forget(Location loc) {
        // Dirty is set only when an entry existed, so forgetting untracked positions never causes
        // a save.
        if (lastInteraction.remove(key(loc)) != null) {
            dirty = true;
        }
    }

    public void forget(String world, int x, int y, int z) {
        if (lastInteraction.remove(key(world, x, y, z)) != null) {
            dirty = true;
        }
    }

    public void unmark(Location loc) {
        // Same as forget(Location).
        forget(loc);
    }

    // ---------------------------------------------------------------------
    //  QUERY
    // ---------------------------------------------------------------------

    /**
     * Returns true if the block is player-placed AND has been interacted with
     * by a player recently enough (within inactivityTimeoutMillis).
     */
    public boolean isPlayerPlaced(String world, int x, int y, int z, long inactivityTimeoutMillis) {
        Long ts = lastInteraction.get(key(world, x, y, z));
        if (ts == null) return false;
        // Stale entries are reported as false but are not removed. Example: ts 1000, now 5000,
        // timeout 3600000 gives 4000 < 3600000, which is true. A timeout of 0 gives false for any
        // difference of 0 or more.
        return (System.currentTimeMillis() - ts) < inactivityTimeoutMillis;
    }

    public boolean isPlayerPlaced(Location loc, long inactivityTimeoutMillis) {
        return isPlayerPlaced(loc.getWorld().getName(), loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), inactivityTimeoutMillis);
    }

    public int size() {
        return lastInteraction.size();
    }

    // ---------------------------------------------------------------------
    //  PERSISTENCE
    // ---------------------------------------------------------------------

    public void load() {
        if (!file.exists()) return;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isBlank()) continue;
                // Format: world;x;y;z;timestamp
                String coordPart = line;
                // The current time is the fallback for lines without exactly five fields and for
                // timestamps that fail to parse, so those entries get a fresh timeout window.
                long ts = System.currentTimeMillis();
                String[] parts = line.split(";");
                // A line with any other field count is kept whole as the key. Example:
                // "world;1;2;3" becomes that key with the time of loading.
                if (parts.length == 5) {
                    // Rebuilds the key without its timestamp. Example: "world;1;64;2;12345" gives
                    // key "world;1;64;2" and ts 12345.
                    coordPart = String.join(";", parts[0], parts[1], parts[2], parts[3]);
                    try { ts = Long.parseLong(parts[4]); } catch (NumberFormatException ignored) {}
                }
                // Old format without timestamp -> ts defaults to NOW (grace)
                lastInteraction.put(coordPart.trim(), ts);
            }
            // Load never clears the map, so this count also includes entries added before it ran.
            plugin.getLogger().info("BlockTracker: " + lastInteraction.size() + " blocs joueurs charges depuis le disque.");
        } catch (IOException e) {
            plugin.getLogger().warning("BlockTracker: impossible de charger playerblocks.dat (" + e.getMessage() + ")");
        }
    }

    public void save() {
        // Skips the disk when nothing has changed since the last successful save.
        if (!dirty) return;
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            // FileWriter truncates the file, so every save rewrites all entries.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
                // Iterating a Collections.synchronizedMap view needs a manual lock on the map;
                // without it, a concurrent put could break the loop.
                synchronized (lastInteraction) {
                    for (Map.Entry<String, Long> entry : lastInteraction.entrySet()) {
                        writer.write(entry.getKey() + ";" + entry.getValue());
                        writer.newLine();
                    }
                }
            }
            // Reached only when every line was written; an IOException leaves dirty set, so the
            // next call tries again.
            dirty = false;
        } catch (IOException e) {
            plugin.getLogger().warning("BlockTracker: impossible de sauvegarder playerblocks.dat (" + e.getMessage() + ")");
        }
    }
}
