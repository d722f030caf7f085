/*
 * Exchanges the contents of two chunk columns in one world, block by block. It leaves in place any
 * position that is player-tracked, inside a generated structure, or holding one of a fixed set of
 * special materials. swapChunks loads both chunks asynchronously, then runs doSwap in a
 * main-thread task, and completes its future with true after doSwap returns and false on a load
 * error or exception. doSwap lifts players standing in either chunk and copies block data plus
 * selected tile contents across. It then clears tracker entries at each swapped position, drops
 * the players onto the new surface and updates the stats.
 */
package com.brarotia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Container;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.Player;
import org.bukkit.generator.structure.GeneratedStructure;
import org.bukkit.util.BoundingBox;

public class ChunkSwapManager {

    private final BraroTiaPlugin plugin;
    private final BlockTracker blockTracker;

    /**
     * A position is skipped when either side holds one of these, so neither block moves.
     */
    private static final Set<Material> NEVER_MOVE = EnumSet.of(
            Material.BEDROCK,
            Material.BARRIER,
            Material.END_PORTAL_FRAME,
            Material.END_PORTAL,
            Material.NETHER_PORTAL,
            Material.COMMAND_BLOCK,
            Material.STRUCTURE_BLOCK,
            Material.JIGSAW
    );

    public ChunkSwapManager(BraroTiaPlugin plugin, BlockTracker blockTracker) {
        this.plugin = plugin;
        this.blockTracker = blockTracker;
    }

    public CompletableFuture<Boolean> swapChunks(World world, int chunkX1, int chunkZ1, int chunkX2, int chunkZ2) {
        CompletableFuture<Boolean> result = new CompletableFuture<>();

        // true lets the server generate the chunk if it does not exist yet.
        CompletableFuture<Chunk> c1Future = world.getChunkAtAsync(chunkX1, chunkZ1, true);
        CompletableFuture<Chunk> c2Future = world.getChunkAtAsync(chunkX2, chunkZ2, true);

        // Runs whether or not the loads succeeded; err is non-null if either load failed.
        CompletableFuture.allOf(c1Future, c2Future).whenComplete((v, err) -> {
            // Schedule the actual block manipulation on the main thread
            Bukkit.getScheduler().runTask(plugin, () -> {
                if (err != null) {
                    plugin.getLogger().warning("Impossible de charger les chunks a echanger: " + err.getMessage());
                    result.complete(false);
                    return;
                }
                // Exceptions are caught, so the result future always completes and callers waiting
                // on it through allOf are not left pending.
                try {
                    boolean moved = doSwap(world, chunkX1, chunkZ1, chunkX2, chunkZ2);
                    result.complete(moved);
                } catch (Exception ex) {
                    plugin.getLogger().warning("Erreur pendant l'echange de chunks: " + ex.getMessage());
                    result.complete(false);
                }
            });
        });

        return result;
    }

    private boolean doSwap(World world, int cx1, int cz1, int cx2, int cz2) {
        int minY = world.getMinHeight();
        int maxY = world.getMaxHeight();
        // Blocks count as player-placed only while their last interaction is younger than this
        // timeout, which defaults to 24h.
        long timeoutMillis = BraroTiaPlugin.parseDurationToMillis(
                plugin.getConfig().getString("moving.inactivity-timeout", "24h"));
        final boolean protectStructures = plugin.getConfig().getBoolean("moving.protect-generated-structures", true);

        // Collect generated structure bounding boxes once per chunk, not per block.
        List<BoundingBox> structureBoxes1 = protectStructures ? collectStructureBoxes(world.getChunkAt(cx1, cz1))
                : Collections.emptyList();
        // Boxes are read once per chunk, and the loop tests against the lists.
        List<BoundingBox> structureBoxes2 = protectStructures ? collectStructureBoxes(world.getChunkAt(cx2, cz2))
                : Collections.emptyList();

        // Save & lift players on both chunks before moving blocks.
        List<Player> affected = findPlayersInChunks(world, cx1, cz1, cx2, cz2);
        Map<UUID, PlayerSafetyManager.SavedState> saved = new HashMap<>();
        for (Player p : affected) {
            // Original positions are keyed by UUID and later used to find each player's drop
            // column.
            saved.put(p.getUniqueId(), PlayerSafetyManager.liftToSafety(p));
        }

        // Chunk to block coordinates: cx1 = 3 gives 48, and cx1 = -1 gives -16.
        int baseX1 = cx1 << 4;
        int baseZ1 = cz1 << 4;
        int baseX2 = cx2 << 4;
        int baseZ2 = cz2 << 4;

        int swappedBlocks = 0;
        int structureBlocksKept = 0;

        try {
            for (int dx = 0; dx < 16; dx++) {
                for (int dz = 0; dz < 16; dz++) {
                    int x1 = baseX1 + dx;
                    int z1 = baseZ1 + dz;
                    int x2 = baseX2 + dx;
                    int z2 = baseZ2 + dz;

                    // Runs from the minimum height inclusive to the maximum height exclusive,
                    // covering the full column.
                    for (int y = minY; y < maxY; y++) {
                        boolean placed1 = blockTracker.isPlayerPlaced(world.getName(), x1, y, z1, timeoutMillis);
                        boolean placed2 = blockTracker.isPlayerPlaced(world.getName(), x2, y, z2, timeoutMillis);

                        // A position pair moves only when both sides pass every check, so a
                        // tracked block on either side keeps both blocks where they are.
                        if (placed1 || placed2) {
                            continue; // These were built by players, leave them.
                        }

                        // Never move blocks belonging to naturally-generated structures.
                        boolean inStructure1 = protectStructures && isInsideAny(structureBoxes1, x1, y, z1);
                        boolean inStructure2 = protectStructures && isInsideAny(structureBoxes2, x2, y, z2);
                        // Counted only for the log line after the loop.
                        if (inStructure1 || inStructure2) {
                            structureBlocksKept++;
                            continue;
                        }

                        Block b1 = world.getBlockAt(x1, y, z1);
                        Block b2 = world.getBlockAt(x2, y, z2);

                        if (NEVER_MOVE.contains(b1.getType()) || NEVER_MOVE.contains(b2.getType())) {
                            continue;
                        }

                        // Swapping air with air would change nothing.
                        if (b1.getType() == Material.AIR && b2.getType() == Material.AIR) {
                            continue;
                        }

                        // Cloned so each block receives its own copy of the other's data.
                        BlockData data1 = b1.getBlockData().clone();
                        BlockData data2 = b2.getBlockData().clone();

                        // Identical data needs no write and is not counted.
                        if (!data1.equals(data2)) {
                            // States are captured before overwriting, so the old tile contents can
                            // still be read after setBlockData replaces the blocks.
                            BlockState oldState1 = b1.getState();
                            BlockState oldState2 = b2.getState();

                            // false applies the data without physics, so neighbours are not
                            // updated while the column is half swapped.
                            b1.setBlockData(data2, false); // no physics
                            b2.setBlockData(data1, false);

                            // b1 now holds b2's block, so it receives b2's old tile data, and the
                            // reverse for b2.
                            transferBlockStateData(oldState2, b1);
                            transferBlockStateData(oldState1, b2);

                            // Drop any expired tracking entries at both positions.
                            blockTracker.forget(world.getName(), x1, y, z1);
                            blockTracker.forget(world.getName(), x2, y, z2);

                            // Counts position pairs, so one increment stands for two blocks
                            // changing place.
                            swappedBlocks++;
                        }
                    }
                }
            }
        } finally {
            // Drop players safely on the new terrain, also when the loop above threw.
            for (Player p : affected) {
                PlayerSafetyManager.SavedState state = saved.get(p.getUniqueId());
                if (state != null) {
                    PlayerSafetyManager.dropSafely(p, state);
                }
            }
        }

        if (structureBlocksKept > 0) {
            plugin.getLogger().info("Echange (" + cx1 + "," + cz1 + ") <-> (" + cx2 + "," + cz2
                    + ") : " + structureBlocksKept + " blocs de structure generee conserves en place.");
        }

        // Each pair adds 1 to chunks moved.
        plugin.getStatsManager().addChunksMoved(1);
        plugin.getStatsManager().addBlocksSwapped(swappedBlocks);

        // Returns true even when no block differed and swappedBlocks is 0.
        return true;
    }

    private List<BoundingBox> collectStructureBoxes(Chunk chunk) {
        List<BoundingBox> boxes = new ArrayList<>();
        // Structure boxes can extend past this chunk; containment is tested with world
        // coordinates.
        for (GeneratedStructure structure : chunk.getStructures()) {
            boxes.add(structure.getBoundingBox());
        }
        return boxes;
    }

    private boolean isInsideAny(List<BoundingBox> boxes, int x, int y, int z) {
        if (boxes.isEmpty()) {
            return false;
        }
        for (BoundingBox box : boxes) {
            // Tests the block's centre point.
            if (box.contains(x + 0.5, y + 0.5, z + 0.5)) {
                return true;
            }
        }
        return false;
    }

    private void transferBlockStateData(BlockState oldState, Block newBlock) {
        // Only the first matching kind is copied (container, spawner, sign or banner), and each
        // branch returns after it writes.
        BlockState newState = newBlock.getState();
        // Snapshot inventories: the old block is already replaced, and update writes the snapshot.
        if (oldState instanceof Container oldHolder && newState instanceof Container newHolder) {
            newHolder.getSnapshotInventory().setContents(oldHolder.getSnapshotInventory().getContents());
            // Forces the write even if the type changed, without triggering physics.
            newState.update(true, false);
            return;
        }
        if (oldState instanceof CreatureSpawner oldSpawner && newState instanceof CreatureSpawner newSpawner) {
            newSpawner.setSpawnedType(oldSpawner.getSpawnedType());
            newState.update(true, false);
            return;
        }
        if (oldState instanceof Sign oldSign && newState instanceof Sign newSign) {
            // Copies four lines from each side of the sign.
            for (int i = 0; i < 4; i++) {
                newSign.getSide(Side.FRONT).setLine(i, oldSign.getSide(Side.FRONT).getLine(i));
                newSign.getSide(Side.BACK).setLine(i, oldSign.getSide(Side.BACK).getLine(i));
            }
            newState.update(true, false);
            return;
        }
        if (oldState instanceof Banner oldBanner && newState instanceof Banner newBanner) {
            newBanner.setPatterns(oldBanner.getPatterns());
            newState.update(true, false);
        }
    }

    private List<Player> findPlayersInChunks(World world, int cx1, int cz1, int cx2, int cz2) {
        List<Player> result = new ArrayList<>();
        // Only players in this world are checked, and they are matched by chunk coordinates.
        for (Player p : world.getPlayers()) {
            Chunk pc = p.getLocation().getChunk();
            if ((pc.getX() == cx1 && pc.getZ() == cz1) || (pc.getX() == cx2 && pc.getZ() == cz2)) {
                result.add(p);
            }
        }
        return result;
    }
}
