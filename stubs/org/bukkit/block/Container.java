// Stand-in, not the real server API: a block state with item slots.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public interface Container extends InventoryHolder {

    /** The items captured with the state; update writes them to the block. */
    Inventory getSnapshotInventory();
}
