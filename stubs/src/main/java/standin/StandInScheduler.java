// Stand-in for a Paper server's scheduler: time advances only through tick(); async tasks run on the tick too.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

final class StandInScheduler implements BukkitScheduler {
    private final StandInServer server;
    private final List<Task> tasks = new CopyOnWriteArrayList<>();
    private long currentTick;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable runnable) { return add(runnable, 0, 0); }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        return add(runnable, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable runnable, long delay, long period) {
        // A blocking task therefore stalls every later task of that tick, unlike Bukkit's separate
        // asynchronous pool.
        return runTaskTimer(plugin, runnable, delay, period);
    }

    private Task add(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    void tick() {
        currentTick++;
        for (Task task : tasks) {
            if (task.cancelled || task.next > currentTick) continue;
            if (task.period == 0) task.cancel(); else task.next += task.period;
            try {
                task.runnable.run();
            } catch (RuntimeException e) {
                server.print("[WARN] Task threw " + e);
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    private static final class Task implements BukkitTask {
        private final Runnable runnable;
        private final long period;
        private long next;
        private volatile boolean cancelled;

        Task(Runnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() { cancelled = true; }
    }
}
