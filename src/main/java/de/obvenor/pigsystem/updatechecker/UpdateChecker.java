package de.obvenor.pigsystem.updatechecker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.plugin.java.JavaPlugin;

public class UpdateChecker {
	
	/**
	 * SpigotMC gibt die neuste Version einer Ressource als Text zurück; die JVM-Property
	 * pigsystem.updateurl ersetzt den Text vor der Id (z.B. file:/pfad/latest-).
	 */
	private static final String UPDATE_URL = "https://api.spigotmc.org/legacy/update.php?resource=";
	
	private final JavaPlugin plugin;
	private final int resourceId;
	
	public UpdateChecker(JavaPlugin plugin, int resourceId) {
		
		this.plugin = plugin;
		this.resourceId = resourceId;
		
	}
	
	/**
	 * Gibt true zurück, wenn die neuste Version eine andere als die des Plugins ist
	 * @throws IOException wenn die neuste Version nicht gelesen werden kann
	 */
	public boolean checkForUpdates() throws IOException {
		
		// The id is appended to the base. Resource 65258 gives ...update.php?resource=65258, and
		// the property file:/dir/latest- gives the file latest-65258.
		URLConnection connection = new URL(System.getProperty("pigsystem.updateurl", UPDATE_URL) + resourceId).openConnection();
		// A host that accepts but never answers ends the read in an IOException after 5 seconds
		// instead of blocking.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
			String latest = reader.readLine();
			if (latest == null) {
				throw new IOException("Keine Version erhalten");
			}
			// Any difference counts as an update, even an older remote version; trim drops
			// surrounding spaces.
			return !latest.trim().equals(plugin.getDescription().getVersion());
		}
		
	}

}
