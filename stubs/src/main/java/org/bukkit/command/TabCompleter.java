package org.bukkit.command;

import java.util.List;

/**
 * Stand-in for the host's plugin API, not the real one. args always holds at least the argument
 * being typed, which may be empty.
 */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args);
}
