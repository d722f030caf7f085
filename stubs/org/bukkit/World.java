// Stand-in, not the real server API: a world whose chunks are made on first use.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.util.BoundingBox;

/**
 * getChunkAtAsync ignores its generate flag here: a missing chunk is always made and the future
 * completes at once, whereas the server API completes with null when generate is false and the
 * chunk does not exist.
 */
public class World {

    public enum Environment { NORMAL, NETHER, THE_END }

    private final String name;
    private final Environment environment;
    private final Map<Long, Chunk> chunks = new HashMap<>();
    private final List<BoundingBox> structures = new ArrayList<>();
    private long time;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return environment;
    }

    /** The time of day, 0 to 23999. */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = Math.floorMod(time, 24000L);
    }

    public int getMinHeight() {
        return environment == Environment.NORMAL ? -64 : 0;
    }

    public int getMaxHeight() {
        return environment == Environment.NORMAL ? 320 : 256;
    }

    public synchronized Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(((long) x << 32) | (z & 0xffffffffL), k -> new Chunk(this, x, z));
    }

    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z, boolean generate) {
        return CompletableFuture.completedFuture(getChunkAt(x, z));
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(getChunkAt(x >> 4, z >> 4), x, y, z);
    }

    /** The highest block that is not air, or the bottom of the world. */
    public int getHighestBlockYAt(int x, int z) {
        int y = getMaxHeight() - 1;
        while (y > getMinHeight() && getBlockAt(x, y, z).getType() == Material.AIR) {
            y--;
        }
        return y;
    }

    public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).toList();
    }

    /** Gives this world a generated structure with that box. */
    public void addStructure(BoundingBox box) {
        structures.add(box);
    }

    List<BoundingBox> getStructureBoxes() {
        return structures;
    }
}
