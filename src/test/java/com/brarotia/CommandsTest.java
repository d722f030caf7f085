/*
 * Sends /brarotia and /chaos lines as players through the server's dispatch and checks the exact
 * replies, in order, from each player's message list. Ops get the full replies, a non-op only a
 * refusal.
 */
package com.brarotia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class CommandsTest extends PluginTestBase {

    @Test
    void senderWithoutPermissionIsOnlyRefused() throws Exception {
        enable();
        // Not an op, so lacking permission: the refusal is the only message.
        Player guest = server.join("Guest", false, world, 0, 0);
        server.dispatchCommand(guest, "brarotia");
        assertEquals(List.of("§cVous n'avez pas la permission."), guest.getMessages());
    }

    @Test
    void stopAndStartShowInInfo() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        // The server strips the leading slash, and START in capitals is still expected to turn
        // chaos back on.
        server.dispatchCommand(alex, "/brarotia stop");
        server.dispatchCommand(alex, "brarotia info");
        assertTrue(alex.getMessages().contains("§7Chaos actif: §cnon"));
        server.dispatchCommand(alex, "brarotia START");
        server.dispatchCommand(alex, "brarotia info");
        // The first seven messages come from stop, the first info and start, so indexes 7 to 11
        // are the second info.
        assertEquals(List.of("§6=== BraroTia ===", "§7Chaos actif: §aoui", "§7Chunks deplaces: §f0",
                "§7Blocs echanges: §f0", "§7Blocs joueurs proteges: §f0"), alex.getMessages().subList(7, 12));
    }

    @Test
    void moveParsesItsCountAndNowRunsACycle() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        // A count that is not a number falls back to 10 with a warning before the usual line.
        server.dispatchCommand(alex, "brarotia move abc");
        assertEquals(List.of("§cNombre invalide, utilisation de 10 par defaut.",
                "§b[BraroTia] Deplacement de 10 chunks candidats par joueur en cours..."), alex.getMessages());
        server.dispatchCommand(alex, "brarotia move 4");
        assertEquals("§b[BraroTia] Deplacement de 4 chunks candidats par joueur en cours...", last(alex));
        server.dispatchCommand(alex, "brarotia now");
        server.tick();
        assertTrue(last(alex).startsWith("§a[BraroTia] Cycle de chaos : "));
    }

    @Test
    void missingOrUnknownSubcommandGivesUsage() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        server.dispatchCommand(alex, "brarotia");
        server.dispatchCommand(alex, "brarotia foo");
        assertEquals(List.of("§e/brarotia <start|stop|move <n>|now|info>", "§e/brarotia <start|stop|move <n>|now|info>"),
                alex.getMessages());
    }

    @Test
    void chaosStatsShowsTheFiguresAndOtherwiseUsage() throws Exception {
        enable();
        Player alex = join("Alex", 0);
        server.dispatchCommand(alex, "chaos stats");
        server.dispatchCommand(alex, "chaos top");
        // One day and one active player, Alex; an unknown chaos subcommand gives only its usage
        // line.
        assertEquals(List.of("§6🌍 Monde apres 1 jour(s)", "§7Chunks deplaces : §f0", "§7Blocs echanges : §f0",
                "§7Joueurs actifs : §f1", "§e/chaos stats"), alex.getMessages());
    }
}
