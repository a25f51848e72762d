package org.bukkit.command;

import org.bukkit.Server;

/**
 * Stand-in for the host's plugin API, not the real one: the server console, which holds every
 * permission and prints what it is sent.
 */
public class ConsoleCommandSender implements CommandSender {
    private final Server server;

    public ConsoleCommandSender(Server server) {
        this.server = server;
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        server.print(message);
    }
}
