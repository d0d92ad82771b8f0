package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

// Stand-in for the Bukkit API.
public interface Server {

	PluginManager getPluginManager();

	World getWorld(String name);

	ConsoleCommandSender getConsoleSender();

	BukkitScheduler getScheduler();
}
