package de.obvenor.pigsystem.listener;

import de.obvenor.pigsystem.PigSystem;
import de.obvenor.pigsystem.commands.UpdatePig;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Sagt einem Spieler mit der UpdatePigPermission beim Betreten, ob es ein Update gibt, wie
 * /updatepig
 */
public class PlayerJoinListener implements Listener {

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		if (p.hasPermission(PigSystem.cfg.getString("UpdatePigPermission"))) {
			// Runs the /updatepig command for the joining player, so the player gets exactly the
			// messages the command gives.
			new UpdatePig().onCommand(p, PigSystem.getInstance().getCommand("updatepig"), "updatepig", new String[0]);
		}
	}
}
