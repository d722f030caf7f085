// Stand-in, not the real server API: a spawner's state.
package org.bukkit.block;

import org.bukkit.entity.EntityType;

/**
 * Bukkit declares CreatureSpawner an interface; this is a class.
 */
public class CreatureSpawner extends BlockState {

    private EntityType spawnedType;

    CreatureSpawner(Block block) {
        super(block);
        spawnedType = block.getTile() instanceof EntityType type ? type : EntityType.PIG;
    }

    public EntityType getSpawnedType() {
        return spawnedType;
    }

    public void setSpawnedType(EntityType spawnedType) {
        this.spawnedType = spawnedType;
    }

    @Override
    protected Object contents() {
        return spawnedType;
    }
}
