package org.bukkit.scheduler;

/**
 * Stand-in for the host's plugin API, not the real one: the handle of a scheduled task.
 */
public interface BukkitTask {
}
