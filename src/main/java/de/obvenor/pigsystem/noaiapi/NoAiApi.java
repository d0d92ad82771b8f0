package de.obvenor.pigsystem.noaiapi;

import de.obvenor.pigsystem.utils.ReflectUtils;

import org.bukkit.entity.Entity;

/**
 * Schaltet die KI eines Entities auf 1.8-Servern, deren API kein setAI hat, über den NBT-Tag
 * NoAI. Die Server-Klassen werden zur Laufzeit per Reflection gesucht.
 */
public class NoAiApi {
	
	/**
	 * Setzt NoAI auf 0 (KI an) oder 1 (KI aus)
	 * @param entity Entity
	 * @param enabled KI an
	 */
	public static void setAiEnabled(Entity entity, boolean enabled) {
		
		try {
			// Das Entity des Servers hinter dem Bukkit-Entity
			Object handle = entity.getClass().getMethod("getHandle").invoke(entity);
			// The class name carries the server's version tag, e.g.
			// net.minecraft.server.v1_14_R1.NBTTagCompound for the tag v1_14_R1.
			Class<?> nbtClass = Class.forName("net.minecraft.server." + ReflectUtils.getVersion() + ".NBTTagCompound");
			Object tag = handle.getClass().getMethod("getNBTTag").invoke(handle);
			if (tag == null) {
				// A null tag is replaced by an empty one so that c has a tag to fill.
				tag = nbtClass.getConstructor().newInstance();
			}
			// c liest die Daten des Entities in den Tag, f schreibt den Tag zurück ins Entity
			handle.getClass().getMethod("c", nbtClass).invoke(handle, tag);
			nbtClass.getMethod("setInt", String.class, int.class).invoke(tag, "NoAI", enabled ? 0 : 1);
			handle.getClass().getMethod("f", nbtClass).invoke(handle, tag);
		} catch (ReflectiveOperationException e) {
			// Any missing class or method ends here as an unchecked exception.
			throw new IllegalStateException("NoAI konnte nicht gesetzt werden", e);
		}
		
	}

}
