// Stand-in, not the real server API: a box, each minimum inside and each maximum outside.
package org.bukkit.util;

public record BoundingBox(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {

    public boolean contains(double x, double y, double z) {
        return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ;
    }

    public boolean overlaps(BoundingBox other) {
        return minX < other.maxX && other.minX < maxX && minY < other.maxY && other.minY < maxY
                && minZ < other.maxZ && other.minZ < maxZ;
    }
}
