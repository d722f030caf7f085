// Stand-in, not the real server API: a view of one block of a chunk.
package org.bukkit.block;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/**
 * Only four types get a typed state and applyPhysics is ignored; Bukkit covers every tile type and
 * runs physics when it is true.
 */
public class Block {

    private final Chunk chunk;
    private final int x;
    private final int y;
    private final int z;

    public Block(Chunk chunk, int x, int y, int z) {
        this.chunk = chunk;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return chunk.getType(x, y, z);
    }

    public BlockData getBlockData() {
        return new BlockData(getType());
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        chunk.setType(x, y, z, data.material());
    }

    /** A snapshot of the block's tile contents; update writes it back. */
    public BlockState getState() {
        return switch (getType()) {
            case CHEST -> new Chest(this);
            case SPAWNER -> new CreatureSpawner(this);
            case OAK_SIGN -> new Sign(this);
            case WHITE_BANNER -> new Banner(this);
            default -> new BlockState(this);
        };
    }

    public Location getLocation() {
        return new Location(chunk.getWorld(), x, y, z, 0f, 0f);
    }

    Object getTile() {
        return chunk.getTile(x, y, z);
    }

    void setTile(Object contents) {
        chunk.setTile(x, y, z, contents);
    }
}
