/*
 * Checks chunk swaps on the overworld pair described below: what moves, what stays in place, how
 * tile contents travel, what happens to a player in a swapped chunk and how the stats count.
 * Blocks are built with set(), which writes a type at z 0 without physics, and swap() runs a swap
 * to completion before the asserts.
 */
package com.brarotia;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.CreatureSpawner;
import org.bukkit.block.Sign;
import org.bukkit.block.banner.Pattern;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.sign.Side;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.BoundingBox;
import org.junit.jupiter.api.Test;

/**
 * Swaps chunk 5,0 (blocks x 80-95: stone, sand on top at y 65) with chunk 6,0 (x 96-111: stone,
 * grass on top at y 62).
 */
class ChunkSwapManagerTest extends PluginTestBase {

    /**
     * The swap finishes on the scheduler, so one tick must pass; getNow(false) fails the test if
     * the future is still pending or completed with false.
     */
    private void swap() {
        CompletableFuture<Boolean> done = plugin.getChunkSwapManager().swapChunks(world, 5, 0, 6, 0);
        server.tick();
        assertTrue(done.getNow(false));
    }

    private Block set(int x, int y, Material type) {
        Block block = world.getBlockAt(x, y, 0);
        block.setBlockData(new BlockData(type), false);
        return block;
    }

    private Material type(int x, int y) {
        return world.getBlockAt(x, y, 0).getType();
    }

    @Test
    void swapExchangesTerrainAndTilesKeepsBedrockAndStructuresAndLiftsPlayers() throws Exception {
        enable();
        // Columns x 88-95 of chunk 5 hold a structure from y 60 to 69.
        world.addStructure(new BoundingBox(88, 60, 0, 96, 70, 16));
        set(85, 63, Material.BEDROCK);
        ItemStack[] items = {new ItemStack(Material.DIAMOND, 3)};
        Chest chest = (Chest) set(80, 70, Material.CHEST).getState();
        chest.getSnapshotInventory().setContents(items);
        chest.update(true, false);
        CreatureSpawner spawner = (CreatureSpawner) set(81, 70, Material.SPAWNER).getState();
        spawner.setSpawnedType(EntityType.ZOMBIE);
        spawner.update(true, false);
        Sign sign = (Sign) set(82, 70, Material.OAK_SIGN).getState();
        sign.getSide(Side.FRONT).setLine(0, "avant");
        sign.getSide(Side.BACK).setLine(3, "arriere");
        sign.update(true, false);
        Banner banner = (Banner) set(83, 70, Material.WHITE_BANNER).getState();
        banner.setPatterns(List.of(new Pattern("red", "stripe")));
        banner.update(true, false);
        Player alex = join("Alex", 100);

        swap();

        // Column 84 pairs with 100: each now has the other's surface, 62 and 65, while column 90
        // lies in the structure and keeps its 65.
        assertEquals(62, world.getHighestBlockYAt(84, 0));
        assertEquals(65, world.getHighestBlockYAt(100, 0));
        assertEquals(65, world.getHighestBlockYAt(90, 0));
        // The bedrock stays put, and its partner at 101 keeps its own air instead of receiving
        // stone from chunk 5.
        assertEquals(Material.BEDROCK, type(85, 63));
        assertEquals(Material.AIR, type(101, 63));
        // The four tiles at x 80-83 land at x 96-99 with their contents, and x 80 takes chunk 6's
        // air.
        assertEquals(Material.AIR, type(80, 70));
        assertArrayEquals(items, ((Chest) world.getBlockAt(96, 70, 0).getState()).getInventory().getContents());
        assertEquals(EntityType.ZOMBIE, ((CreatureSpawner) world.getBlockAt(97, 70, 0).getState()).getSpawnedType());
        Sign moved = (Sign) world.getBlockAt(98, 70, 0).getState();
        assertEquals("avant", moved.getSide(Side.FRONT).getLine(0));
        assertEquals("arriere", moved.getSide(Side.BACK).getLine(3));
        assertEquals(List.of(new Pattern("red", "stripe")), ((Banner) world.getBlockAt(99, 70, 0).getState()).getPatterns());

        // Alex joined at x 100 on grass at 62, so stood at 63; the new ground tops out at 65 and
        // he is expected one block above it.
        assertEquals(66, alex.getLocation().getBlockY());
        assertEquals(PotionEffectType.SLOW_FALLING, alex.getActivePotionEffects().get(0).type());
        assertEquals("§a[BraroTia] §7Le nouveau terrain est stable.", last(alex));

        // Per column of x 80-87, y 62-65 change: 128 x 4, plus the four tiles, less the bedrock.
        assertEquals(1, plugin.getStatsManager().getChunksMoved());
        // The four layers are y 62 (stone against grass), 63 and 64 (stone against air) and 65
        // (sand against air): 512 + 4 - 1 = 515.
        assertEquals(515, plugin.getStatsManager().getBlocksSwapped());
    }

    @Test
    void placedAndTouchedBlocksStayWithTheirPairWhileExpiredOnesMove() throws Exception {
        // Both entries are long past the default 24h inactivity timeout.
        write("playerblocks.dat", "world;80;62;0;1000", "world;81;62;0;1000");
        enable();
        Player alex = join("Alex", 0);
        // Interacting refreshes the expired entry at 80,62 so it is protected again, while 81,62
        // stays expired.
        server.interact(alex, world.getBlockAt(80, 62, 0));
        server.placeBlock(alex, 82, 62, 0, Material.CHEST);

        swap();

        // Protected blocks and their partners stay as they were: 80 keeps stone and 96 grass, 82
        // keeps the chest and 98 grass, while expired 81 takes grass from 97.
        assertEquals(Material.STONE, type(80, 62));
        assertEquals(Material.GRASS_BLOCK, type(96, 62));
        assertEquals(Material.GRASS_BLOCK, type(81, 62));
        assertEquals(Material.CHEST, type(82, 62));
        assertEquals(Material.GRASS_BLOCK, type(98, 62));
    }

    @Test
    void brokenBlockIsNoLongerTracked() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        Block placed = server.placeBlock(alex, 0, 100, 0, Material.STONE);
        // Breaking the placed block removes its entry, leaving the tracker empty.
        server.breakBlock(alex, placed);
        assertEquals(0, plugin.getBlockTracker().size());
    }
}
