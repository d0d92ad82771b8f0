package org.bukkit.entity;

// Stand-in for the Bukkit API.
public interface Pig extends LivingEntity {
}
