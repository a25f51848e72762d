/*
 * Holds the opening schedule and state of one Bukkit world, and moves it between memory, a shared
 * config and the players inside the world. The data comes either from explicit values or from the
 * config section worlds.<lowercased name>. Bad or missing date and time strings are replaced by
 * the current time or by new Time(0). The flag setters change memory at once and queue a delayed
 * asynchronous write of a single key, while saveTime writes both times and the date together.
 * close and open send the world's message only when the state really changes, and close teleports
 * out each player who is not exempted by the bypass permission.
 */
package pl.draderix.timeportals.world;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;

import pl.draderix.api.config.Config;
import pl.draderix.timeportals.TimePortals;
import pl.draderix.timeportals.managers.WorldsManager;
import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.temp.TempPlayer;
import pl.draderix.timeportals.temp.TempPlayersManager;
import pl.draderix.timeportals.utils.Text;
import pl.draderix.timeportals.utils.Time;
import pl.draderix.timeportals.utils.Utils;

public class WorldData {
    private boolean automaticOpen;
    private boolean isOpen;
    private boolean forceClosed;
    private LocalDateTime openDate;
    private final World world;
    private Time openTime;
    private Time closeTime;
    private boolean isIgnored;
    private String bypassPermission;

    /**
     * The countdown and last-announcement markers start at -1 and are only stored here. Other code
     * sets and reads them through the accessors below.
     */
    private long secondsUntilOpen = -1;
    private long secondsUntilClose = -1;
    private int lastOpenAnnouncement = -1;
    private int lastCloseAnnouncement = -1;

    public WorldData(World world) {
        // Delegates with both times set to the midnight string, automatic opening off, the world
        // ignored, and a permission built from the lowercased world name, so a world named Nether
        // gets timeportals.bypass.nether.
        this(world, LocalDateTime.now(), "00:00:00", "00:00:00", false, true, "timeportals.bypass." + world.getName().toLowerCase());
    }

    public WorldData(World world, LocalDateTime openDate) {
        this(world, openDate, "00:00:00", "00:00:00", false, true, "timeportals.bypass." + world.getName().toLowerCase());
    }

    public WorldData(World world, LocalDateTime openDate, String openTime, String closeTime, boolean automaticOpen, boolean isIgnored, String bypassPermission) {
        this.world = world;
        this.openDate = openDate != null ? openDate : LocalDateTime.now();
        this.automaticOpen = automaticOpen;
        this.forceClosed = false;
        this.isIgnored = isIgnored;
        // isOpen is derived from openDate, so openDate must be assigned before this line.
        this.isOpen = dateIsAfter();

        if (timeFormatIsValid(openTime)) {
            this.openTime = new Time(openTime);
        } else {
            this.openTime = new Time(0);
            TimePortals.getInstance().getLogger().info(() -> "Invalid openTime format for world " + world.getName() + ", defaulting to 00:00:00");
        }

        if (timeFormatIsValid(closeTime)) {
            this.closeTime = new Time(closeTime);
        } else {
            this.closeTime = new Time(0);
            TimePortals.getInstance().getLogger().info(() -> "Invalid closeTime format for world " + world.getName() + ", defaulting to 00:00:00");
        }

        // A blank permission leaves bypassPermission unset, and the kick methods then exempt
        // nobody.
        if (!bypassPermission.isBlank()) {
            this.bypassPermission = bypassPermission;
        }
    }

    public WorldData(World world, Config config) {
        this.world = world;
        String path = "worlds." + world.getName().toLowerCase() + ".";

        String openDateStr = config.getString(path + "openDate");
        // A missing or malformed value is replaced by the current time, formatted the same way, so
        // the parse below gets a string of the expected shape.
        if (openDateStr == null || !openDateIsValid(openDateStr)) {
            openDateStr = WorldsManager.DATE_TIME_FORMATTER.format(LocalDateTime.now());
            TimePortals.getInstance().getLogger().warning("Invalid or missing openDate in config for world " + world.getName() + ", defaulting to now");
        }

        try {
            // The regex only checks the digit range of each field, so parsing can still fail. The
            // catch then falls back to now.
            this.openDate = LocalDateTime.parse(openDateStr, WorldsManager.DATE_TIME_FORMATTER);
        } catch (DateTimeParseException e) {
            this.openDate = LocalDateTime.now();
            TimePortals.getInstance().getLogger().warning("Failed to parse openDate for world " + world.getName() + ", defaulting to now");
        }

        // A missing key yields the midnight string. An invalid one falls back to new Time(0)
        // without a log entry, unlike in the other constructor.
        String openTimeStr = config.getString(path + "openTime", "00:00:00");
        this.openTime = timeFormatIsValid(openTimeStr) ? new Time(openTimeStr) : new Time(0);

        String closeTimeStr = config.getString(path + "closeTime", "00:00:00");
        this.closeTime = timeFormatIsValid(closeTimeStr) ? new Time(closeTimeStr) : new Time(0);

        this.automaticOpen = config.getBoolean(path + "automatic-open", false);
        this.forceClosed = config.getBoolean(path + "force-closed", false);
        this.isIgnored = config.getBoolean(path + "ignore", true);
        // isOpen is read from the stored flag with a default of true, rather than derived from
        // openDate as in the other constructor.
        this.isOpen = config.getBoolean(path + "isOpen", true);

        // When the key is missing, the default is taken and written to the config at once.
        if (config.isSet(path + "bypass-permission")) {
            this.bypassPermission = config.getString(path + "bypass-permission", "");
        } else {
            this.bypassPermission = "timeportals.bypass." + world.getName().toLowerCase();
            config.set(path + "bypass-permission", this.bypassPermission);
            config.save();
        }
    }

    @Override
    public String toString() {
        return String.format(
                "World: %s automaticOpen: %s forceClosed: %s openDate: %s isOpen: %s isIgnored: %s openTime: %s closeTime: %s",
                world.getName(),
                automaticOpen,
                forceClosed,
                WorldsManager.DATE_TIME_FORMATTER.format(openDate),
                isOpen,
                isIgnored,
                openTime != null ? openTime.toString() : "null",
                closeTime != null ? closeTime.toString() : "null"
        );
    }

    public List<String> toStringList() {
        List<String> list = new ArrayList<>();

        // Each line swaps its placeholder before colouring. Boolean values are inserted with &
        // prefixes, &2 for true and &c for false, before the whole line goes through
        // Text.setColour.
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_HEADER.replace("%world_name%", Utils.fixWorldName(world.getName()))));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_AUTOMATIC_OPEN.replace("%automatic_open%", automaticOpen ? "&2true" : "&cfalse")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_IS_OPEN.replace("%is_open%", isOpen ? "&2true" : "&cfalse")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_FORCE_CLOSED.replace("%force_closed%", forceClosed ? "&2true" : "&cfalse")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_OPEN_DATE.replace("%open_date%", WorldsManager.DATE_TIME_FORMATTER.format(openDate))));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_OPEN_TIME.replace("%open_time%", openTime != null ? openTime.toString() : "00:00")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_CLOSE_TIME.replace("%close_time%", closeTime != null ? closeTime.toString() : "00:00")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_IS_IGNORED.replace("%is_ignored%", isIgnored ? "&2true" : "&cfalse")));
        // A null or blank permission is shown as "not set".
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_BYPASS_PERMISSION.replace("%bypass_permission%", (bypassPermission != null && !bypassPermission.isBlank()) ? bypassPermission : "not set")));
        list.add(Text.setColour(Settings.WORLDS_INFO_MENU_FOOTER.replace("%world_name%", Utils.fixWorldName(this.world.getName()))));

        return list;
    }

    /**
     * Returns false and keeps the current time when the string fails timeFormatIsValid. Nothing is
     * saved here; saveTime writes the time to the config.
     */
    public boolean setOpenTime(String openTimeStr) {
        if (timeFormatIsValid(openTimeStr)) {
            this.openTime = new Time(openTimeStr);
            return true;
        }
        return false;
    }

    public boolean setCloseTime(String closeTimeStr) {
        if (timeFormatIsValid(closeTimeStr)) {
            this.closeTime = new Time(closeTimeStr);
            return true;
        }
        return false;
    }

    /**
     * Returns false both for strings that fail the pattern and for ones that match but still can't
     * be parsed; only the second case is logged. The new date stays in memory until saveTime
     * writes it.
     */
    public boolean setOpenDate(String openDateStr) {
        if (!openDateIsValid(openDateStr)) return false;
        try {
            this.openDate = LocalDateTime.parse(openDateStr, WorldsManager.DATE_TIME_FORMATTER);
            return true;
        } catch (DateTimeParseException e) {
            TimePortals.getInstance().getLogger().log(Level.WARNING, "Invalid openDate format: " + openDateStr);
            return false;
        }
    }

    /**
     * The comparison is strict, so at the exact open instant this still returns false.
     */
    public boolean dateIsAfter() {
        return LocalDateTime.now().isAfter(openDate);
    }

    public boolean timeFormatIsValid(String time) {
        if (time == null) return false;

        // Accepts an hour from 0 to 23 with an optional leading digit, then optional minutes and
        // optional seconds of one or two digits each. So 7, 7:5 and 07:05:00 pass, while 24:00 and
        // 7::00 fail.
        String regex = "^(?:[01]?\\d|2[0-3])(?::[0-5]?\\d(?::[0-5]?\\d)?)?$";
        return Pattern.matches(regex, time);
    }

    public boolean openDateIsValid(String date) {
        if (date == null) return false;

        // Requires a four-digit year, a slash, a two-digit month and day, a dash, then a two-digit
        // hour, minute and second. Month 13 or hour 24 fail, but month length is not checked here.
        String regex = "^\\d{4}/(0[1-9]|1[0-2])/(0[1-9]|[12]\\d|3[01])-(0\\d|1\\d|2[0-3]):([0-5]\\d):([0-5]\\d)$";
        return Pattern.matches(regex, date);
    }

    public void kickPlayerFromWorld() {
        if (world.getPlayers().isEmpty()) return;

        for (Player player : world.getPlayers()) {
            // A player is exempt only when a non-blank permission is set and the player holds it.
            if (bypassPermission != null && !bypassPermission.isBlank() && player.hasPermission(bypassPermission)) {
                continue;
            }

            Optional<TempPlayer> optional = TempPlayersManager.getInstance().getPlayer(player);
            // Optional.map treats a null lastLocation as empty. The chain then falls to the
            // respawn location, then the bed spawn location, then the manager's world spawn.
            Location lastLocation = optional.map(TempPlayer::lastLocation).orElseGet(() -> {
                Location respawnLocation = player.getRespawnLocation();
                if (respawnLocation == null) respawnLocation = player.getBedSpawnLocation();

                return respawnLocation != null ? respawnLocation : WorldsManager.getInstance().getWorldSpawn();
            });

            player.teleport(lastLocation);
            // The temporary record is dropped after teleporting, so a later lookup for this player
            // finds nothing and uses the spawn fallbacks.
            TempPlayersManager.getInstance().removePlayer(player);
        }
    }

    /**
     * Uses the same exemption and destination chain as the loop above, for one player, and does
     * not check which world that player is in.
     */
    public void kickPlayerFromWorld(Player player) {
        if (bypassPermission != null && !bypassPermission.isBlank() && player.hasPermission(bypassPermission)) {
            return;
        }

        Optional<TempPlayer> optional = TempPlayersManager.getInstance().getPlayer(player);
        Location lastLocation = optional.map(TempPlayer::lastLocation).orElseGet(() -> {
            Location respawnLocation = player.getRespawnLocation();
            if (respawnLocation == null) respawnLocation = player.getBedSpawnLocation();

            return respawnLocation != null ? respawnLocation : WorldsManager.getInstance().getWorldSpawn();
        });

        player.teleport(lastLocation);
        TempPlayersManager.getInstance().removePlayer(player);
    }

    public String getOpenDateString() {
        return WorldsManager.DATE_TIME_FORMATTER.format(openDate);
    }

    /**
     * Memory changes now, but the isOpen key is written only when the delayed task runs. Reading
     * the config before then still shows the old value.
     */
    public void setOpen(boolean open) {
        this.isOpen = open;
        saveConfigValueAsync("isOpen", open);
    }

    public void setForceClosed(boolean forceClosed) {
        this.forceClosed = forceClosed;
        saveConfigValueAsync("force-closed", forceClosed);
    }

    public void setAutomaticOpen(boolean automaticOpen) {
        this.automaticOpen = automaticOpen;
        saveConfigValueAsync("automatic-open", automaticOpen);
    }

    public void setIgnored(boolean ignored) {
        this.isIgnored = ignored;
        saveConfigValueAsync("ignore", ignored);
    }

    /**
     * Runs on an async thread after a 20-tick delay. The world name and path are read when the
     * task runs, while the value is the one passed at call time.
     */
    private void saveConfigValueAsync(String key, Object value) {
        TimePortals.getInstance()
                .foliaLib
                .getScheduler()
                .runLaterAsync(() -> {
                    Config config = WorldsManager.getInstance().getConfig();
                    String path = "worlds." + world.getName().toLowerCase();
                    // One write at a time: the settings of one command are saved at the same tick.
                    synchronized (config) {
                        config.set(path + "." + key, value);
                        config.save();
                    }
                }, 20L);
    }

    public void saveTime() {
        TimePortals.getInstance()
                .foliaLib
                .getScheduler()
                .runLaterAsync(() -> {
                    // All three keys are written under one lock and saved with a single save. They
                    // reflect the fields as they are when the task runs, not when saveTime was
                    // called.
                    Config config = WorldsManager.getInstance().getConfig();
                    String path = "worlds." + world.getName().toLowerCase();
                    // Times are zero-padded, so hour 7, minute 5, second 0 becomes "07:05:00",
                    // which timeFormatIsValid accepts on reload.
                    synchronized (config) {
                        config.set(path + ".openTime", String.format("%02d:%02d:%02d", openTime.getHour(), openTime.getMinutes(), openTime.getSeconds()));
                        config.set(path + ".closeTime", String.format("%02d:%02d:%02d", closeTime.getHour(), closeTime.getMinutes(), closeTime.getSeconds()));
                        // The date uses the same formatter that the config constructor parses
                        // with, so a saved value reads back as the same date.
                        config.set(path + ".openDate", WorldsManager.DATE_TIME_FORMATTER.format(openDate));
                        config.save();
                    }
                }, 20L);
    }

    public void close() {
        // The check reads isOpen before setOpen changes it, so the message fires only on a change
        // from open to closed. Players are kicked either way.
        if (isOpen) WorldsManager.getInstance().sendWorldCloseMessage(world);
        kickPlayerFromWorld();
        setOpen(false);
    }

    public void open() {
        // The check must come before setOpen, or it would never see the closed state. Calling open
        // on a world that is already open only rewrites the flag.
        if (!isOpen) WorldsManager.getInstance().sendWorldOpenMessage(world);
        setOpen(true);
    }

    public boolean isAutomaticOpen() {
        return automaticOpen;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isForceClosed() {
        return forceClosed;
    }

    public LocalDateTime getOpenDate() {
        return openDate;
    }

    public World getWorld() {
        return world;
    }

    public Time getOpenTime() {
        return openTime;
    }

    public Time getCloseTime() {
        return closeTime;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public String getBypassPermission() {
        return bypassPermission;
    }

    public long getSecondsUntilOpen() {
        return secondsUntilOpen;
    }

    public long getSecondsUntilClose() {
        return secondsUntilClose;
    }

    public int getLastOpenAnnouncement() {
        return lastOpenAnnouncement;
    }

    public int getLastCloseAnnouncement() {
        return lastCloseAnnouncement;
    }

    /**
     * Stored as given, with no range check, so callers may set the value back to -1.
     */
    public void setSecondsUntilOpen(long secondsUntilOpen) {
        this.secondsUntilOpen = secondsUntilOpen;
    }

    public void setSecondsUntilClose(long secondsUntilClose) {
        this.secondsUntilClose = secondsUntilClose;
    }

    public void setLastOpenAnnouncement(int lastOpenAnnouncement) {
        this.lastOpenAnnouncement = lastOpenAnnouncement;
    }

    public void setLastCloseAnnouncement(int lastCloseAnnouncement) {
        this.lastCloseAnnouncement = lastCloseAnnouncement;
    }
}
