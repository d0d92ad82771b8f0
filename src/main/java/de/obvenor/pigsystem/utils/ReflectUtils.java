package de.obvenor.pigsystem.utils;

import org.bukkit.Bukkit;

public class ReflectUtils {
	
	/**
	 * Gibt den Versions-Tag des Servers zurück, z.B. "v1_14_R1", aus dem Paket der Server-Klasse
	 * (org.bukkit.craftbukkit.v1_14_R1)
	 */
	public static String getVersion() {
		
		String name = Bukkit.getServer().getClass().getPackage().getName();
		// No dot gives -1 + 1 = 0, so the whole name is returned.
		return name.substring(name.lastIndexOf('.') + 1);
		
	}

}
