/*
 * Counts chunk swaps and swapped blocks in atomic counters and reports how long this object has
 * existed; the counts start at zero for each new instance.
 */
package com.brarotia;

import java.util.concurrent.atomic.AtomicLong;

public class StatsManager {

    private final AtomicLong chunksMoved = new AtomicLong();
    private final AtomicLong blocksSwapped = new AtomicLong();
    private final long startTime = System.currentTimeMillis();

    public void addChunksMoved(long n) {
        chunksMoved.addAndGet(n);
    }

    public void addBlocksSwapped(long n) {
        blocksSwapped.addAndGet(n);
    }

    public long getChunksMoved() {
        return chunksMoved.get();
    }

    public long getBlocksSwapped() {
        return blocksSwapped.get();
    }

    public long getDaysActive() {
        long ms = System.currentTimeMillis() - startTime;
        // Whole days, rounded down, with a minimum of 1. Example: 36 hours gives 1.
        return Math.max(1, ms / 86_400_000L);
    }
}
