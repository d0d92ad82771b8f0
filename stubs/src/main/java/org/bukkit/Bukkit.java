package org.bukkit;

import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.scheduler.BukkitScheduler;

// Stand-in for the Bukkit API.
public final class Bukkit {

	private static Server server;

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces any earlier server, whereas Bukkit throws on a second call.
	 */
	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}
}
