package org.bukkit.event;

/**
 * Stand-in for the host's plugin API, not the real one: handlers run from LOWEST to MONITOR.
 */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
