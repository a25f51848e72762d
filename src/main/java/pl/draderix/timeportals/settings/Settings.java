/*
 * Holds the plugin's player-facing message templates and announcement settings as public static
 * fields that start with built-in defaults and are overwritten from the plugin configuration when
 * load() runs. Each scalar field is read through the inherited helpers. The two countdown maps are
 * read by loadMessagesMap, which writes and saves its own defaults when a section is absent. After
 * reading, the missing-field count from the base class decides which summary is logged and whether
 * saveIfMissingFields is called. Other code reads the fields directly or through the static
 * getters, so values change only when load() runs again.
 */
package pl.draderix.timeportals.settings;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.draderix.api.config.ConfigValues;
import pl.draderix.timeportals.TimePortals;
import pl.draderix.timeportals.utils.BukkitConsole;

public final class Settings extends ConfigValues {

    /**
     * Set by the constructor; stays null until a Settings has been built.
     */
    private static Settings instance;

    /**
     * Passes the plugin to the base class and records this object for getInstance(); load() must
     * be called separately before any value is read from the configuration.
     */
    public Settings() {
        super(TimePortals.getInstance());
        instance = this;
    }

    /**
     * Non-final so load() can replace them; the & colour codes and tokens such as %world% stay
     * plain text, since nothing in this class converts or substitutes them.
     */
    public static String WORLD_DISABLED_MESSAGE = "&9The &f%world% &9has been turned &coff&9.";
    public static String WORLD_ENABLED_MESSAGE = "&9The &f%world% &9has been turned &2on&9.";
    public static String WORLD_ACTIVE_HOURS_MESSAGE = "&9The &f%world% &9is open between &f%open-time% &9and &f%close-time%&9.";
    public static String WORLD_FIRST_OPEN_MESSAGE = "&9The &f%world% &9will open on &f%date%&9.";
    public static String WORLD_IS_DISABLED_MESSAGE = "&9World &8: &f%world% &9is currently closed.";

    public static String PLUGIN_RELOADED_MESSAGE = "&e&lTime&7&lPortals &6Plugin reloaded";
    public static String COMMAND_NO_PERMISSIONS = "&4You do not have the permissions to use this command";
    public static String COMMAND_LOCALTIME_MESSAGE = "&e&lTime&7&lPortals &6Current Time&8: &f%time%";

    public static String COMMAND_WORLDS_HEADER = "&1&m----------------------&e&lWorlds&1&m----------------------";
    public static String COMMAND_WORLDS_WORLD_LINE = "&9- &f%world%";
    public static String COMMAND_WORLDS_WORLD_LINE_HOVER = "&6Click to view information about this world";
    public static String COMMAND_WORLDS_FOOTER = "&1&m----------------------&e&lWorlds&1&m----------------------";

    public static String COMMAND_NO_WORLD_PROVIDED = "&e&lTime&7&lPortals &cPlease provide a world name!";
    public static String COMMAND_WORLD_NOT_FOUND = "&e&lTime&7&lPortals &cNo world found with name&8: &f%world%";


    public static String WORLDS_INFO_MENU_HEADER = "&1&m------------------&e&l%world_name%&1&m------------------";
    public static String WORLDS_INFO_MENU_AUTOMATIC_OPEN = "&9Automatic-Open&8: %automatic_open%";
    public static String WORLDS_INFO_MENU_IS_OPEN = "&9IsOpen&8: %is_open%";
    public static String WORLDS_INFO_MENU_FORCE_CLOSED = "&9Force-Closed&8: %force_closed%";
    public static String WORLDS_INFO_MENU_OPEN_DATE = "&9Open-Date&8: &f%open_date%";
    public static String WORLDS_INFO_MENU_OPEN_TIME = "&9Open-Time&8: &f%open_time%";
    public static String WORLDS_INFO_MENU_CLOSE_TIME = "&9Close-Time&8: &f%close_time%";
    public static String WORLDS_INFO_MENU_IS_IGNORED = "&9IsIgnored&8: %is_ignored%";
    public static String WORLDS_INFO_MENU_BYPASS_PERMISSION = "&9Bypass Permission&8: &f%bypass_permission%";
    public static String WORLDS_INFO_MENU_FOOTER = "&1&m------------------&e&l%world_name%&1&m------------------";

    public static String COMMAND_WORLD_ALREADY_OPEN = "&e&lTime&7&lPortals &9World&8: &f%world% &9is already open";
    public static String COMMAND_WORLD_OPENED = "&e&lTime&7&lPortals &9You opened up the world&9: &f%world%";
    public static String COMMAND_WORLD_ALREADY_CLOSED = "&e&lTime&7&lPortals &9World&8: &f%world% &9is already closed";
    public static String COMMAND_WORLD_CLOSED = "&e&lTime&7&lPortals &9You closed the world&9: &f%world%";
    public static String COMMAND_WORLD_DISABLED = "&e&lTime&7&lPortals &9You disabled the world&9: &f%world%";
    public static String COMMAND_WORLD_ENABLED = "&e&lTime&7&lPortals &9You enabled the world&9: &f%world%";

    /**
     * The sample date in this text is wording shown to the player; nothing here checks input
     * against it.
     */
    public static String COMMAND_WORLD_INVALID_OPEN_DATE = "&e&lTime&7&lPortals &9Please enter the time in the format&8: &f2024&8/&f01&8/&f28&8-&fhour&8:&fminutes&8:&fseconds";
    public static String COMMAND_WORLD_OPEN_DATE_SET = "&e&lTime&7&lPortals &9The world will open up&8: &f%date%";

    public static String COMMAND_WRONG_TIME_FORMAT = "&e&lTime&7&lPortals &9Please enter the time in the format&8: &fhour&8:&fminutes&8:&fseconds";
    public static String COMMAND_OPEN_TIME_CHANGED = "&e&lTime&7&lPortals &9You have changed the time the world opens&9: &f%time%";
    public static String COMMAND_CLOSE_TIME_CHANGED = "&e&lTime&7&lPortals &9You have changed the time the world closed&9: &f%time%";
    public static String COMMAND_INDICATE_TIME = "&e&lTime&7&lPortals &cPlease indicate the time! &6e.g. &f10&8:&f00";

    public static String COMMAND_PROVIDE_BOOLEAN = "&e&lTime&7&lPortals &fPlease provide &2true &8or &cfalse";
    public static String COMMAND_AUTO_OPEN_ENABLED = "&e&lTime&7&lPortals &9You have enabled automatic opening for the world&8: &f%world%";
    public static String COMMAND_AUTO_OPEN_DISABLED = "&e&lTime&7&lPortals &9You have disabled automatic opening for the world&8: &f%world%";

    /**
     * Starts true, while load() passes false as the second argument for the same key, so this
     * initial value only lasts until load() runs.
     */
    public static boolean announceBeforeOpen = true;
    /**
     * Maps a countdown in seconds to its announcement text; LinkedHashMap keeps the order in which
     * keys were read, or the default order of 600 down to 1.
     */
    private static Map<Integer, String> announceOpenMessages = new LinkedHashMap<>();

    public static boolean announceBeforeClose = true;
    private static Map<Integer, String> announceCloseMessages = new LinkedHashMap<>();


    /**
     * Each field is reassigned from its key with its current value as the second argument, so on a
     * second call that argument is the text loaded before, not the initialiser above.
     */
    public void load() {
        WORLD_DISABLED_MESSAGE = getAndSaveIfNotExists("world-disabled-message", WORLD_DISABLED_MESSAGE);
        WORLD_ENABLED_MESSAGE = getAndSaveIfNotExists("world-enabled-message", WORLD_ENABLED_MESSAGE);
        WORLD_ACTIVE_HOURS_MESSAGE = getAndSaveIfNotExists("world-active-hours-message", WORLD_ACTIVE_HOURS_MESSAGE);
        WORLD_FIRST_OPEN_MESSAGE = getAndSaveIfNotExists("world-first-open-message", WORLD_FIRST_OPEN_MESSAGE);
        WORLD_IS_DISABLED_MESSAGE = getAndSaveIfNotExists("world-is-disabled-message", WORLD_IS_DISABLED_MESSAGE);

        PLUGIN_RELOADED_MESSAGE = getAndSaveIfNotExists("plugin-reloaded-message", PLUGIN_RELOADED_MESSAGE);
        COMMAND_NO_PERMISSIONS = getAndSaveIfNotExists("command-no-permissions", COMMAND_NO_PERMISSIONS);
        COMMAND_LOCALTIME_MESSAGE = getAndSaveIfNotExists("command-localtime-message", COMMAND_LOCALTIME_MESSAGE);

        COMMAND_WORLDS_HEADER = getAndSaveIfNotExists("command-worlds.header", COMMAND_WORLDS_HEADER);
        COMMAND_WORLDS_WORLD_LINE = getAndSaveIfNotExists("command-worlds.world-line", COMMAND_WORLDS_WORLD_LINE);
        COMMAND_WORLDS_WORLD_LINE_HOVER = getAndSaveIfNotExists("command-worlds.world-line-hover", COMMAND_WORLDS_WORLD_LINE_HOVER);
        COMMAND_WORLDS_FOOTER = getAndSaveIfNotExists("command-worlds.footer", COMMAND_WORLDS_FOOTER);

        COMMAND_NO_WORLD_PROVIDED = getAndSaveIfNotExists("command-no-world-provided", COMMAND_NO_WORLD_PROVIDED);
        COMMAND_WORLD_NOT_FOUND = getAndSaveIfNotExists("command-world-not-found", COMMAND_WORLD_NOT_FOUND);

        WORLDS_INFO_MENU_HEADER = getAndSaveIfNotExists("worlds-info-menu.header", WORLDS_INFO_MENU_HEADER);
        WORLDS_INFO_MENU_AUTOMATIC_OPEN = getAndSaveIfNotExists("worlds-info-menu.automatic-open", WORLDS_INFO_MENU_AUTOMATIC_OPEN);
        WORLDS_INFO_MENU_IS_OPEN = getAndSaveIfNotExists("worlds-info-menu.is-open", WORLDS_INFO_MENU_IS_OPEN);
        WORLDS_INFO_MENU_FORCE_CLOSED = getAndSaveIfNotExists("worlds-info-menu.force-closed", WORLDS_INFO_MENU_FORCE_CLOSED);
        WORLDS_INFO_MENU_OPEN_DATE = getAndSaveIfNotExists("worlds-info-menu.open-date", WORLDS_INFO_MENU_OPEN_DATE);
        WORLDS_INFO_MENU_OPEN_TIME = getAndSaveIfNotExists("worlds-info-menu.open-time", WORLDS_INFO_MENU_OPEN_TIME);
        WORLDS_INFO_MENU_CLOSE_TIME = getAndSaveIfNotExists("worlds-info-menu.close-time", WORLDS_INFO_MENU_CLOSE_TIME);
        WORLDS_INFO_MENU_IS_IGNORED = getAndSaveIfNotExists("worlds-info-menu.is-ignored", WORLDS_INFO_MENU_IS_IGNORED);
        WORLDS_INFO_MENU_BYPASS_PERMISSION = getAndSaveIfNotExists("worlds-info-menu.bypass-permission", WORLDS_INFO_MENU_BYPASS_PERMISSION);
        WORLDS_INFO_MENU_FOOTER = getAndSaveIfNotExists("worlds-info-menu.footer", WORLDS_INFO_MENU_FOOTER);

        COMMAND_WORLD_ALREADY_OPEN = getAndSaveIfNotExists("command-world-already-open", COMMAND_WORLD_ALREADY_OPEN);
        COMMAND_WORLD_OPENED = getAndSaveIfNotExists("command-world-opened", COMMAND_WORLD_OPENED);
        COMMAND_WORLD_ALREADY_CLOSED = getAndSaveIfNotExists("command-world-already-closed", COMMAND_WORLD_ALREADY_CLOSED);
        COMMAND_WORLD_CLOSED = getAndSaveIfNotExists("command-world-closed", COMMAND_WORLD_CLOSED);
        COMMAND_WORLD_DISABLED = getAndSaveIfNotExists("command-world-disabled", COMMAND_WORLD_DISABLED);
        COMMAND_WORLD_ENABLED = getAndSaveIfNotExists("command-world-enabled", COMMAND_WORLD_ENABLED);

        COMMAND_WORLD_INVALID_OPEN_DATE = getStringAndSaveIfNotExists("command-world-invalid-open-date", COMMAND_WORLD_INVALID_OPEN_DATE);
        COMMAND_WORLD_OPEN_DATE_SET = getAndSaveIfNotExists("command-world-open-date-set", COMMAND_WORLD_OPEN_DATE_SET);

        COMMAND_WRONG_TIME_FORMAT = getStringAndSaveIfNotExists("command-wrong-time-format", COMMAND_WRONG_TIME_FORMAT);
        COMMAND_OPEN_TIME_CHANGED = getStringAndSaveIfNotExists("command-open-time-changed", COMMAND_OPEN_TIME_CHANGED);
        COMMAND_CLOSE_TIME_CHANGED = getStringAndSaveIfNotExists("command-close-time-changed", COMMAND_CLOSE_TIME_CHANGED);
        COMMAND_INDICATE_TIME = getStringAndSaveIfNotExists("command-indicate-time", COMMAND_INDICATE_TIME);

        COMMAND_PROVIDE_BOOLEAN = getStringAndSaveIfNotExists("command-provide-boolean", COMMAND_PROVIDE_BOOLEAN);
        COMMAND_AUTO_OPEN_ENABLED = getStringAndSaveIfNotExists("command-auto-open-enabled", COMMAND_AUTO_OPEN_ENABLED);
        COMMAND_AUTO_OPEN_DISABLED = getStringAndSaveIfNotExists("command-auto-open-disabled", COMMAND_AUTO_OPEN_DISABLED);

        // These two keys get a literal false rather than the field's value, unlike every template
        // line above.
        announceBeforeOpen = getBooleanAndSaveIfNotExists("announce-before-open", false);
        announceBeforeClose = getBooleanAndSaveIfNotExists("announce-before-close", false);

        // Both maps are replaced with new instances, and loadMessagesMap saves on its own when a
        // section is absent, before the missing-field check below runs.
        announceOpenMessages = loadMessagesMap("announce-open-messages");
        announceCloseMessages = loadMessagesMap("announce-close-messages");

        // The count comes from the inherited bookkeeping; when it is non-zero the number is logged
        // and saveIfMissingFields is called, and with zero nothing extra is saved here. These
        // console lines use § codes directly.
        if (this.getMissingFields() == 0) {
            BukkitConsole.getInstance().sendMessage("§8[§eTimePortals§8]§7 §8[§6Settings§8] §2Configuration loaded successfully. No missing fields detected.");
        } else {
            BukkitConsole.getInstance().sendMessage("§8[§eTimePortals§8]§7 §8[§6Settings§8] §2Configuration loaded. §c" + this.getMissingFields() + " §2missing fields have been added to the configuration.");
            this.saveIfMissingFields();
        }
    }

    /**
     * Reads one countdown section into a map keyed by seconds. When the section is absent, it
     * builds seven default entries for either of the two known paths, writes them under the path
     * and saves. Any other absent path yields an empty map, though save() still runs.
     */
    private Map<Integer, String> loadMessagesMap(String path) {
        Map<Integer, String> map = new LinkedHashMap<>();

        if (this.contains(path)) {
            // getKeys(false) returns only the direct children, so a key like 600 under the path is
            // read and deeper nested keys are not flattened in.
            for (String key : this.getConfig().getConfigurationSection(path).getKeys(false)) {
                String msg = this.getString(path + "." + key);
                try {
                    // The key is parsed as a decimal int, so "600" becomes 600; a value past the
                    // int range such as 3000000000 throws just like a non-number.
                    int sec = Integer.parseInt(key);
                    // A null text skips the entry without any warning.
                    if (msg != null) {
                        map.put(sec, msg);
                    }
                } catch (NumberFormatException ignored) {
                    TimePortals.getInstance().getLogger().warning("Invalid key in config path '" + path + "': " + key + " is not a number");
                }
            }
        } else {
            // The defaults count down in seconds, 600 being the ten-minute notice, and are
            // inserted largest first, which fixes the map order.
            if (path.equals("announce-open-messages")) {
                map.put(600, "&9World &f%world% &9opens in &c10 minutes!");
                map.put(300, "&9World &f%world% &9opens in &c5 minutes!");
                map.put(120, "&9World &f%world% &9opens in &c2 minutes!");
                map.put(60, "&9World &f%world% &9opens in &c1 minute!");
                map.put(10, "&9World &f%world% &9opens in &c10 seconds!");
                map.put(5, "&9World &f%world% &9opens in &c5 seconds!");
                map.put(1, "&9World &f%world% &9opens in &c1 second!");
            } else if (path.equals("announce-close-messages")) {
                map.put(600, "&9World &f%world% &9will close in &c10 minutes!");
                map.put(300, "&9World &f%world% &9will close in &c5 minutes!");
                map.put(120, "&9World &f%world% &9will close in &c2 minutes!");
                map.put(60, "&9World &f%world% &9will close in &c1 minute!");
                map.put(10, "&9World &f%world% &9will close in &c10 seconds!");
                map.put(5, "&9World &f%world% &9will close in &c5 seconds!");
                map.put(1, "&9World &f%world% &9will close in &c1 second!");
            }

            // Each default is written as path plus key, e.g. announce-open-messages.300, so the
            // next load finds the section and takes the first branch.
            for (Map.Entry<Integer, String> entry : map.entrySet()) {
                this.getConfig().set(path + "." + entry.getKey(), entry.getValue());
            }
            this.save();
        }
        return map;
    }

    public static Settings getInstance() {
        return instance;
    }

    /**
     * Returns the stored map itself; load() swaps in a new map, so a reference taken earlier keeps
     * the old entries.
     */
    public static Map<Integer, String> getAnnounceOpenMessages() {
        return announceOpenMessages;
    }

    /**
     * Same as the open map: the live instance, replaced on each load().
     */
    public static Map<Integer, String> getAnnounceCloseMessages() {
        return announceCloseMessages;
    }
}
