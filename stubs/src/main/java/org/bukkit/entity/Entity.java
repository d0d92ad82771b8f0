package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

// Stand-in for the Bukkit API.
public interface Entity {

	Location getLocation();

	World getWorld();

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean flag);
}
