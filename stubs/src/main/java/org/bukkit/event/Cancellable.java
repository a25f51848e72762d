package org.bukkit.event;

/**
 * Stand-in for the host's plugin API, not the real one: an event a listener can stop.
 */
public interface Cancellable {
    boolean isCancelled();

    void setCancelled(boolean cancel);
}
