// Stand-in, not the real server API: a 16x16 column of blocks, with terrain that differs from
// chunk to chunk and bedrock at the bottom.
package org.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.util.BoundingBox;

public class Chunk {

    private final World world;
    private final int x;
    private final int z;
    private final Material[] types;
    /** Tile contents (items, spawned type, sign lines, patterns) by block index. */
    private final Map<Integer, Object> tiles = new HashMap<>();

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        int min = world.getMinHeight();
        types = new Material[256 * (world.getMaxHeight() - min)];
        int surface = 60 + Math.floorMod(x * 7 + z * 13, 10);
        Material ground = switch (world.getEnvironment()) {
            case NORMAL -> Material.STONE;
            case NETHER -> Material.NETHERRACK;
            case THE_END -> Material.END_STONE;
        };
        Material top = ground != Material.STONE ? ground : Math.floorMod(x + z, 2) == 0 ? Material.GRASS_BLOCK : Material.SAND;
        for (int y = min; y < world.getMaxHeight(); y++) {
            Material layer = y == min ? Material.BEDROCK : y < surface ? ground : y == surface ? top : Material.AIR;
            Arrays.fill(types, index(0, y, 0), index(0, y + 1, 0), layer);
        }
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    /** The world's generated structures whose box touches this chunk. */
    public Collection<GeneratedStructure> getStructures() {
        BoundingBox column = new BoundingBox(x << 4, world.getMinHeight(), z << 4, (x << 4) + 16, world.getMaxHeight(), (z << 4) + 16);
        return world.getStructureBoxes().stream().filter(column::overlaps).map(GeneratedStructure::new).toList();
    }

    private int index(int bx, int y, int bz) {
        return ((y - world.getMinHeight()) * 16 + (bz & 15)) * 16 + (bx & 15);
    }

    public Material getType(int bx, int y, int bz) {
        return types[index(bx, y, bz)];
    }

    /** A new type drops the old block's tile contents. */
    public void setType(int bx, int y, int bz, Material type) {
        types[index(bx, y, bz)] = type;
        tiles.remove(index(bx, y, bz));
    }

    public Object getTile(int bx, int y, int bz) {
        return tiles.get(index(bx, y, bz));
    }

    public void setTile(int bx, int y, int bz, Object contents) {
        tiles.put(index(bx, y, bz), contents);
    }
}
