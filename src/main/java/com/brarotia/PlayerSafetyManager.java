package com.brarotia;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Lifts players above a chunk while it is swapped, then puts them back on the surface.
 */
public class PlayerSafetyManager {

    public static class SavedState {
        public final Location originalLocation;

        public SavedState(Location originalLocation) {
            this.originalLocation = originalLocation;
        }
    }

    public static SavedState liftToSafety(Player player) {
        Location original = player.getLocation().clone();

        // Raise the player high above the current chunk terrain so they don't fall
        // into water, lava or solid blocks while the chunk is replaced underneath.
        Location safe = original.clone();
        // Five blocks below the world's height limit, at the same x, z, yaw and pitch.
        safe.setY(original.getWorld().getMaxHeight() - 5);

        player.setFallDistance(0f);
        // Give a slow fall so they don't take damage when released.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 200, 1, false, false));
        player.teleport(safe);
        player.sendMessage("§b[BraroTia] §7Le terrain change autour de vous...");

        return new SavedState(original);
    }

    public static void dropSafely(Player player, SavedState state) {
        World world = state.originalLocation.getWorld();
        int x = state.originalLocation.getBlockX();
        int z = state.originalLocation.getBlockZ();

        // Find the highest block at the column (computed only once the swap
        // is complete so the new terrain is in place).
        int highestY = world.getHighestBlockYAt(x, z);
        Location dropLoc = new Location(
                world,
                x + 0.5,
                highestY + 1,
                z + 0.5,
                state.originalLocation.getYaw(),
                state.originalLocation.getPitch()
        );

        player.teleport(dropLoc);
        player.sendMessage("§a[BraroTia] §7Le nouveau terrain est stable.");
    }
}
