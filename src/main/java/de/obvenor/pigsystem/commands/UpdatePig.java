/*
 * Handles /updatepig. Any sender with the configured permission, console included, starts a
 * SpigotMC update check, and the result goes back to that sender. Arguments or a missing
 * permission get the configured messages instead.
 */
package de.obvenor.pigsystem.commands;

import de.obvenor.pigsystem.PigSystem;
import de.obvenor.pigsystem.updatechecker.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class UpdatePig implements CommandExecutor{
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		
		if(args.length == 0) {
			
			// PERMISSION
			if(sender.hasPermission(PigSystem.cfg.getString("UpdatePigPermission"))) {
				
			// Asynchron, damit der Server nicht auf die Antwort wartet
			Bukkit.getScheduler().runTaskAsynchronously(PigSystem.getInstance(), new Runnable() {
				@Override
				public void run() {
			// Any exception from creating or running the checker ends in the red failure message
			// instead of escaping the task.
			try {
				
	            sender.sendMessage("§7[Updater] Suche nach Updates...");
	            // Uses the same resource id as the startup check in PigSystem.
	            UpdateChecker updater = new UpdateChecker(PigSystem.getInstance(), PigSystem.pluginid);
	                    if (updater.checkForUpdates()) {
	                            sender.sendMessage("§7[Updater] Ein Update wurde gefunden!");
	                            sender.sendMessage("§7[Updater] Bitte lade dir die neuste Version des Plugins auf SpigotMC herunter!");
	                    } else {
	                    	sender.sendMessage("§7[Updater] Momentan gibt es kein Update, du bist auf dem neusten Stand :D");
	                    }
	                } catch (Exception e) {
	                	sender.sendMessage("§c[Updater] Update-Prüfung konnte nicht fortgesetzt werden!");
	                }
				}
			});
			    
			} else {
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("prefix") + PigSystem.cfg.getString("nopermissions")));
					
			}
			
			// ZU VIELE ARGUMENTE
			} else {
			
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("prefix") + PigSystem.cfg.getString("arguments")));
				
			}
		
		// Always true, so Bukkit never adds its usage message.
		return true;
	}

}
