package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

// Stand-in for the Bukkit API.
public abstract class JavaPlugin implements Plugin {

	private PluginDescriptionFile description;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server right after it creates the plug-in, before onLoad. */
	public final void init(PluginDescriptionFile description) {
		this.description = description;
		// No usage gives "" and no message; Bukkit sends /name.
		description.getCommands().forEach((name, entries) -> commands.put(name, new PluginCommand(String.valueOf(entries.getOrDefault("usage", "")))));
	}

	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** The command of this name from plugin.yml, or null. */
	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	/** Copies the jar's config.yml to plugins/<name>/config.yml when no file is there yet. */
	public void saveDefaultConfig() {
		File file = new File("plugins/" + description.getName(), "config.yml");
		if (file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			// No config.yml in the jar: NullPointerException here, IllegalArgumentException in
			// Bukkit.
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
