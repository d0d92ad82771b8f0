package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

// Stand-in for the Bukkit API.
public interface BukkitScheduler {

	/** Runs the task on the server thread after delay ticks; returns the task's id. */
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay);

	/** Runs the task off the server thread. */
	BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
}
