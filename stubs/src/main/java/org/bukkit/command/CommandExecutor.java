package org.bukkit.command;

/**
 * Stand-in for the host's plugin API, not the real one. A false return makes the server print the
 * command's usage.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
