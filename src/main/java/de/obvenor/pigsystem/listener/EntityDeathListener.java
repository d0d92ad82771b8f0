/*
 * Handles entity deaths so that a pig bearing the configured name drops only the configured item
 * stack, optionally gives no experience, and is replaced through SpawnPig.onSpawnPig, either at
 * once or after a scheduled delay. The dying pig is stored in the shared static SpawnPig.pig,
 * which every later step reads.
 */
package de.obvenor.pigsystem.listener;

import de.obvenor.pigsystem.PigSystem;
import de.obvenor.pigsystem.commands.SpawnPig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;

public class EntityDeathListener implements Listener {

    @EventHandler
    public void onPigDeath(EntityDeathEvent e) {
        if (!(e.getEntity() instanceof Pig)) return;
        SpawnPig.pig = (Pig) e.getEntity();
        // The place is taken now, because later spawns and deaths overwrite SpawnPig.pig.
        final Location place = SpawnPig.pig.getLocation();
        // The config name is compared after translating '&' colour codes, so a value such as
        // "&cPig" matches the red name the pig shows; unnamed pigs fail the null check and keep
        // normal drops.
        if (SpawnPig.pig.getCustomName() != null && SpawnPig.pig.getCustomName().equals(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("PigName")))) {
            // Vanilla drops are cleared so only the configured loot falls.
            e.getDrops().clear();
            ItemStack loot = new ItemStack(Material.getMaterial(PigSystem.cfg.getString("DropItem")),
                    PigSystem.cfg.getInt("NumberOfItems"));
            SpawnPig.pig.getWorld().dropItemNaturally(SpawnPig.pig.getLocation(), loot);
            if (!PigSystem.cfg.getBoolean("DropXp"))
                if (SpawnPig.pig.getCustomName().equals(ChatColor.translateAlternateColorCodes('&', PigSystem.cfg.getString("PigName")))) {
                    // Experience is zeroed only when DropXp is false; otherwise the event's
                    // default stays.
                    e.setDroppedExp(0);
                }
            // A permitted player using the kill item removes the pig without a respawn
            Player p = SpawnPig.pig.getKiller();
            if (p != null && p.hasPermission(PigSystem.cfg.getString("RemovePigPermission"))) {
                if (p.getItemInHand().getType() == Material.getMaterial(PigSystem.cfg.getString("KillItem"))) {
                    return;
                }
            }
            if (PigSystem.cfg.getBoolean("RespawnDelay")) {
                // RespawnTime counts server ticks, so a value of 20 waits about one second at the
                // usual 20 ticks per second.
                Bukkit.getScheduler().scheduleSyncDelayedTask(PigSystem.getInstance(), new Runnable() {
                    @Override
                    public void run() {
                        SpawnPig.onSpawnPig(place, null);
                    }


                }, PigSystem.cfg.getInt("RespawnTime"));
            } else {
                // Without a delay the pig's location is read directly, since nothing can replace
                // SpawnPig.pig before this line runs.
                SpawnPig.onSpawnPig(SpawnPig.pig.getLocation(), null);
            }
        }
    }
}
