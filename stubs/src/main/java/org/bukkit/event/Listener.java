package org.bukkit.event;

/**
 * Stand-in for the host's plugin API, not the real one: a holder of @EventHandler methods.
 */
public interface Listener {
}
