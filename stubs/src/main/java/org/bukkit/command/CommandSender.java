package org.bukkit.command;

/**
 * Stand-in for the host's plugin API, not the real one: whoever runs a command.
 */
public interface CommandSender {
    boolean hasPermission(String permission);

    void sendMessage(String message);

    default void sendMessage(String... messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }
}
