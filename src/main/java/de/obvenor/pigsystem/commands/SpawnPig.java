/*
 * Handles /spawnpig. A player with the configured permission gets a named pig spawned at their
 * location, with health taken from the config and its AI turned off. An optional world save and a
 * confirmation message follow. Every setting is read from PigSystem.cfg at call time, so the
 * config must already be loaded.
 */
package de.obvenor.pigsystem.commands;

import de.obvenor.pigsystem.PigSystem;
import de.obvenor.pigsystem.noaiapi.NoAiApi;
import de.obvenor.pigsystem.utils.ReflectUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class SpawnPig implements CommandExecutor, Listener {
	
	/**
	 * Holds only the most recently spawned pig, since each spawn overwrites it.
	 */
	public static Pig pig;
	
	/**
	 * Spawnt das Schwein
	 * @param loc Location
	 * @param p Spieler
	 */
	public static void onSpawnPig(Location loc, Player p) {
		
		pig = (Pig) loc.getWorld().spawnEntity(loc, EntityType.PIG);
    	pig.setCustomName(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("PigName")));
    	pig.setCustomNameVisible(true);
    	// Health must lie between 0 and the pig's maximum health, otherwise Bukkit's setHealth
    	// throws.
    	pig.setHealth(PigSystem.cfg.getDouble("Health"));
    	
    	// VERSION
		if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R1")) {
			
		// The 1.8 packages go through NoAiApi, while 1.9 to 1.14 use setAI. On any other version
		// the pig keeps its AI.
		NoAiApi.setAiEnabled(pig, false);
			
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R2")) {
			
		NoAiApi.setAiEnabled(pig, false);
				
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_8_R3")) {
			
		NoAiApi.setAiEnabled(pig, false);
			
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_9_R1")) {
				
		pig.setAI(false);
				
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_9_R2")) {
		  
		pig.setAI(false);
		  
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_10_R1")) {
		  
		pig.setAI(false);
		  
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_11_R1")) {
		  
		pig.setAI(false);
		  
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_12_R1")) {
		  
		pig.setAI(false);
		  
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_13_R1")) {
				
		pig.setAI(false);
				 
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_13_R2")) {
			 
		pig.setAI(false);
				
		} else if(ReflectUtils.getVersion().equalsIgnoreCase("v1_14_R1")) {
			 
		pig.setAI(false);
				
		}
		
	}
	
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Rejects any non-player sender, because the pig spawns at the sender's location.
		if(!(sender instanceof Player)) {
			sender.sendMessage("§cNur ein Spieler kann das Schwein spawnen!");
			return true;
		}
		Player p = (Player) sender;
	
		
		if(args.length == 0) {
			
			if(p.hasPermission(PigSystem.cfg.getString("SpawnPigPermission"))) {
				
	        onSpawnPig(p.getLocation(), p);
	        
	        // WORLDS
	        if(PigSystem.cfg.getBoolean("SaveWorlds")) {
	        // SaveWorld must name a loaded world, as getWorld returns null otherwise.
	        Bukkit.getServer().getWorld(PigSystem.cfg.getString("SaveWorld")).save();
	        }
	        
	        // MESSAGE
	        p.sendMessage(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("prefix") + PigSystem.cfg.getString("SpawnMessage")));
	        
			} else {
				
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("prefix") + PigSystem.cfg.getString("nopermissions")));
					
			}
				
		} else {
			
			
			// Any argument at all gets the arguments message, since the command takes none.
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("prefix") + PigSystem.cfg.getString("arguments")));
			
			
		}
		
		// Always true, so Bukkit never prints the usage text.
		return true;
	}

}
