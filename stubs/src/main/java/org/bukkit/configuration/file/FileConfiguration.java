package org.bukkit.configuration.file;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Bukkit API.
/** Top-level keys only; a missing key gives null, false or 0. */
public abstract class FileConfiguration {

	protected final Map<String, Object> values = new HashMap<>();

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(values.get(path));
	}

	public int getInt(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public double getDouble(String path) {
		Object value = values.get(path);
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}
}
