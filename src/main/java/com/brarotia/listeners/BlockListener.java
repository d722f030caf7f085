package com.brarotia.listeners;

import com.brarotia.BraroTiaPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Feeds the BlockTracker from players' actions on blocks.
 */
public class BlockListener implements Listener {

    private final BraroTiaPlugin plugin;

    public BlockListener(BraroTiaPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent event) {
        // A block placed by a player is protected from swaps from now on.
        plugin.getBlockTracker().markPlaced(event.getBlock().getLocation());
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        plugin.getBlockTracker().forget(event.getBlock().getLocation());
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        // Clicking air has no block. Only an already tracked block gets its time refreshed.
        if (event.getClickedBlock() != null) {
            plugin.getBlockTracker().touch(event.getClickedBlock().getLocation());
        }
    }
}
