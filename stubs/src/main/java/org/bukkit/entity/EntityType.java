package org.bukkit.entity;

// Stand-in for the Bukkit API.
public enum EntityType {
	PIG
}
