package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;

// Stand-in for the Bukkit API.
public interface Player extends LivingEntity, CommandSender {

	ItemStack getItemInHand();
}
