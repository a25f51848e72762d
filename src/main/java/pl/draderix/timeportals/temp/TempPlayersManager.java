/*
 * Keeps an in-memory map of player UUIDs to remembered locations and mirrors it in
 * players-locations.yml, where each entry sits under players.<uuid>.<name>.location. The
 * constructor registers the shared instance and loads the file. addPlayer only changes memory,
 * while the save methods and removePlayer write the file. Every file write holds the lock on the
 * config object, so the async tasks and the blocking save never write at once. The async tasks
 * re-check the map inside that lock, so a later change in memory wins over an older queued write.
 */
package pl.draderix.timeportals.temp;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

import pl.draderix.api.config.Config;
import pl.draderix.timeportals.TimePortals;

public class TempPlayersManager
{
    /**
     * Set by the constructor, so getInstance returns null until a manager is built, and the newest
     * one after that.
     */
    private static TempPlayersManager instance;
    /**
     * A concurrent map, because the async save and remove tasks read it while other threads change
     * it.
     */
    private final ConcurrentHashMap<UUID, TempPlayer> tempPlayers;
    private final Config config;

    public TempPlayersManager()
    {
        instance = this;
        this.tempPlayers = new ConcurrentHashMap<>();
        this.config = new Config(TimePortals.getInstance(), "", "players-locations.yml");
        load();
    }

    /**
     * Adds entries from the file to the map without clearing it first, so calling it again only
     * adds or replaces entries.
     */
    public void load()
    {
        if (!config.isSet("players"))
        {
            return;
        }
        ConfigurationSection playersSection = config.getConfigurationSection("players");
        if (playersSection == null)
        {
            return;
        }
        for (String uuidKey : playersSection.getKeys(false))
        {
            try
            {
                UUID playerUniqueId = UUID.fromString(uuidKey);
                Player player = Bukkit.getPlayer(playerUniqueId);
                // A player already online in the world named "world" gets no entry here.
                if (player != null && player.isOnline() && "world".equals(player.getLocation().getWorld().getName()))
                {
                    continue;
                }
                ConfigurationSection playerSection = playersSection.getConfigurationSection(uuidKey);
                if (playerSection == null)
                {
                    continue;
                }
                Set<String> playerNames = playerSection.getKeys(false);
                if (playerNames.isEmpty())
                {
                    continue;
                }
                // Only the first name key under the UUID is used; the save methods clear the UUID
                // section before writing, so they leave just one name there.
                String playerName = playerNames.iterator().next();
                // An entry with no location at this path is skipped without a warning.
                Location location = config.getLocation("players." + uuidKey + "." + playerName + ".location");
                if (location != null)
                {
                    tempPlayers.put(playerUniqueId, new TempPlayer(playerUniqueId, playerName, location));
                    TimePortals.getInstance().getLogger().info("Loaded player: " + playerName + " at " + location.getWorld().getName());
                }
            } catch (IllegalArgumentException e)
            {
                // Reached when UUID.fromString rejects the key; the loop goes on with the next
                // key.
                TimePortals.getInstance().getLogger().warning("Invalid UUID in config: " + uuidKey);
            } catch (Exception e)
            {
                // Any other failure for one entry is logged and does not stop the remaining
                // entries.
                TimePortals.getInstance().getLogger().warning("Error loading player data for " + uuidKey + ": " + e.getMessage());
            }
        }
    }

    public boolean hasPlayer(Player player)
    {
        return tempPlayers.containsKey(player.getUniqueId());
    }

    public Optional<TempPlayer> getPlayer(Player player)
    {
        return Optional.ofNullable(tempPlayers.get(player.getUniqueId()));
    }

    /**
     * Drops the player from memory at once and deletes their file section on an async task;
     * nothing happens when the player is not in the map.
     */
    public void removePlayer(Player player)
    {
        final UUID playerId = player.getUniqueId();
        if (!tempPlayers.containsKey(playerId))
        {
            return;
        }
        tempPlayers.remove(playerId);
        TimePortals.getInstance().foliaLib.getScheduler().runAsync(task ->
        {
            // One task at a time writes the file, and a player added again since is left to the
            // save that came with it.
            synchronized (config)
            {
                try
                {
                    if (!config.isSet("players") || tempPlayers.containsKey(playerId))
                    {
                        return;
                    }
                    ConfigurationSection playersSection = config.getConfigurationSection("players");
                    if (playersSection == null)
                    {
                        return;
                    }
                    String uuidString = playerId.toString();
                    // The file is saved only when the UUID section exists, so removing a player
                    // who was never written saves nothing.
                    if (playersSection.contains(uuidString))
                    {
                        playersSection.set(uuidString, null);
                        config.save();
                        TimePortals.getInstance().getLogger().info("Removed player data: " + player.getName());
                    }
                } catch (Exception e)
                {
                    TimePortals.getInstance().getLogger().warning("Failed to remove player data: " + e.getMessage());
                }
            }
        });
    }


    /**
     * Changes memory only; the entry reaches the file through one of the save methods or
     * savePlayers.
     */
    public void addPlayer(TempPlayer tempPlayer)
    {
        tempPlayers.put(tempPlayer.playerUniqueId(), tempPlayer);
    }


    /**
     * Returns before the write happens; the task writes the entry only if the map still holds this
     * exact record.
     */
    public void savePlayerLastLocAsync(TempPlayer tempPlayer)
    {
        TimePortals.getInstance().foliaLib.getScheduler().runAsync(task ->
        {
            // A location replaced or removed in memory since is not written back.
            synchronized (config)
            {
                try
                {
                    // The != compares references, so a new TempPlayer with equal fields still
                    // counts as a replacement and this write is skipped.
                    if (tempPlayers.get(tempPlayer.playerUniqueId()) != tempPlayer)
                    {
                        return;
                    }
                    // The player name is part of the key, so the UUID's section is cleared first
                    // and an older name key does not stay beside the new one.
                    config.set("players." + tempPlayer.playerUniqueId(), null);
                    config.set("players." + tempPlayer.playerUniqueId() + "." + tempPlayer.playerName() + ".location", tempPlayer.lastLocation());
                    config.save();
                } catch (Exception e)
                {
                    TimePortals.getInstance().getLogger().warning("Failed to save player location: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Blocking form of the same write, without the map check, so it writes the given record even
     * if the map holds another one or none; it waits for any async write that holds the lock.
     */
    public void savePlayerLastLoc(TempPlayer tempPlayer)
    {
        synchronized (config)
        {
            try
            {
                config.set("players." + tempPlayer.playerUniqueId(), null);
                config.set("players." + tempPlayer.playerUniqueId() + "." + tempPlayer.playerName() + ".location", tempPlayer.lastLocation());
                config.save();
            } catch (Exception e)
            {
                TimePortals.getInstance().getLogger().warning("Failed to save player location: " + e.getMessage());
            }
        }
    }

    /**
     * Writes each entry through savePlayerLastLoc on the calling thread, saving the whole file
     * once per player; an empty map writes nothing.
     */
    public void savePlayers()
    {
        if (tempPlayers.isEmpty())
        {
            return;
        }
        tempPlayers.values().forEach(this::savePlayerLastLoc);
    }

    public static TempPlayersManager getInstance()
    {
        return instance;
    }
}
