// Stand-in, not the real server API: the kinds of creature a spawner makes.
package org.bukkit.entity;

public enum EntityType { PIG, ZOMBIE }
