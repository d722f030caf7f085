/*
 * Handles the /brarotia admin command: after a permission check it picks a subcommand from the
 * first argument and hands the work to the plugin, which starts or stops chaos, runs a chaos
 * cycle, or supplies the counters shown by info. The command keeps no state beyond the plugin
 * reference passed in at construction.
 */
package com.brarotia.commands;

import com.brarotia.BraroTiaPlugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /brarotia start|stop|move [affectedPerPlayer]|now|info
 */
public class BraroTiaCommand implements CommandExecutor {

    private final BraroTiaPlugin plugin;

    public BraroTiaCommand(BraroTiaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never falls back to the usage text from the plugin
     * description; this method prints its own usage line instead.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // This check comes before any argument handling, so senders without brarotia.admin do
        // not even see the usage text.
        if (!sender.hasPermission("brarotia.admin")) {
            sender.sendMessage("§cVous n'avez pas la permission.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("§e/brarotia <start|stop|move <n>|now|info>");
            return true;
        }

        // Lowercasing makes subcommands case-insensitive, so START and Start both reach the start
        // case.
        switch (args[0].toLowerCase()) {
            case "start":
                plugin.startChaos();
                sender.sendMessage("§a[BraroTia] Chaos demarre.");
                break;

            case "stop":
                plugin.stopChaos();
                sender.sendMessage("§c[BraroTia] Chaos arrete.");
                break;

            case "move": {
                // If the second argument fails to parse, n keeps 10 and the cycle still runs after
                // the warning, so move abc moves with 10. A parsed value is passed on unchanged,
                // so move -1 makes the same call as now.
                int n = 10;
                if (args.length > 1) {
                    try { n = Integer.parseInt(args[1]); } catch (NumberFormatException ignored) {
                        sender.sendMessage("§cNombre invalide, utilisation de 10 par defaut.");
                    }
                }
                sender.sendMessage("§b[BraroTia] Deplacement de " + n + " chunks candidats par joueur en cours...");
                plugin.runChaosCycle(n, sender);
                break;
            }

            case "now":
                // Purement manuel : lance un cycle complet immediatement
                // comme si on etait minuit.
                sender.sendMessage("§b[BraroTia] Declenchement manuel du cycle complet (comme s'il etait minuit)...");
                plugin.runChaosCycle(-1, sender);
                break;

            case "info":
                sender.sendMessage("§6=== BraroTia ===");
                sender.sendMessage("§7Chaos actif: " + (plugin.isChaosEnabled() ? "§aoui" : "§cnon"));
                sender.sendMessage("§7Chunks deplaces: §f" + plugin.getStatsManager().getChunksMoved());
                sender.sendMessage("§7Blocs echanges: §f" + plugin.getStatsManager().getBlocksSwapped());
                sender.sendMessage("§7Blocs joueurs proteges: §f" + plugin.getBlockTracker().size());
                break;

            // Unknown subcommands get the same usage line as an empty argument list.
            default:
                sender.sendMessage("§e/brarotia <start|stop|move <n>|now|info>");
        }
        return true;
    }
}
