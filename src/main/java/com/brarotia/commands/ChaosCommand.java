/*
 * Answers /chaos stats with a read-only summary: days active, chunks moved and blocks swapped from
 * the plugin's stats manager, plus the server's online player count.
 */
package com.brarotia.commands;

import com.brarotia.BraroTiaPlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * This command checks no permission itself, so any sender able to run it sees these
 * figures.
 */
public class ChaosCommand implements CommandExecutor {

    private final BraroTiaPlugin plugin;

    public ChaosCommand(BraroTiaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // The match ignores case and any arguments after stats; anything else only prints the
        // usage line.
        if (args.length == 0 || !args[0].equalsIgnoreCase("stats")) {
            sender.sendMessage("§e/chaos stats");
            return true;
        }

        sender.sendMessage("§6🌍 Monde apres " + plugin.getStatsManager().getDaysActive() + " jour(s)");
        sender.sendMessage("§7Chunks deplaces : §f" + plugin.getStatsManager().getChunksMoved());
        sender.sendMessage("§7Blocs echanges : §f" + plugin.getStatsManager().getBlocksSwapped());
        // This count comes from the server rather than the stats manager, so it reflects the
        // players online at the moment the command runs.
        sender.sendMessage("§7Joueurs actifs : §f" + Bukkit.getOnlinePlayers().size());
        return true;
    }
}
