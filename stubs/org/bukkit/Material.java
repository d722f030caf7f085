// Stand-in, not the real server API: the block and item types this project uses.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, SAND, NETHERRACK, END_STONE, BEDROCK, BARRIER, END_PORTAL_FRAME, END_PORTAL,
    NETHER_PORTAL, COMMAND_BLOCK, STRUCTURE_BLOCK, JIGSAW, CHEST, SPAWNER, OAK_SIGN, WHITE_BANNER, DIAMOND
}
