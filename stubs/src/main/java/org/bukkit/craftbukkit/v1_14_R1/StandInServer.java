package org.bukkit.craftbukkit.v1_14_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Pig;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Stand-in for a Minecraft server: it loads the plug-ins, has one world and runs console lines,
 * printing each message and effect. Its package gives the version tag v1_14_R1.
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {

	private final PrintStream out;
	private final World world = new StandInWorld();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final Map<String, PlayerEntity> players = new LinkedHashMap<>();
	private final List<PigEntity> livingPigs = new ArrayList<>();
	private final Map<Runnable, Long> tasks = new LinkedHashMap<>();
	private final List<Thread> asyncTasks = new ArrayList<>();
	private long tick;
	private int lastId;
	private int lastTaskId;

	public StandInServer(PrintStream out) {
		this.out = out;
		Bukkit.setServer(this);
	}

	/** Run from the server folder: loads plugins/*.jar, then reads console lines until stop. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
		StandInServer server = new StandInServer(out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		ClassLoader[] loaders = new ClassLoader[jars == null ? 0 : jars.length];
		for (int i = 0; i < loaders.length; i++) {
			loaders[i] = new URLClassLoader(new URL[] {jars[i].toURI().toURL()}, StandInServer.class.getClassLoader());
		}
		server.start(loaders);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			server.run(line);
		}
		server.stop();
	}

	/** Loads the plug-in whose plugin.yml each class loader holds: onLoad for each, then onEnable. */
	public void start(ClassLoader... loaders) throws ReflectiveOperationException {
		for (ClassLoader loader : loaders) {
			PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
			JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
			plugin.init(description);
			plugins.add(plugin);
			plugin.onLoad();
		}
		plugins.forEach(JavaPlugin::onEnable);
	}

	public void stop() {
		// Only calls onDisable: listeners and scheduled tasks stay. Bukkit's disabling unregisters
		// a plug-in's listeners and cancels its tasks.
		plugins.forEach(JavaPlugin::onDisable);
	}

	/**
	 * One console line: join NAME [op], [NAME] /COMMAND ARGS..., NAME hold MATERIAL, NAME kill,
	 * tick N.
	 */
	public void run(String line) {
		String[] words = line.trim().split(" +");
		PlayerEntity player = players.get(words[0]);
		try {
			if (words[0].equals("join")) {
				player = new PlayerEntity(words[1], words.length > 2 && words[2].equals("op"));
				players.put(player.name, player);
				out.println(player.name + " joined the game");
				callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("tick")) {
				tick(Long.parseLong(words[1]));
			} else if (words[0].startsWith("/")) {
				command(this, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			} else if (player == null || words.length < 2) {
				out.println("Unknown line: " + line);
			} else if (words[1].startsWith("/")) {
				command(player, words[1].substring(1), Arrays.copyOfRange(words, 2, words.length));
			} else if (words[1].equals("hold")) {
				player.hand = new ItemStack(Material.valueOf(words[2]), 1);
			} else if (words[1].equals("kill")) {
				kill(player);
			} else {
				out.println("Unknown line: " + line);
			}
		} catch (RuntimeException e) {
			out.println("Error: " + e);
		}
	}

	private void command(CommandSender sender, String name, String[] args) {
		for (JavaPlugin plugin : plugins) {
			PluginCommand command = plugin.getCommand(name);
			if (command != null) {
				command.execute(sender, name, args);
				return;
			}
		}
		out.println("Unknown command: " + name);
	}

	/** The newest living pig dies by the killer's hand; its loot is 1 PORKCHOP and 1 XP. */
	private void kill(PlayerEntity killer) {
		if (livingPigs.isEmpty()) {
			out.println("No living pig");
			return;
		}
		PigEntity pig = livingPigs.remove(livingPigs.size() - 1);
		pig.killer = killer;
		out.println("* " + pig + " dead");
		EntityDeathEvent event = new EntityDeathEvent(pig, new ArrayList<>(Collections.singletonList(new ItemStack(Material.PORKCHOP, 1))), 1);
		callEvent(event);
		for (ItemStack drop : event.getDrops()) {
			world.dropItemNaturally(pig.getLocation(), drop);
		}
		if (event.getDroppedExp() > 0) {
			out.println("* " + event.getDroppedExp() + " XP dropped at " + pig.getLocation());
		}
	}

	private void tick(long count) {
		for (long i = 0; i < count; i++) {
			tick++;
			List<Runnable> due = new ArrayList<>();
			tasks.entrySet().removeIf(task -> task.getValue() <= tick && due.add(task.getKey()));
			due.forEach(Runnable::run);
		}
	}

	/** Runs each method of a listener that is marked @EventHandler and takes this event's type. */
	private void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0] == event.getClass()) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
					}
				}
			}
		}
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public World getWorld(String name) {
		return name.equals("world") ? world : null;
	}

	@Override
	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		// Keyed by the Runnable, so scheduling the same one again replaces its earlier run,
		// whereas Bukkit schedules each call as its own task.
		tasks.put(task, tick + delay);
		return ++lastTaskId;
	}

	@Override
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
		Thread thread = new Thread(task);
		asyncTasks.add(thread);
		thread.start();
		return new BukkitTask() {
		};
	}

	/** Waits for the async tasks. */
	public void awaitAsyncTasks() throws InterruptedException {
		for (Thread thread : asyncTasks) {
			thread.join();
		}
	}

	@Override
	public void sendMessage(String message) {
		out.println(message);
	}

	@Override
	public boolean hasPermission(String name) {
		return true;
	}

	private class StandInWorld implements World {

		@Override
		public Entity spawnEntity(Location location, EntityType type) {
			// Every type gives a pig here, unlike Bukkit, which spawns the given EntityType.
			PigEntity pig = new PigEntity(location);
			livingPigs.add(pig);
			out.println("* " + pig + " spawned at " + location);
			return pig;
		}

		@Override
		public Item dropItemNaturally(Location location, ItemStack item) {
			// Drops at the exact location, whereas Bukkit adds a small random offset.
			out.println("* " + item + " dropped at " + location);
			return new DroppedItem(location);
		}

		@Override
		public void save() {
			out.println("* world saved");
		}
	}

	private class Thing implements Entity {

		final int id = ++lastId;
		final Location location;
		String customName;

		Thing(Location location) {
			this.location = location;
		}

		@Override
		public Location getLocation() {
			return location;
		}

		@Override
		public World getWorld() {
			return location.getWorld();
		}

		@Override
		public String getCustomName() {
			return customName;
		}

		@Override
		public void setCustomName(String name) {
			customName = name;
			out.println("* " + this + " named " + name);
		}

		@Override
		public void setCustomNameVisible(boolean flag) {
			out.println("* " + this + " name shown: " + flag);
		}

		@Override
		public String toString() {
			return "entity #" + id;
		}
	}

	private class DroppedItem extends Thing implements Item {

		DroppedItem(Location location) {
			super(location);
		}
	}

	private class Living extends Thing implements LivingEntity {

		final double maxHealth;
		Player killer;

		Living(Location location, double maxHealth) {
			super(location);
			this.maxHealth = maxHealth;
		}

		/** Throws for health above the max health, as a server does. */
		@Override
		public void setHealth(double health) {
			if (health < 0 || health > maxHealth) {
				throw new IllegalArgumentException("Health not in 0.." + maxHealth + ": " + health);
			}
			out.println("* " + this + " health " + health);
		}

		@Override
		public void setAI(boolean ai) {
			out.println("* " + this + " AI " + (ai ? "on" : "off"));
		}

		@Override
		public Player getKiller() {
			return killer;
		}
	}

	private class PigEntity extends Living implements Pig {

		PigEntity(Location location) {
			super(location, 10);
		}
	}

	/** A player at 0,64,0 with AIR in hand; an op has every permission, another player none. */
	private class PlayerEntity extends Living implements Player {

		final String name;
		final boolean op;
		ItemStack hand = new ItemStack(Material.AIR, 1);

		PlayerEntity(String name, boolean op) {
			super(new Location(world, 0, 64, 0), 20);
			this.name = name;
			this.op = op;
		}

		@Override
		public void sendMessage(String message) {
			out.println("to " + name + ": " + message);
		}

		@Override
		public boolean hasPermission(String permission) {
			// Ignores the permission name. Bukkit also weighs each permission's default and any
			// granted permissions.
			return op;
		}

		@Override
		public ItemStack getItemInHand() {
			return hand;
		}
	}
}
