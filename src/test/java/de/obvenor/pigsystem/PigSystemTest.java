/*
 * Drives the plug-in end to end through StandInServer in the working folder. Each test starts with
 * the config and the update file deleted. It may write an edited config, then starts the server,
 * feeds it console lines and compares what it printed. Output goes to one shared buffer that run()
 * drains after joining the async tasks, so each assertion sees only the lines its own call caused,
 * with the update check finished. Entity ids in the expected text count every entity the server
 * created, players and dropped items included.
 */
package de.obvenor.pigsystem;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.obvenor.pigsystem.commands.SpawnPig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_14_R1.StandInServer;
import org.bukkit.entity.EntityType;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs the plug-in on the stand-in server (stubs/) in the folder target/server, as Surefire starts it. */
class PigSystemTest {

	/**
	 * Where saveDefaultConfig puts the plug-in's config. Deleting it before each test makes
	 * start() write the bundled default again, while a file written by configure() is left as it
	 * is.
	 */
	private static final Path CONFIG = Paths.get("plugins/PigSystem/config.yml");
	/**
	 * The file the update check reads once clean() sets the URL prefix. When it is absent the
	 * check fails; with 1.1 in it an update is found, and with 1.0 none.
	 */
	private static final Path LATEST = Paths.get("latest-65258");
	/**
	 * Prefix the plug-in puts before its command replies, § codes included.
	 */
	private static final String PREFIX = "§8[§dPigSystem§8] ";

	/**
	 * Everything the server prints, messages to players included; run() empties it after each
	 * read.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Replaced by every start(), whose constructor also makes it the server that
	 * Bukkit.getServer() returns.
	 */
	private StandInServer server;

	@BeforeEach
	void clean() throws Exception {
		Files.deleteIfExists(CONFIG);
		Files.deleteIfExists(LATEST);
		// UpdateChecker appends the resource id to this property's value, so the check opens the
		// local file latest-<id> instead of SpigotMC.
		System.setProperty("pigsystem.updateurl", new File("latest-").toURI().toString());
	}

	/** Writes the bundled config.yml with the first text of each pair replaced by the second. */
	private void configure(String... edits) throws Exception {
		// Reads the config.yml on the test class path. replace changes every occurrence, and an
		// odd number of edits fails at edits[i + 1]. For example, configure("DropXp: false",
		// "DropXp: true") sets that one line to true.
		String config = new String(Files.readAllBytes(Paths.get(getClass().getResource("/config.yml").toURI())), UTF_8);
		for (int i = 0; i < edits.length; i += 2) {
			config = config.replace(edits[i], edits[i + 1]);
		}
		// Written before start(), so saveDefaultConfig finds the file and keeps these edits.
		Files.createDirectories(CONFIG.getParent());
		Files.write(CONFIG, config.getBytes(UTF_8));
	}

	private String start() throws Exception {
		// Autoflush with UTF-8, so the § codes and umlauts read back intact from out.
		server = new StandInServer(new PrintStream(out, true, "UTF-8"));
		// The test class loader holds plugin.yml and config.yml, so the plug-in loads and enables
		// from it. The returned text holds the enable messages and the first update check.
		server.start(getClass().getClassLoader());
		return run();
	}

	/** Runs the console lines, awaits the async tasks; gives what was printed since the last call. */
	private String run(String... lines) throws Exception {
		for (String line : lines) {
			server.run(line);
		}
		// Joins every async thread started so far, the update check included, before reading;
		// threads that have already finished return at once.
		server.awaitAsyncTasks();
		String shown = new String(out.toByteArray(), UTF_8);
		// Cleared so the next call returns only its own output.
		out.reset();
		return shown;
	}

	/**
	 * The five lines that one spawned lucky pig prints, with health 10.0 and AI off. The id counts
	 * every entity made before it, so with players A and B joined first the pig is #3.
	 */
	private static String spawned(int id, String place) {
		return "* entity #" + id + " spawned at " + place + "\n* entity #" + id + " named §d§lGlücksschwein\n* entity #" + id
				+ " name shown: true\n* entity #" + id + " health 10.0\n* entity #" + id + " AI off\n";
	}

	@Test
	void startWritesTheConfigOnceAndStopDisables() throws Exception {
		String shown = start();
		// No LATEST file exists yet, so the update check fails and reports that it could not go
		// on.
		assertTrue(shown.contains("§7Plugin-State§8: §a§lLOADING") && shown.contains("§aLade Minecraft-Version 1_14_R1...")
				&& shown.contains("§7DropXP: §efalse") && shown.contains("§7RespawnDelay: §etrue")
				&& shown.contains("§7[Updater] Update-Prüfung konnte nicht fortgesetzt werden!"), shown);
		// Changes the file only after the first start, so the second start must read it rather
		// than rewrite it.
		configure("DropXp: false", "DropXp: true");
		server.stop();
		// stop() calls onDisable, whose state message appears in the next run().
		assertTrue(run().contains("§7Plugin-State§8: §c§lDISABLED"));
		// The new server reads the edited file, so DropXP is now true.
		assertTrue(start().contains("§7DropXP: §etrue"));
	}

	@Test
	void updatePigTellsTheCheckResult() throws Exception {
		// A version other than the plug-in's own, so the check finds an update.
		Files.write(LATEST, "1.1\n".getBytes(UTF_8));
		assertTrue(start().contains("§7[Updater] Ein Update wurde gefunden!"));
		run("join A op", "join B");
		assertEquals("to A: §7[Updater] Suche nach Updates...\nto A: §7[Updater] Ein Update wurde gefunden!\n"
				+ "to A: §7[Updater] Bitte lade dir die neuste Version des Plugins auf SpigotMC herunter!\n", run("A /updatepig"));
		// The same version as the plug-in, as the expected reply shows, so no update is found.
		Files.write(LATEST, "1.0\n".getBytes(UTF_8));
		assertEquals("to A: §7[Updater] Suche nach Updates...\n"
				+ "to A: §7[Updater] Momentan gibt es kein Update, du bist auf dem neusten Stand :D\n", run("A /updatepig"));
		// The console has every permission, so it gets the same reply without a "to" prefix.
		assertTrue(run("/updatepig").endsWith("Stand :D\n"));
		// B joined without op and so has no permission.
		assertEquals("to B: " + PREFIX + "§cDazu hast du keine Rechte!\n", run("B /updatepig"));
		assertEquals("to A: " + PREFIX + "§cBitte benutze den Befehl ohne Argumente!\n", run("A /updatepig x"));
		// A socket that binds but never answers, so the check waits on its read timeout.
		try (ServerSocket silentHost = new ServerSocket(0)) {
			System.setProperty("pigsystem.updateurl", "http://localhost:" + silentHost.getLocalPort() + "/");
			// The command must return within two seconds although the check hangs, so the check
			// runs off the calling thread.
			assertTimeout(Duration.ofSeconds(2), () -> server.run("A /updatepig"));
		}
		// run() waits for the async check, which ends with the error reply.
		assertTrue(run().endsWith("to A: §c[Updater] Update-Prüfung konnte nicht fortgesetzt werden!\n"));
	}

	@Test
	void joinTellsOnlyPermittedPlayersTheCheckResult() throws Exception {
		Files.write(LATEST, "1.1\n".getBytes(UTF_8));
		start();
		// A is op and so gets the check result on joining.
		assertTrue(run("join A op").contains("to A: §7[Updater] Ein Update wurde gefunden!"));
		// B lacks the permission, so only the join line is printed.
		assertEquals("B joined the game\n", run("join B"));
	}

	@Test
	void spawnPigSpawnsTheNamedPigWithoutAi() throws Exception {
		// With SaveWorlds on, spawning also saves the world.
		configure("SaveWorlds: false", "SaveWorlds: true");
		start();
		run("join A op", "join B");
		// The pig appears at A's location 0,64,0 and is entity #3, after players #1 and #2.
		assertEquals(spawned(3, "0.0,64.0,0.0") + "* world saved\nto A: " + PREFIX + "§aDas Schwein wurde gespawnt!\n", run("A /spawnpig"));
		assertEquals("to B: " + PREFIX + "§cDazu hast du keine Rechte!\n", run("B /spawnpig"));
		assertEquals("to A: " + PREFIX + "§cBitte benutze den Befehl ohne Argumente!\n", run("A /spawnpig x"));
		// The console gets this text without a "to" prefix, since it is not a player.
		assertEquals("§cNur ein Spieler kann das Schwein spawnen!\n", run("/spawnpig"));
	}

	@Test
	void killedPigDropsTheLootAndRespawnsAfterTheDelay() throws Exception {
		start();
		run("join A op", "A /spawnpig");
		// kill offers the default loot of 1 PORKCHOP and 1 XP. What is printed is 5 GOLD_INGOT and
		// no XP line, and the dropped item takes id #3.
		assertEquals("* entity #2 dead\n* 5 GOLD_INGOT dropped at 0.0,64.0,0.0\n", run("A kill"));
		// 99 ticks are not enough; the 100th brings the pig back as #4 at its old place.
		assertEquals("", run("tick 99"));
		assertEquals(spawned(4, "0.0,64.0,0.0"), run("tick 1"));
	}

	@Test
	void deathRulesForKillItemUnnamedPigAndPlace() throws Exception {
		start();
		// Both players hold STICK, and only A is op.
		run("join A op", "join B", "A hold STICK", "B hold STICK", "A /spawnpig");
		assertTrue(run("A kill").contains("* 5 GOLD_INGOT dropped"));
		// After A's kill, no pig returns within 100 ticks.
		assertEquals("", run("tick 100"));
		run("A /spawnpig", "B kill");
		// After B's kill, the pig respawns at its place.
		assertTrue(run("tick 100").contains("spawned at 0.0,64.0,0.0"));

		World world = Bukkit.getServer().getWorld("world");
		// A pig spawned straight into the world. kill takes the newest living pig, so this one
		// dies rather than the respawned one.
		world.spawnEntity(new Location(world, 5, 64, 5), EntityType.PIG);
		String shown = run("A kill");
		// Its death keeps the server's default loot of 1 PORKCHOP and 1 XP.
		assertTrue(shown.contains("* 1 PORKCHOP dropped at 5.0,64.0,5.0\n* 1 XP dropped at 5.0,64.0,5.0\n"), shown);
		// No respawn follows for it.
		assertEquals("", run("tick 100"));

		run("A hold AIR");
		// Spawns a pig at 7,64,7 directly, with null as the second argument.
		SpawnPig.onSpawnPig(new Location(world, 7, 64, 7), null);
		run("A kill");
		// A second pig at 9,64,9 is spawned before any tick passes.
		SpawnPig.onSpawnPig(new Location(world, 9, 64, 9), null);
		// The respawn lands at 7,64,7, where the killed pig was, not at the later pig's place.
		assertTrue(run("tick 100").contains("spawned at 7.0,64.0,7.0"));
	}
}
