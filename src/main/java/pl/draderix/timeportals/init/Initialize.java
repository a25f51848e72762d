/*
 * Boots the plugin in a fixed order when constructed: settings are loaded, an update check is
 * started whose callback prints one of three console banners, and the message, temporary-player
 * and world managers are created. Then the two listeners are registered, the timeportals command
 * gets its executor and tab completer, and bStats metrics start. All of it runs inside the
 * constructor, so creating one Initialize is the whole startup and creating a second one would
 * repeat it.
 */
package pl.draderix.timeportals.init;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

import pl.draderix.timeportals.commands.TimePortalCommand;
import pl.draderix.timeportals.listeners.PlayerQuitListener;
import pl.draderix.timeportals.listeners.WorldChangeListener;
import pl.draderix.timeportals.managers.WorldsManager;
import pl.draderix.timeportals.message.Message;
import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.temp.TempPlayersManager;
import pl.draderix.timeportals.utils.BukkitConsole;
import pl.draderix.timeportals.utils.UpdateChecker;
import pl.draderix.timeportals.utils.Utils;

public final class Initialize {
    private final JavaPlugin plugin;
    public Initialize(JavaPlugin plugin) {
        this.plugin = plugin;
        initialize();
    }

    private void initialize() {
        // Settings are loaded first because the message texts used later, such as those
        // WorldsManager and WorldChangeListener read from Settings, come from it.
        new Settings().load();
        new UpdateChecker(plugin, 105052).getLatestVersion(version -> {
            UpdateChecker.Version currentVersion = Utils.getPluginVersion();
            // There are three outcomes. If the fetched version is newer than the running one, an
            // update banner is printed. Otherwise a DEV-channel build prints a test-build warning
            // that includes its build number. Otherwise the plugin is reported as up to date, with
            // its channel and version string.
            if (version.isNewer(currentVersion)) {
                BukkitConsole.getInstance().sendMessage(
                        "§7=============================§8[§eTimePortals§8]§7=============================§r",
                        "§ePlugin has an update§8: §8(§c" + version.getChannel().name()+" " + version.getVersionData().getVersionString() + "§8)§r §ecurrent version§8: §8(§c" + currentVersion.getChannel().name()+" " + currentVersion.getVersionData().getVersionString() + "§8)§r",
                        "§7You can download from§8:",
                        "§fhttps://www.curseforge.com/minecraft/bukkit-plugins/timeportals",
                        "§fhttps://www.spigotmc.org/resources/timeportals.105052/",
                        "§fhttps://modrinth.com/plugin/timeportals",
                        "§7=============================§8[§eTimePortals§8]§7=============================§r"
                );
            } else if (currentVersion.getChannel() == UpdateChecker.VersionChannel.DEV) {
                BukkitConsole.getInstance().sendMessage(
                        "§7=============================§8[§eTimePortals§8]§7=============================§r",
                        "§eYou are using a development version of the plugin§8: §8(§c" + currentVersion.getChannel().name() +" " +currentVersion.getVersionData().getVersionString() + "-" + currentVersion.getBuildNumber() + "§8)§r",
                        "§eLatest release: §8(§c" + version.getChannel().name() + " " + version.getVersionData().getVersionString() + "§8)",
                        "§7This version may be unstable and is intended for testing purposes only.",
                        "§7=============================§8[§eTimePortals§8]§7=============================§r");
            } else {
                BukkitConsole.getInstance().sendMessage(
                        "§7=============================§8[§eTimePortals§8]§7=============================§r",
                        "§aThe plugin is up to date§8: §8(§c" + currentVersion.getChannel().name() +" " +currentVersion.getVersionData().getVersionString() + "§8)§r",
                        "§7=============================§8[§eTimePortals§8]§7=============================§r");
            }
        });
        // The managers are created before the listeners are registered, because WorldsManager's
        // constructor stores itself as the instance that WorldChangeListener fetches, loads
        // worlds.yml and starts its repeating tasks.
        new Message();
        new TempPlayersManager();
        new WorldsManager();
        initializeEvents();
        TimePortalCommand timePortalCommand = new TimePortalCommand();
        // getCommand returns null when the command is missing from the plugin descriptor, so
        // timeportals must be declared there; one object handles both execution and tab
        // completion.
        plugin.getCommand("timeportals").setExecutor(timePortalCommand);
        plugin.getCommand("timeportals").setTabCompleter(timePortalCommand);
        new Metrics(plugin, 16138);
    }

    private void initializeEvents() {
        plugin.getServer().getPluginManager().registerEvents(new WorldChangeListener(), plugin);
        plugin.getServer().getPluginManager().registerEvents(new PlayerQuitListener(), plugin);

    }

}
