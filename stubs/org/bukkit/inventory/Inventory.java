// Stand-in, not the real server API: the item slots of a container.
package org.bukkit.inventory;

public class Inventory {

    private ItemStack[] contents;

    public Inventory(ItemStack[] contents) {
        this.contents = contents.clone();
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setContents(ItemStack[] contents) {
        this.contents = contents.clone();
    }
}
