// Stand-in, not the real server API: a class holding event handlers.
package org.bukkit.event;

public interface Listener {
}
