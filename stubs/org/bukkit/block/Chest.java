// Stand-in, not the real server API: a chest's state, holding its items.
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

public class Chest extends BlockState implements InventoryHolder {

    private final Inventory inventory;

    Chest(Block block) {
        super(block);
        inventory = new Inventory(block.getTile() instanceof ItemStack[] items ? items : new ItemStack[27]);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    protected Object contents() {
        return inventory.getContents();
    }
}
