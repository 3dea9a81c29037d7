/*
 * Replaces the server-list MOTD, and optionally the server icon, on every ping. On enable, the
 * config is read into the shared CustomMotdApi singleton before the plugin registers itself as a
 * listener, and the ping handler only reads from that singleton. Two commands change the state at
 * runtime: motdreload re-reads the file, and motdset stores a new MOTD in memory and in the
 * config.
 */
package us.dalralix.custommotd;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class CustomMotd extends JavaPlugin implements Listener {
	private CustomMotdApi api;

	private Logger log;
	private final String configManage = "manageservericon";
	
	@Override
	public void onEnable() {
		api = CustomMotdApi.getInstance();
		log = getLogger();
		getConfig(); //Loads config
		// This runs before the listener is registered, so the first ping already sees a parsed
		// MOTD rather than null.
		loadConfig();
		getServer().getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
	}

	/**
	 * HIGHEST runs after lower-priority handlers, so this MOTD replaces anything those handlers
	 * set.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPing(final ServerListPingEvent e) {
		e.setMotd(api.getMotd());
		if (api.getManageIcon()) {
			e.setServerIcon(api.getIcon());
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
			String label, String[] args) {
		if (command.getName().equalsIgnoreCase("motdreload")) {
			if (sender.hasPermission("custommotd.reload")) {
				try {
					reloadConfig();
					loadConfig();
				}
				catch (Exception e) {
					sender.sendMessage(ChatColor.GRAY
							+ "Failed to load MOTD from file.");
					return true;
				}
				sender.sendMessage(ChatColor.GREEN + "MOTD reloaded.");
			}
			else {
				sender.sendMessage(ChatColor.GRAY
						+ "You don't have permission.");
			}
		}
		else if (command.getName().equalsIgnoreCase("motdset")) {
			if (sender.hasPermission("custommotd.set")) {
				// Returning false makes Bukkit reply with the command's usage text.
				if (args.length < 1) return false;
				// Arguments are joined with single spaces, so ["&aHello", "world"] becomes
				// "&aHello world".
				String motd = args[0];
				for (int i = 1; i < args.length; i++) {
					motd += " " + args[i];
				}
				System.out.println(motd);
				api.setMotd(parseMotd(motd));
				// The raw text is saved, so the & codes and literal \n stay editable in the file.
				getConfig().set("motd", motd);
				saveConfig();
			}
			else {
				sender.sendMessage(ChatColor.GRAY
						+ "You don't have permission.");
			}

		}
		return true;
	}

	private void loadConfig() {
		loadMotd();
		loadServerIcon();
	}

	private void loadServerIcon() {
		// When the key is missing it is written as false, and manageIcon is left untouched in this
		// branch.
		if (!getConfig().contains(configManage)) {
			getConfig().set(configManage, false);
			saveConfig();
		}
		else if (getConfig().getBoolean(configManage, false)) {
			File iconFile = new File(getDataFolder(), "server-icon.png");
			if (iconFile.exists() && iconFile.isFile()) {
				// The flag is cleared first and set true only after the icon loads, so any
				// exception leaves icon management off.
				api.setManageIcon(false);
				try {
					api.setIcon(getServer().loadServerIcon(iconFile));
					api.setManageIcon(true);
					log.info("Managing server icon.");  
				}
				catch (IllegalArgumentException e) {
					log.warning("Failed to set custom icon: server-icon.png is invalid.");
				}
				catch (Exception e){
					log.warning("Failed to set custom icon: server-icon.png can't be used as a server icon.");
				}
			}
			else {
				log.warning("server-icon.png not found in CustomMOTD folder. Not managing server icon.");
				api.setManageIcon(false);
			}
		}
		else {
			api.setManageIcon(false);
		}
	}

	private void loadMotd() {
		if (!getConfig().contains("motd")) {
			log.info("Creating new config file.");
			getConfig().set("motd", getServer().getMotd());
			api.setMotd(parseMotd(getServer().getMotd()));
			saveConfig();
		}
		else {
			// The server's own MOTD is the fallback if the value can't be read as a string.
			api.setMotd(parseMotd(getConfig().getString("motd", getServer().getMotd())));
		}
	}

	private static String parseMotd(String motd) {
		// A literal backslash-n becomes a newline, then & codes become colour codes, so
		// "&aHi\\nYo" gives a green "Hi", a line break, then "Yo".
		return ChatColor.translateAlternateColorCodes('&', motd.replace("\\n", "\n"));
	}
}
