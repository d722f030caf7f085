// Stand-in, not the real server API: a structure the world generated.
package org.bukkit.generator.structure;

import org.bukkit.util.BoundingBox;

public class GeneratedStructure {

    private final BoundingBox boundingBox;

    public GeneratedStructure(BoundingBox boundingBox) {
        this.boundingBox = boundingBox;
    }

    public BoundingBox getBoundingBox() {
        return boundingBox;
    }
}
