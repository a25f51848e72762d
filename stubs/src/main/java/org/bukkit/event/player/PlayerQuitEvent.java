package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in for the host's plugin API, not the real one: fired while a leaving player is still
 * online.
 */
public class PlayerQuitEvent extends PlayerEvent {
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
