/*
 * Plugin entry point. onLoad prints a loading banner. onEnable stores the instance, registers the
 * two commands and the listeners, derives the server version string and reads config.yml into the
 * static cfg. It then prints a status banner and runs one update check. The static fields are the
 * shared state the command classes read, so cfg and instance are usable only after onEnable has
 * run. onDisable only prints a shutdown banner.
 */
package de.obvenor.pigsystem;

import de.obvenor.pigsystem.commands.SpawnPig;
import de.obvenor.pigsystem.commands.UpdatePig;
import de.obvenor.pigsystem.listener.EntityDeathListener;
import de.obvenor.pigsystem.listener.PlayerJoinListener;
import de.obvenor.pigsystem.updatechecker.UpdateChecker;
import de.obvenor.pigsystem.utils.ReflectUtils;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class PigSystem extends JavaPlugin{
	
	/**
	 * Resource id on SpigotMC, for the update check at startup and in UpdatePig.
	 */
	public static final int pluginid = 65258;

	/**
	 * Path of config.yml, set by loadConfig.
	 */
	public static File file;
	/**
	 * Parsed config that the commands read each time they run; it stays null until loadConfig runs
	 * in onEnable.
	 */
	public static FileConfiguration cfg;
	public static File location;
	public static FileConfiguration loc;
	/**
	 * Set by loadVersion to the server package name without its leading v, or to a red warning
	 * text when the version is not in its list.
	 */
	public static String version;
	/**
	 * Assigned first in onEnable, so it is still null while onLoad runs.
	 */
	public static PigSystem instance;
	
	/**
	 * Wird aufgerufen sobald das Plugin geladen wird
	 */
	public void onLoad() {
		
		// The elapsed time printed below covers only the console output in between, since onLoad
		// does nothing else.
		long startMillis = System.currentTimeMillis();
		
		// Ausgibt die Info's in die Console.
		Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Version§8: §a" + this.getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Plugin-State§8: §a§lLOADING");
		Bukkit.getConsoleSender().sendMessage("§7");
		// getAuthors() returns a list whose toString looks like [A, B], so stripping the brackets
		// prints A, B.
		Bukkit.getConsoleSender().sendMessage("§7Plugin von: §e" + this.getDescription().getAuthors().toString().replace("[", "").replace("]", ""));
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Das Plugin wurde in §e" + (System.currentTimeMillis() - startMillis) + "ms §7geladen");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		
	}

	
	/**
	 * Wird aufgerufen wenn das Plugin gestartet wird
	 */
	public void onEnable() {
		
		long startMillis = System.currentTimeMillis();
		// Set before anything else because the update check below passes instance and UpdatePig
		// fetches it through getInstance.
		instance = this;
		
		// INIT
		init();
		// loadVersion and loadConfig must finish before the banner, which prints version and reads
		// DropXp and RespawnDelay from cfg.
		loadVersion();
		loadConfig();
		
		// Ausgibt die Info's in die Console.
		Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§aScanne Minecraft-Version...");
		Bukkit.getConsoleSender().sendMessage("§7");
		// With an unlisted server version, version holds the warning text, so these lines print
		// that warning where the version would go.
		Bukkit.getConsoleSender().sendMessage("§aLade Minecraft-Version " + version + "...");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§aDie Version " + version + " wurde erfolgreich geladen...");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Lade config.yml...");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Die config.yml wurde erfolgreich geladen...");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Version§8: §a" + this.getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Plugin-State§8: §a§lENABLED");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7DropXP: §e" + cfg.getBoolean("DropXp"));
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7RespawnDelay: §e" + cfg.getBoolean("RespawnDelay"));
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Plugin von: §e" + this.getDescription().getAuthors().toString().replace("[", "").replace("]", ""));
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Das Plugin wurde in §e" + (System.currentTimeMillis() - startMillis) + "ms §7gestartet");
		Bukkit.getConsoleSender().sendMessage("§7");
		
		// Update-Checker
        try {
					   // The check runs on the main thread while the plugin enables. Any exception
					   // from it becomes one console line, and startup continues.
					   Bukkit.getConsoleSender().sendMessage("§7[Updater] Suche nach Updates...");
                       Bukkit.getConsoleSender().sendMessage("§7");
                       UpdateChecker updater = new UpdateChecker(instance, pluginid);
                               if (updater.checkForUpdates()) {
                                       Bukkit.getConsoleSender().sendMessage("§7[Updater] Ein Update wurde gefunden!");
                                       Bukkit.getConsoleSender().sendMessage("§7");
                                       Bukkit.getConsoleSender().sendMessage("§7[Updater] Bitte lade dir die neuste Version des Plugins auf SpigotMC herunter!");
                                       Bukkit.getConsoleSender().sendMessage("§7");
                               } else {
                            	   Bukkit.getConsoleSender().sendMessage("§7[Updater] Momentan gibt es kein Update, du bist auf dem neusten Stand :D");
                            	   Bukkit.getConsoleSender().sendMessage("§7");
                               }
                           } catch (Exception e) {
                        	   Bukkit.getConsoleSender().sendMessage("§7[Updater] Update-Prüfung konnte nicht fortgesetzt werden!");
                        	   Bukkit.getConsoleSender().sendMessage("§7");
                           }
        
        Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		
	}
	
	
	/**
	 * Hier werden Befehle & Listener registriert
	 */
	public void init() {
		
		 // COMMANDS
		 getCommand("spawnpig").setExecutor(new SpawnPig());
		 getCommand("updatepig").setExecutor(new UpdatePig());
		 
		 // EVENTS
		 getServer().getPluginManager().registerEvents(new SpawnPig(), this);
		 getServer().getPluginManager().registerEvents(new PlayerJoinListener(), this);
		 getServer().getPluginManager().registerEvents(new EntityDeathListener(), this);

		
	}
	
	
	/**
	 * Lädt die Config
	 */
	public void loadConfig() {
		
		// Copies the bundled config.yml into the data folder only when it is not there yet, so the
		// file read next exists on a first start.
		this.saveDefaultConfig();
        // cfg is parsed from this path with YamlConfiguration instead of through getConfig(), and
        // only here, so later edits to the file take effect on the next enable.
        file = new File("plugins/PigSystem/", "config.yml");
        cfg = YamlConfiguration.loadConfiguration(file);
        
    }
	

	/**
	 * Wird aufgerufen wenn das Plugin gestoppt wird
	 */
	public void onDisable() {
		
		// As in onLoad, the measured time covers only the banner output.
		long stoppMillis = System.currentTimeMillis();
		
		// Ausgibt die Info's in die Console.
		Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Version§8: §a" + this.getDescription().getVersion());
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Plugin-State§8: §c§lDISABLED");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Plugin von: §e" + this.getDescription().getAuthors().toString().replace("[", "").replace("]", ""));
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§7Das Plugin wurde in §e" + (System.currentTimeMillis() - stoppMillis) + "ms §7gestoppt");
		Bukkit.getConsoleSender().sendMessage("§7");
		Bukkit.getConsoleSender().sendMessage("§8========== [ §aPigSystem §8] ==========");
		
	}

	
	/**
	 * Lädt die kompatibele Minecraft-Version
	 */
	public void loadVersion() {
		
		// Compares the package version case-insensitively and stores it without the leading v, so
		// v1_12_R1 becomes 1_12_R1. ReflectUtils.getVersion() is called again for each branch
		// tried.
		if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R1")) {
			version = "1_8_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R2")) {
			version = "1_8_R2";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R3")) {
			version = "1_8_R3";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_9_R1")) {
			version = "1_9_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_9_R2")) {
			version = "1_9_R2";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_10_R1")) {
			version = "1_10_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_11_R1")) {
			version = "1_11_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_12_R1")) {
			version = "1_12_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_13_R1")) {
			version = "1_13_R1";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_13_R2")) {
			version = "1_13_R2";
			} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_14_R1")) {
				version = "1_14_R1";
			} else {
			// Any other server version ends up here. The text carries a colour code because
			// onEnable prints it straight to the console.
			version = "§cDiese Minecraft-Version könnte möglicherweise nicht kompatibel mit dem Plugin sein!";
			}

	}
	
	/**
	 * Gibt die Instanz der main-Klasse zurück
	 */
	public static PigSystem getInstance() {
		
		// Returns null before onEnable has run.
		return instance;
		
	}
	 
}
