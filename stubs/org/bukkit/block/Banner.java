// Stand-in, not the real server API: a banner's state, holding its patterns.
package org.bukkit.block;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;

/**
 * Holds only patterns; Bukkit's Banner also has base colour and per-index pattern methods.
 */
public class Banner extends BlockState {

    private List<Pattern> patterns = new ArrayList<>();

    @SuppressWarnings("unchecked")
    Banner(Block block) {
        super(block);
        if (block.getTile() instanceof List<?> saved) {
            patterns = new ArrayList<>((List<Pattern>) saved);
        }
    }

    public List<Pattern> getPatterns() {
        return new ArrayList<>(patterns);
    }

    public void setPatterns(List<Pattern> patterns) {
        this.patterns = new ArrayList<>(patterns);
    }

    @Override
    protected Object contents() {
        return List.copyOf(patterns);
    }
}
