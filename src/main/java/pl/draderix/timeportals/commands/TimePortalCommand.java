/*
 * Handles the /timeportals command and its tab completion. onCommand first picks a branch by
 * argument count (one, two or three) and then by the first argument. Each subcommand checks its
 * own permission and, where a world is named, looks it up through the WorldsManager singleton
 * before changing WorldData flags, times or dates. Replies are Settings message templates with
 * placeholders such as %world%, %time% or %date% filled in and colour codes translated by
 * Text.setColour. onTabComplete builds candidates for the argument position and keeps those
 * starting with what the sender has typed so far. Unknown subcommands and unsupported argument
 * counts fall through to sendUsage.
 */
package pl.draderix.timeportals.commands;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

import pl.draderix.timeportals.TimePortals;
import pl.draderix.timeportals.managers.WorldsManager;
import pl.draderix.timeportals.settings.Settings;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import pl.draderix.timeportals.utils.Text;
import pl.draderix.timeportals.utils.Utils;
import pl.draderix.timeportals.world.WorldData;

/**
 * Implementation of a `/timeportals` command.
 *
 */
public class TimePortalCommand implements CommandExecutor, TabCompleter {

    /**
     * The return value separates rejected requests (false: no permission, blank or unknown world,
     * bad value, or an unsupported argument count) from handled ones (true: success, and also an
     * unknown subcommand with a supported count). By Bukkit convention, a false result also makes
     * the server send the usage text defined for the command in plugin.yml, after this method's
     * own reply.
     */
    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // The argument count selects which subcommands are reachable. For example, "/timeportals
        // info" with only one argument does not reach the info case; it lands in this group's
        // default and shows usage.
        if (args.length == 1) {
            switch (args[0]) {
                case "reload":
                    if (!sender.hasPermission("timeportals.reload")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    // The reload runs in a fixed order: the plugin config is reread from disk,
                    // then Settings is loaded, then the world list is rebuilt through
                    // WorldsManager.
                    TimePortals.getInstance().reloadConfig();
                    Settings.getInstance().load();
                    WorldsManager.getInstance().loadWorlds();
                    sender.sendMessage(Text.setColour(Settings.PLUGIN_RELOADED_MESSAGE));
                    return true;

                case "localtime":
                    if (!sender.hasPermission("timeportals.localtime")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    // The %time% placeholder is filled with the current server-local time,
                    // formatted by the shared DATE_TIME_FORMATTER. open-date tab completion uses
                    // the same formatter, so the shown time has the shape suggested for open-date.
                    sender.sendMessage(Text.setColour(Settings.COMMAND_LOCALTIME_MESSAGE.replace("%time%", WorldsManager.DATE_TIME_FORMATTER.format(LocalDateTime.now()))));
                    return true;

                case "worlds":
                    if (!sender.hasPermission("timeportals.worlds")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    // The world list is fetched once, and the header and footer messages frame the
                    // per-world lines in both branches below.
                    final List<WorldData> worlds = WorldsManager.getInstance().getWorldsData();
                    sender.sendMessage(Text.setColour(Settings.COMMAND_WORLDS_HEADER));

                    // Player senders get interactive lines. Clicking a line runs "/timeportals
                    // info <world>" with the raw world name, so the info lookup receives exactly
                    // that name. Hovering shows a text whose %world% is the name passed through
                    // Utils.fixWorldName.
                    if (sender instanceof Player player) {
                        for (WorldData world : worlds) {
                            TextComponent message = new TextComponent(Text.setColour(Settings.COMMAND_WORLDS_WORLD_LINE.replace("%world%", world.getWorld().getName())));
                            message.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/timeportals info " + world.getWorld().getName()));
                            message.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(Text.setColour(Settings.COMMAND_WORLDS_WORLD_LINE_HOVER.replace("%world%", Utils.fixWorldName(world.getWorld().getName())))).create()));
                            player.spigot().sendMessage(message);
                        }
                    } else {
                        // Non-player senders such as the console cannot receive click or hover
                        // components. This branch sends the line template with only %world%
                        // replaced and does not pass it through Text.setColour.
                        for (WorldData world : worlds) {
                            sender.sendMessage(Settings.COMMAND_WORLDS_WORLD_LINE.replace("%world%", world.getWorld().getName()));
                        }
                    }

                    sender.sendMessage(Text.setColour(Settings.COMMAND_WORLDS_FOOTER));
                    return true;

                default:
                    sendUsage(sender);
                    return true;
            }
        } else if (args.length == 2) {
            switch (args[0]) {
                case "info":
                    if (!sender.hasPermission("timeportals.manage.worlds.info")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    // isBlank also covers the empty case, so an empty name or one made only of
                    // whitespace gets the no-world message before any lookup is attempted.
                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    // An empty Optional means WorldsManager knows no world by this name. The reply
                    // echoes the typed name through %world%.
                    Optional<WorldData> worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    // info changes nothing. It prints each line WorldData.toStringList builds, as
                    // is, without colour translation here.
                    worldDataOptional.get().toStringList().forEach(sender::sendMessage);
                    return true;

                case "ignore":
                    if (!sender.hasPermission("timeportals.manage.worlds.ignore")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    WorldData worldData = worldDataOptional.get();
                    // ignore is a toggle: running it twice on the same world restores the original
                    // flag. The updated info lines are then printed, so the sender sees the
                    // resulting state.
                    worldData.setIgnored(!worldData.isIgnored());
                    worldDataOptional.get().toStringList().forEach(sender::sendMessage);
                    return true;

                case "open":
                    if (!sender.hasPermission("timeportals.manage.worlds.open")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();

                    // Opening a world that is already open is refused with its own message, and no
                    // flag is touched.
                    if (worldData.isOpen()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_ALREADY_OPEN.replace("%world%", args[1])));
                        return false;
                    }

                    // A manual open also marks the world ignored and turns off automatic opening.
                    // The sender's confirmation comes first, and the open announcement goes
                    // through WorldsManager with the Bukkit world.
                    worldData.setIgnored(true);
                    worldData.setOpen(true);
                    worldData.setAutomaticOpen(false);
                    sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_OPENED.replace("%world%", args[1])));
                    WorldsManager.getInstance().sendWorldOpenMessage(worldData.getWorld());
                    return true;

                case "close":
                    if (!sender.hasPermission("timeportals.manage.worlds.close")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();

                    // Closing mirrors opening: a world that is already closed is refused without
                    // changes.
                    if (!worldData.isOpen()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_ALREADY_CLOSED.replace("%world%", args[1])));
                        return false;
                    }

                    // Close sets the same ignored and automatic-open flags as open, but marks the
                    // world closed. Players are kicked out of the world before the sender is told
                    // and the close announcement is sent.
                    worldData.setIgnored(true);
                    worldData.setOpen(false);
                    worldData.setAutomaticOpen(false);
                    worldData.kickPlayerFromWorld();
                    sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_CLOSED.replace("%world%", args[1])));
                    WorldsManager.getInstance().sendWorldCloseMessage(worldData.getWorld());
                    return true;

                case "disable":
                    if (!sender.hasPermission("timeportals.manage.worlds.disable")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();

                    // disable toggles the forced-closed flag from its current value. Disabling an
                    // enabled world kicks its players and sends the close announcement. Running it
                    // again reports the world as enabled but does not touch the open flag, so the
                    // world is not reopened and no open announcement is sent.
                    boolean forceClosed = !worldData.isForceClosed();
                    worldData.setForceClosed(forceClosed);

                    if (forceClosed) {
                        worldData.setForceClosed(true);
                        worldData.kickPlayerFromWorld();
                        WorldsManager.getInstance().sendWorldCloseMessage(worldData.getWorld());
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_DISABLED.replace("%world%", args[1])));
                    } else {
                        worldData.setForceClosed(false);
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_ENABLED.replace("%world%", args[1])));
                    }

                    return true;

                default:
                    sendUsage(sender);
                    return true;
            }
        } else if (args.length == 3) {
            switch (args[0]) {
                case "open-date":

                    if (!sender.hasPermission("timeportals.manage.opendate")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    // A blank date gets the same invalid-date reply as a date that setOpenDate
                    // rejects.
                    if (args[2].isEmpty() || args[2].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_INVALID_OPEN_DATE));
                        return false;
                    }

                    Optional<WorldData> worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    WorldData worldData = worldDataOptional.get();

                    // When setOpenDate returns false, the sender gets the invalid-date message and
                    // saveTime is skipped. Nothing is persisted for a rejected value.
                    if (!worldData.setOpenDate(args[2])) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_INVALID_OPEN_DATE));
                        return false;
                    }

                    // The confirmation shows getOpenDateString, the value as stored by WorldData,
                    // rather than the raw argument. Saving happens after the reply.
                    sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_OPEN_DATE_SET.replace("%date%", worldData.getOpenDateString())));
                    worldData.saveTime();
                    return true;

                case "auto-open":
                    if (!sender.hasPermission("timeportals.manage.autoopen")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    if (args[2].isEmpty() || args[2].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_PROVIDE_BOOLEAN));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();
                    // The value is lower-cased first, so "TRUE" or "False" are accepted. The
                    // explicit check is needed because Boolean.parseBoolean would quietly turn any
                    // other text, such as "yes", into false instead of rejecting it.
                    final String arg = args[2].toLowerCase();

                    if (!arg.equals("true") && !arg.equals("false")) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_PROVIDE_BOOLEAN));
                        return false;
                    }

                    // After the check above, arg is exactly "true" or "false", so this parse gives
                    // the intended value.
                    boolean status = Boolean.parseBoolean(arg);
                    worldData.setAutomaticOpen(status);

                    // The confirmation names the world through getWorld().getName() instead of
                    // echoing args[1].
                    if (status) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_AUTO_OPEN_ENABLED.replace("%world%", worldData.getWorld().getName())));
                    } else {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_AUTO_OPEN_DISABLED.replace("%world%", worldData.getWorld().getName())));
                    }

                    return true;

                case "open-hour":
                    if (!sender.hasPermission("timeportals.manage.openhour")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    // A blank time gets its own reply asking for a time. A time that setOpenTime
                    // rejects gets the wrong-format message instead.
                    if (args[2].isEmpty() || args[2].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_INDICATE_TIME));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();

                    // A false result from setOpenTime stops here, before the confirmation and
                    // before saveTime. Tab completion offers "10:00" as a sample value in this
                    // position.
                    if (!worldData.setOpenTime(args[2])) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WRONG_TIME_FORMAT));
                        return false;
                    }

                    // The confirmation reads the time back with getOpenTime().toString(), so it
                    // shows the stored value, then saveTime persists it.
                    sender.sendMessage(Text.setColour(Settings.COMMAND_OPEN_TIME_CHANGED.replace("%time%", worldData.getOpenTime().toString())));
                    worldData.saveTime();
                    return true;

                case "close-hour":

                    if (!sender.hasPermission("timeportals.manage.closehour")) {
                        sendNoPermissions(sender);
                        return false;
                    }

                    if (args[1].isEmpty() || args[1].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_WORLD_PROVIDED));
                        return false;
                    }

                    // close-hour follows the same steps as open-hour but works on the close time,
                    // and tab completion offers "12:00" as its sample.
                    if (args[2].isEmpty() || args[2].isBlank()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_INDICATE_TIME));
                        return false;
                    }

                    worldDataOptional = WorldsManager.getInstance().getWorldData(args[1]);
                    if (worldDataOptional.isEmpty()) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WORLD_NOT_FOUND.replace("%world%", args[1])));
                        return false;
                    }

                    worldData = worldDataOptional.get();

                    // If setCloseTime rejects the text, the wrong-format message is sent and
                    // nothing is saved.
                    if (!worldData.setCloseTime(args[2])) {
                        sender.sendMessage(Text.setColour(Settings.COMMAND_WRONG_TIME_FORMAT));
                        return false;
                    }

                    // The stored close time is echoed back via toString before saveTime persists
                    // it.
                    sender.sendMessage(Text.setColour(Settings.COMMAND_CLOSE_TIME_CHANGED.replace("%time%", worldData.getCloseTime().toString())));
                    worldData.saveTime();
                    return true;

                default:
                    sendUsage(sender);
                    return true;
            }
        } else {
            // Zero arguments, or four and more, land here. This is the only usage path that
            // returns false.
            sendUsage(sender);
            return false;
        }
    }

    /**
     * Called when the sender lacks permission for the given request; sends the no-permission message.
     * @param sender Command sender.
     */
    private void sendNoPermissions(@NotNull CommandSender sender) {
        // Every permission check in onCommand sends this one shared reply.
        sender.sendMessage(Text.setColour(Settings.COMMAND_NO_PERMISSIONS));
    }

    /**
     * Displays the usage to the given sender, if they have the use permission
     * @param sender The sender to whom the message will be sent
     */
    private void sendUsage(CommandSender sender) {
        // Senders without timeportals.use get no output from this method. For them, an unknown
        // subcommand with a supported argument count returns true and prints nothing.
        if (!sender.hasPermission("timeportals.use")) {
            return;
        }

        // The help text is rebuilt on each call with & colour codes translated, and sent as one
        // multi-line message. It lists the same twelve subcommands that onCommand handles and that
        // tab completion offers.
        final List<String> messages = new ArrayList<>();
        messages.add(Text.setColour("&1&m---------------------&e&lTime&7&lPortals&1&m---------------------"));
        messages.add(Text.setColour("&8/&ftimeportals &blocaltime &8- &9Displays the current time of the server."));
        messages.add(Text.setColour("&8/&ftimeportals &bworlds &8- &9Displays all the worlds that are included."));
        messages.add(Text.setColour("&8/&ftimeportals &binfo &8<&3world&8> &8- &9Displays Information about a particular world."));
        messages.add(Text.setColour("&8/&ftimeportals &bignore &8<&3world&8> &8- &9It sets the given world to be disregarded."));
        messages.add(Text.setColour("&8/&ftimeportals &bopen &8<&3world&8> &8- &9It opens up the world."));
        messages.add(Text.setColour("&8/&ftimeportals &bclose &8<&3world&8> &8- &9It closes the world."));
        messages.add(Text.setColour("&8/&ftimeportals &bdisable &8<&3world&8> &8- &9Turns off the world completely"));
        messages.add(Text.setColour("&8/&ftimeportals &bopen-date &8<&3world&8> &8<&72024&8/&701&8/&722&8-&720&8:&700&8> &8- &9Sets the date from which the world will be active."));
        messages.add(Text.setColour("&8/&ftimeportals &bauto-open &8<&3world&8> &8<&2true&8|&cfalse&8> &8- &9Sets whether the world should be active at given times."));
        messages.add(Text.setColour("&8/&ftimeportals &bopen-hour &8<&3world&8> &8<&710&8:&700&8> &8- &9Sets from which time the world should be active."));
        messages.add(Text.setColour("&8/&ftimeportals &bclose-hour &8<&3world&8> &8<&710&8:&700&8> &8- &9Sets until what time the world should be active."));
        messages.add(Text.setColour("&8/&ftimeportals &breload &8- &9Reload the plugin."));
        messages.add(Text.setColour("&1&m---------------------&e&lTime&7&lPortals&1&m---------------------"));
        sender.sendMessage(messages.toArray(new String[0]));
    }

    @Nullable
    @Override
    public List<String> onTabComplete(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Without the tabcomplete permission an empty list is returned instead of null. By Bukkit
        // convention, null would make the server fall back to suggesting online player names.
        final ArrayList<String> list = new ArrayList<>();
        if (!sender.hasPermission("timeportals.tabcomplete")) {
            return list;
        }

        // At the first position every subcommand is offered, and the prefix filter at the end
        // narrows the list as the sender types.
        if (args.length == 1) {
            list.add("localtime");
            list.add("worlds");
            list.add("info");
            list.add("ignore");
            list.add("open");
            list.add("close");
            list.add("disable");
            list.add("open-date");
            list.add("auto-open");
            list.add("open-hour");
            list.add("close-hour");
            list.add("reload");
        } else if (args.length == 2) {

            // Each world-taking subcommand offers the world names from WorldsManager. Matching on
            // args[0] here is case-sensitive, like the switch in onCommand, so "OPEN" gets no
            // world suggestions. At most one of these checks can match.
            if ("open".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("close".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("open-hour".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("close-hour".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("info".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("disable".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("open-date".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("auto-open".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }

            if ("ignore".equals(args[0])) {
                list.addAll(WorldsManager.getInstance().getWorldsNames());
            }
        } else if (args.length == 3) {
            // At the third position, open-date suggests the current time in the formatter's shape,
            // auto-open suggests both boolean values, and the hour commands suggest one sample
            // time each. Other subcommands get no suggestions.
            if ("open-date".equals(args[0])) {
                list.add(WorldsManager.DATE_TIME_FORMATTER.format(LocalDateTime.now()));
            }

            if ("auto-open".equals(args[0])) {
                list.add("true");
                list.add("false");
            }

            if ("open-hour".equals(args[0])) {
                list.add("10:00");
            }

            if ("close-hour".equals(args[0])) {
                list.add("12:00");
            }
        }

        // Candidates are kept when they start with the last argument, ignoring case. For example,
        // "op" keeps open, open-date and open-hour, and an empty last argument keeps every
        // candidate. Four or more arguments leave the list empty.
        String curArg = args[args.length - 1].toLowerCase();
        ArrayList<String> completer = new ArrayList<>();
        for (String s : list) {
            if (s.toLowerCase().startsWith(curArg)) {
                completer.add(s);
            }
        }

        return completer;
    }
}
