package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * Stand-in for the host's plugin API, not the real one: a world is a name and a spawn point; its
 * players are the online players whose location lies in it.
 */
public class World {
    private final Server server;
    private final String name;

    World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * A copy, so players can be moved out while the caller walks it.
     */
    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(player -> player.getLocation().getWorld() == this).toList();
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }
}
