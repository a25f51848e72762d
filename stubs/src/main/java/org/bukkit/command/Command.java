package org.bukkit.command;

/**
 * Stand-in for the host's plugin API, not the real one: a command as its plugin.yml declares it.
 */
public class Command {
    private final String usage;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }
}
