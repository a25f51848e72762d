package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the host's scheduler, not the real one: the server calls tick() 20 times a second
 * on its main thread, which runs the plain tasks that are due and hands the asynchronous ones to
 * worker threads.
 */
public class TickScheduler implements BukkitScheduler {
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private final ExecutorService workers = Executors.newCachedThreadPool();
    private volatile long currentTick;

    private static final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private final boolean async;
        private long due;

        private Task(Plugin plugin, Runnable runnable, long due, long period, boolean async) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.due = due;
            this.period = period;
            this.async = async;
        }

        private void run() {
            try {
                runnable.run();
            } catch (Throwable e) {
                plugin.getLogger().log(Level.WARNING, "A task generated an exception", e);
            }
        }
    }

    private BukkitTask add(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
        Task task = new Task(plugin, runnable, currentTick + Math.max(1, delay), period, async);
        tasks.add(task);
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0, false);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period, false);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return add(plugin, task, 0, 0, true);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return add(plugin, task, delay, 0, true);
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return add(plugin, task, delay, period, true);
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.due > currentTick) {
                continue;
            }
            // A timer given period 0 runs once here; Bukkit's scheduler treats period 0 as 1 and
            // repeats it every tick.
            if (task.period > 0) {
                task.due += task.period;
            } else {
                tasks.remove(task);
            }
            if (task.async) {
                workers.execute(task::run);
            } else {
                task.run();
            }
        }
    }

    /**
     * Lets running asynchronous tasks end, for at most five seconds.
     */
    public void shutdown() throws InterruptedException {
        tasks.clear();
        workers.shutdown();
        workers.awaitTermination(5, TimeUnit.SECONDS);
    }
}
