// Stand-in, not the real server API: a block state that holds items.
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
