package org.bukkit.command;

// Stand-in for the Bukkit API.
public class PluginCommand extends Command {

	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String usage) {
		this.usage = usage;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/** Runs the executor; when it returns false the sender gets the usage from plugin.yml. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		// No permission check here, unlike Bukkit.
		if (!executor.onCommand(sender, this, label, args) && !usage.isEmpty()) {
			sender.sendMessage(usage.replace("<command>", label));
		}
		return true;
	}
}
