package pl.draderix.timeportals.shaded.folialib;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

import pl.draderix.timeportals.shaded.folialib.wrapper.task.WrappedTask;

/**
 * Stand-in for the scheduling library the plugin shades, not the real one: every call is handed on
 * to the server's scheduler. Delays and periods are in ticks, 20 a second.
 */
public class FoliaLib {
    private final JavaPlugin plugin;
    private final Scheduler scheduler = new Scheduler();

    public FoliaLib(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public class Scheduler {
        /**
         * Runs on the main thread.
         */
        public WrappedTask runTimer(Runnable task, long delay, long period) {
            return new WrappedTask(Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period));
        }

        public WrappedTask runTimerAsync(Runnable task, long delay, long period) {
            return new WrappedTask(Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, task, delay, period));
        }

        /**
         * The task is handed its own handle.
         */
        public void runAsync(Consumer<WrappedTask> task) {
            WrappedTask[] wrapped = new WrappedTask[1];
            wrapped[0] = new WrappedTask(Bukkit.getScheduler().runTaskAsynchronously(plugin, () -> task.accept(wrapped[0])));
        }

        public void runLaterAsync(Runnable task, long delay) {
            Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, task, delay);
        }

        public void cancelAllTasks() {
            Bukkit.getScheduler().cancelTasks(plugin);
        }
    }
}
