/*
 * Holds the per-world access settings read from worlds.yml, keyed by lowercase world name, and
 * shares them with WorldChangeListener through a static instance. Construction creates the two
 * repeating tasks and then loads every loaded world except the one named "world", writing a
 * default section for any world without one. It then gives each task its own snapshot of the
 * WorldData list and schedules both. Calling loadWorlds again rebuilds the map and gives the tasks
 * fresh snapshots.
 */
package pl.draderix.timeportals.managers;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

import pl.draderix.api.config.Config;
import pl.draderix.timeportals.TimePortals;
import pl.draderix.timeportals.message.Message;
import pl.draderix.timeportals.settings.Settings;
import pl.draderix.timeportals.shaded.folialib.wrapper.task.WrappedTask;
import pl.draderix.timeportals.tasks.WorldPlayersTask;
import pl.draderix.timeportals.tasks.WorldsTask;
import pl.draderix.timeportals.utils.Utils;
import pl.draderix.timeportals.world.WorldData;

public final class WorldsManager {
    /**
     * The pattern is year/month/day-hour:minute:second in 24-hour time and is used to write the
     * default openDate.
     */
    public static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy/MM/dd-HH:mm:ss");
    private static WorldsManager instance;
    private final Config config;
    private final HashMap<String, WorldData> worlds;
    private final WorldsTask worldsTask;
    private final WorldPlayersTask worldPlayersTask;
    private WrappedTask wrappedWorldTask;
    private WrappedTask wrappedWorldPlayersTask;

    public List<String> getWorldsNames() {
        return worlds.keySet().stream().toList();
    }
    public WorldsManager() {
        // instance is set first so that getInstance works as soon as construction begins; the
        // tasks are built before loadWorlds because it calls setWorlds on them.
        instance = this;
        this.config = new Config(TimePortals.getInstance(), "", "worlds.yml");
        this.worlds = new HashMap<>();
        this.worldsTask = new WorldsTask();
        this.worldPlayersTask = new WorldPlayersTask();
        loadWorlds();
        // The timers are scheduled after loadWorlds so that their first runs already see the world
        // list. The world task starts after 1 tick and repeats every 20 ticks; the player task
        // starts after 200 ticks and repeats every 200.
        this.wrappedWorldTask = TimePortals.getInstance().foliaLib.getScheduler().runTimer(worldsTask, 1L, 20L);
        this.wrappedWorldPlayersTask = TimePortals.getInstance().foliaLib.getScheduler().runTimer(worldPlayersTask, 200L, 200L);
    }

    public Optional<WorldData> getWorldData(String worldName) {
        // The lookup is case-sensitive, so callers must pass lowercased names.
        return Optional.ofNullable(worlds.get(worldName));
    }

    public List<WorldData> getWorldsData() {
        // Stream.toList gives an unmodifiable snapshot, so later changes to the map do not reach
        // lists that have already been handed out.
        return worlds.values().stream().toList();
    }

    public void loadWorlds() {
        // Clearing first means a world that is no longer loaded disappears after a reload.
        worlds.clear();
        String pathPrefix = "worlds.";

        for (World world : Bukkit.getWorlds()) {
            String worldName = world.getName().toLowerCase();
            if ("world".equalsIgnoreCase(worldName)) continue;

            String worldKey = pathPrefix + worldName;
            if (!config.isSet(worldKey)) {
                createDefaultWorldConfig(world);
            }

            // If WorldData throws while reading its section, the error is logged and the world is
            // left out of the map, so the listener treats that world as unrestricted.
            try {
                WorldData worldData = new WorldData(world, config);
                worlds.put(worldName, worldData);
            } catch (Exception e) {

                TimePortals.getInstance().getLogger().warning(
                        () -> String.format("Failed to load world: %s - check worlds.yml format", world.getName())
                );
            }
        }
        worldsTask.setWorlds(getWorldsData());
        worldPlayersTask.setWorlds(getWorldsData());
    }

    private void createDefaultWorldConfig(World world) {
        // The defaults leave the world reachable. isOpen is true, so handleTeleport skips both the
        // disabled check and the closed-world checks, even though ignore is true and the open and
        // close times are equal. openDate is set to the current moment, and the file is saved once
        // for each new world.
        LocalDateTime now = LocalDateTime.now();
        String path = "worlds." + world.getName().toLowerCase();

        config.set(path + ".automatic-open", false);
        config.setComments(path + ".automatic-open", "Should the portal automatically open at certain times");
        config.set(path + ".isOpen", true);
        config.setComments(path + ".isOpen", "Is the world currently open; if you set this to false along with the option: 'ignore'");
        config.set(path + ".force-closed", false);
        config.setComments(path + ".force-closed", "The world will remain closed regardless of other settings");
        config.set(path + ".openDate", DATE_TIME_FORMATTER.format(now));
        config.setComments(path + ".openDate", "The date and time when the portal will be allowed to open");
        config.set(path + ".openTime", "00:00:00");
        config.setComments(path + ".openTime", "The portal will open at this time of day");
        config.set(path + ".closeTime", "00:00:00");
        config.setComments(path + ".closeTime", "The portal will close at this time of day");
        config.set(path + ".ignore", true);
        config.setComments(path + ".ignore", "Whether this world should be skipped in processing");
        config.set(path + ".bypass-permission", String.format("timeportals.bypass.%s", world.getName().toLowerCase()));
        config.setComments(path + ".bypass-permission","Permission that allows a player to enter or teleport to the world, regardless of whether it is open or closed");
        config.save();
    }

    public Location getWorldSpawn() {
        // The first world in Bukkit's list is taken as the default; List.get throws if no world is
        // loaded.
        World world = Bukkit.getWorlds().get(0);
        return world.getSpawnLocation();
    }

    public World getDefaultWorld() {
        return Bukkit.getWorlds().get(0);
    }

    public void sendWorldOpenMessage(World w) {
        String message = Settings.WORLD_ENABLED_MESSAGE.replace("%world%", Utils.fixWorldName(w.getName()));
        Message.sendGlobalMessage(message);
    }

    public void sendWorldCloseMessage(World w) {
        String message = Settings.WORLD_DISABLED_MESSAGE.replace("%world%", Utils.fixWorldName(w.getName()));
        Message.sendGlobalMessage(message);
    }

    public static WorldsManager getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public WrappedTask getWrappedWorldTask() {
        return wrappedWorldTask;
    }
}
