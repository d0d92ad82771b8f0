package org.bukkit.scheduler;

// Stand-in for the Bukkit API.
public interface BukkitTask {
}
