// Stand-in, not the real server API: runs tasks on the server's ticks.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private long currentTick;

    /** Runs the task at the next tick. */
    public BukkitTask runTask(JavaPlugin plugin, Runnable task) {
        return schedule(task, 1, 0);
    }

    /** Runs the task after delay ticks, then every period ticks until cancelled. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        return schedule(task, Math.max(1, delay), Math.max(1, period));
    }

    private synchronized BukkitTask schedule(Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + delay, period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** One server tick: runs every task that is due. A task scheduled now runs at a later tick. */
    public void tick() {
        long now;
        synchronized (this) {
            now = ++currentTick;
        }
        for (BukkitTask scheduled : tasks) {
            if (scheduled.cancelled || scheduled.nextTick > now) continue;
            if (scheduled.period > 0) {
                scheduled.nextTick += scheduled.period;
            } else {
                scheduled.cancel();
            }
            scheduled.task.run();
        }
        tasks.removeIf(scheduled -> scheduled.cancelled);
    }
}
