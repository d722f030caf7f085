// Stand-in, not the real server API: a command declared in plugin.yml.
package org.bukkit.command;

public class Command {

    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; when there is none or it returns false, the sender gets the usage. */
    public void execute(CommandSender sender, String label, String[] args) {
        if ((executor == null || !executor.onCommand(sender, this, label, args)) && usage != null) {
            sender.sendMessage(usage);
        }
    }
}
