package org.bukkit;

// Stand-in for the Bukkit API.
public enum Material {
	AIR, PORKCHOP, GOLD_INGOT, STICK;

	/** The material of exactly this name, or null. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
