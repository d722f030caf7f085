/*
 * Drives the whole plug-in in a test server: config defaults, the saved block list across a
 * restart, both cycle triggers, pairing of candidates, skipped cycles and the duration parsers.
 * Files written with write() before enable() are what the plug-in reads at start, and each
 * enable() builds a new server and plug-in over the same folder. Timed cases advance the clock
 * with server.tick and read the plug-in's log, which enable() captures into log.
 */
package com.brarotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class BraroTiaPluginTest extends PluginTestBase {

    @Test
    void enableWritesConfigAndDisableSavesTrackedBlocksForTheNextEnable() throws Exception {
        write("playerblocks.dat", "world;1;2;3");
        enable();
        assertEquals("ingame-day", plugin.getConfig().getString("moving.trigger-mode", null));
        assertEquals(8, plugin.getConfig().getInt("moving.radius", 0));
        assertTrue(plugin.isChaosEnabled());
        assertEquals(1, plugin.getBlockTracker().size());

        // Placing a block fires the place event and adds a second entry to the one loaded from the
        // file; disabling is expected to save both, so the next enable loads 2.
        server.placeBlock(join("Alex", 0), 0, 100, 0, Material.STONE);
        assertEquals(2, plugin.getBlockTracker().size());
        server.disablePlugin();

        enable();
        assertEquals(2, plugin.getBlockTracker().size());
    }

    @Test
    void crossingMidnightRunsOneCycle() throws Exception {
        enable();
        // Midnight is time 18000: 40 ticks bring the clock to 17990, still short of it, and the
        // next 220 bring it to 18210, so exactly one crossing happens.
        world.setTime(17950);
        // The first poll, at tick 20, only records the time.
        server.tick(40);
        assertTrue(log.isEmpty());
        server.tick(220);
        assertEquals(1, log.stream().filter(line -> line.startsWith("Minuit atteint dans world")).count());
    }

    @Test
    void realTimeModeRunsAfterOneInterval() throws Exception {
        write("config.yml", "moving:", "  trigger-mode: real-time", "  interval: 5s");
        enable();
        // An interval of 5s is 100 ticks, so 99 ticks leave the log empty and the 100th runs the
        // cycle, which finds nobody online.
        server.tick(99);
        assertTrue(log.isEmpty());
        server.tick();
        assertEquals("Aucun joueur en ligne, cycle de chaos ignore.", log.get(0));
    }

    @Test
    void cyclePairsCandidatesAroundEachPlayerAndReportsToTheSender() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        // Bob stands in chunk 62 (1000 >> 4), far from Alex in chunk 0.
        join("Bob", 1000);
        // One candidate near each player: one pair, which can never be the same chunk.
        server.dispatchCommand(alex, "brarotia move 1");
        server.tick();
        assertEquals("§a[BraroTia] Cycle de chaos : 1/1 paires echangees.", last(alex));
        assertEquals(1, plugin.getStatsManager().getChunksMoved());
    }

    @Test
    void playersInExcludedDimensionsGiveNoCandidates() throws Exception {
        write("config.yml", "moving:", "  affect-nether: false");
        enable();
        // Only affect-nether is switched off, yet the End player is expected to give no candidate
        // either, so both players are excluded.
        Player inEnd = server.join("End", true, server.getWorlds().get(2), 0, 0);
        server.join("Nether", true, server.getWorlds().get(1), 0, 0);
        server.dispatchCommand(inEnd, "brarotia now");
        assertEquals("§cAucun chunk candidat (tous les joueurs sont dans une dimension exclue ?).", last(inEnd));
    }

    @Test
    void noPlayerOnlineSkipsTheCycle() throws Exception {
        enable();
        // Built directly instead of through server.join, so this player is not in the online list,
        // though it can still send the command.
        Player offline = new Player("Alex", new Location(world, 0, 80, 0, 0f, 0f), true);
        server.dispatchCommand(offline, "brarotia now");
        assertEquals("§cAucun joueur en ligne, cycle ignore.", last(offline));
    }

    @Test
    void durationsParseUnitsNumbersAndFallBackToOneDay() {
        assertEquals(30, BraroTiaPlugin.parseDurationToSeconds("30s"));
        assertEquals(2700, BraroTiaPlugin.parseDurationToSeconds("45m"));
        assertEquals(3600, BraroTiaPlugin.parseDurationToSeconds("1h"));
        assertEquals(172800, BraroTiaPlugin.parseDurationToSeconds(" 2D "));
        assertEquals(90, BraroTiaPlugin.parseDurationToSeconds("90"));
        // An unknown unit keeps the number as seconds, while blank, null or text with no number
        // falls back to 86400, one day.
        assertEquals(7, BraroTiaPlugin.parseDurationToSeconds("7w"));
        assertEquals(86400, BraroTiaPlugin.parseDurationToSeconds(" "));
        assertEquals(86400, BraroTiaPlugin.parseDurationToSeconds(null));
        assertEquals(86400, BraroTiaPlugin.parseDurationToSeconds("abc"));
        // Ticks are seconds times 20 and milliseconds seconds times 1000, with at least one
        // second: 0 gives 20 ticks and -5 gives 1000 ms.
        assertEquals(100, BraroTiaPlugin.parseDurationToTicks("5s"));
        assertEquals(20, BraroTiaPlugin.parseDurationToTicks("0"));
        assertEquals(2000, BraroTiaPlugin.parseDurationToMillis("2s"));
        assertEquals(1000, BraroTiaPlugin.parseDurationToMillis("-5"));
    }
}
