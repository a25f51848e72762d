/*
 * Wraps the server console sender so plugin code can send one or several messages to the console
 * through a shared instance.
 */
package pl.draderix.timeportals.utils;

import org.bukkit.command.ConsoleCommandSender;

import pl.draderix.timeportals.TimePortals;

public final class BukkitConsole
{
    /**
     * Built when the class is first initialized, reading the console sender from the plugin
     * instance at that moment.
     */
    private static final BukkitConsole instance = new BukkitConsole();
    private final ConsoleCommandSender console;

    public BukkitConsole()
    {
        this.console = TimePortals.getInstance().getServer().getConsoleSender();
    }

    public void sendMessage(String message)
    {
        console.sendMessage(message);
    }

    public void sendMessage(String... message)
    {
        console.sendMessage(message);
    }

    public static BukkitConsole getInstance()
    {
        return instance;
    }
}
