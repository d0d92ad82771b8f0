package org.bukkit.entity;

// Stand-in for the Bukkit API.
public interface LivingEntity extends Entity {

	void setHealth(double health);

	void setAI(boolean ai);

	Player getKiller();
}
