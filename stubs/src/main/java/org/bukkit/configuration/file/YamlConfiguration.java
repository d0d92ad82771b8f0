package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API.
public class YamlConfiguration extends FileConfiguration {

	/** A file that can't be read gives an empty configuration, and the reason on the error stream. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			Map<String, Object> map = new Yaml().load(reader);
			if (map != null) {
				config.values.putAll(map);
			}
		} catch (IOException e) {
			System.err.println("Cannot load " + file + ": " + e);
		}
		return config;
	}
}
