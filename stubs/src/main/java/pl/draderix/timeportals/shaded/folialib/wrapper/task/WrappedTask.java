package pl.draderix.timeportals.shaded.folialib.wrapper.task;

import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for the scheduling library the plugin shades, not the real one: the handle of a task
 * scheduled through it.
 */
public record WrappedTask(BukkitTask task) {
}
