package org.bukkit;

// Stand-in for the Bukkit API.
public enum ChatColor {
	;

	/** The alternate character before a colour or format code (0-9, a-f, k-o, r) becomes §. */
	public static String translateAlternateColorCodes(char altColorChar, String text) {
		// Keeps the code's case; Bukkit lowercases it.
		return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "([0-9a-fk-or])", "§$1");
	}
}
