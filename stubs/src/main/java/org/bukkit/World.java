package org.bukkit;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

// Stand-in for the Bukkit API.
public interface World {

	Entity spawnEntity(Location location, EntityType type);

	Item dropItemNaturally(Location location, ItemStack item);

	void save();
}
