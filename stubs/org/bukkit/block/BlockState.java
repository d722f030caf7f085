// Stand-in, not the real server API: a snapshot of a block; tile kinds extend it.
package org.bukkit.block;

public class BlockState {

    protected final Block block;

    protected BlockState(Block block) {
        this.block = block;
    }

    /** A copy of the tile contents to write back, or null for a block without any. */
    protected Object contents() {
        return null;
    }

    public boolean update(boolean force, boolean applyPhysics) {
        Object contents = contents();
        if (contents != null) {
            block.setTile(contents);
        }
        return true;
    }
}
