package org.bukkit.command;

/**
 * Stand-in for the host's plugin API, not the real one: a command as its plugin.yml declares it.
 */
public class Command {
    private final String name;
    private final String usage;

    public Command(String name, String usage) {
        this.name = name;
        this.usage = usage;
    }

    public String getName() {
        return name;
    }

    public String getUsage() {
        return usage;
    }
}
