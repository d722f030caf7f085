// Stand-in, not the real server API: a block state with item slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;

public interface Container {

    /** The block's live items. */
    Inventory getInventory();

    /** The items captured with the state; update writes them to the block. */
    Inventory getSnapshotInventory();
}
