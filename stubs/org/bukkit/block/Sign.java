// Stand-in, not the real server API: a sign's state, four lines on each side.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.block.sign.Side;
import org.bukkit.block.sign.SignSide;

public class Sign extends BlockState {

    /** Front lines 0-3, back lines 4-7. */
    private final String[] lines;

    Sign(Block block) {
        super(block);
        if (block.getTile() instanceof String[] saved) {
            lines = saved.clone();
        } else {
            lines = new String[8];
            Arrays.fill(lines, "");
        }
    }

    public SignSide getSide(Side side) {
        return new SignSide(lines, side == Side.FRONT ? 0 : 4);
    }

    @Override
    protected Object contents() {
        return lines.clone();
    }
}
