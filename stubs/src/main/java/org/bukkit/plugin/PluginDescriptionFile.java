package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

// Stand-in for the Bukkit API.
/** The plug-in's plugin.yml. */
public class PluginDescriptionFile {

	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream stream) {
		map = new Yaml().load(stream);
	}

	public String getName() {
		// A missing key throws NullPointerException; Bukkit rejects such a file.
		return map.get("name").toString();
	}

	public String getVersion() {
		return map.get("version").toString();
	}

	@SuppressWarnings("unchecked")
	public List<String> getAuthors() {
		return (List<String>) map.get("authors");
	}

	public String getMain() {
		return map.get("main").toString();
	}

	/** Each command's name with its entries, usage among them. */
	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) map.get("commands");
	}
}
