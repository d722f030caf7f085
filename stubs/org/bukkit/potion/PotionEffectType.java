// Stand-in, not the real server API: the potion effects this project gives.
package org.bukkit.potion;

public enum PotionEffectType { SLOW_FALLING }
