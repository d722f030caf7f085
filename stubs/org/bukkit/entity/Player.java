// Stand-in, not the real server API: an online player, without a client.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;

/**
 * Unlike Bukkit's Player interface, this class keeps name, location, effects and received messages
 * in memory, with no client.
 */
public class Player implements CommandSender {

    private final String name;
    private final UUID uniqueId = UUID.randomUUID();
    private final boolean op;
    private Location location;
    private float fallDistance;
    private final List<PotionEffect> effects = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    public Player(String name, Location location, boolean op) {
        this.name = name;
        this.location = location.clone();
        this.op = op;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public int getClientViewDistance() {
        // Fixed at 10, where Bukkit reports the client's own setting.
        return 10;
    }

    public void setFallDistance(float fallDistance) {
        this.fallDistance = fallDistance;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        return effects.add(effect);
    }

    public List<PotionEffect> getActivePotionEffects() {
        return effects;
    }

    /** An op holds every permission; other players none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[-> " + name + "] " + message.replaceAll("§.", ""));
    }

    /** What this player has received, in order. */
    public List<String> getMessages() {
        return messages;
    }
}
