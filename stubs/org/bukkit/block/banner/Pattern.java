// Stand-in, not the real server API: one layer of a banner.
package org.bukkit.block.banner;

public record Pattern(String color, String shape) {
}
