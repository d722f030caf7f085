// Stand-in, not the real server API: a chest's state, holding a snapshot of its items.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class Chest extends BlockState implements Container {

    private final Inventory snapshot;

    Chest(Block block) {
        super(block);
        snapshot = new Inventory(block.getTile() instanceof Inventory live ? live.getContents() : new ItemStack[27]);
    }

    /** The block's live items; empty and linked to nothing once the block is no longer a chest. */
    @Override
    public Inventory getInventory() {
        if (block.getType() != Material.CHEST) {
            return new Inventory(new ItemStack[27]);
        }
        if (!(block.getTile() instanceof Inventory)) {
            block.setTile(new Inventory(new ItemStack[27]));
        }
        return (Inventory) block.getTile();
    }

    @Override
    public Inventory getSnapshotInventory() {
        return snapshot;
    }

    @Override
    protected Object contents() {
        return new Inventory(snapshot.getContents());
    }
}
