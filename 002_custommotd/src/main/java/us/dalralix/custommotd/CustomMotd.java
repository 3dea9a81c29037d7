/*
 * Replaces the MOTD shown in the server list and, if enabled, the server icon. On enable and on
 * the motdreload command, the config is read into the shared CustomMotdApi singleton, with the
 * MOTD loaded before the icon. The ping handler reads only from that singleton. Missing config
 * keys are written with defaults and saved: the server's own MOTD, and icon management switched
 * off.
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
	private final String configManage = "manageservericon";
	private CustomMotdApi api;
	private Logger log;

	@Override
	public void onEnable() {
		api = CustomMotdApi.getInstance();
		log = getLogger();
		getConfig();
		loadConfig();
		getServer().getPluginManager().registerEvents(this, this); //register ping event
	}

	@Override
	public void onDisable() {
	}

	/**
	 * HIGHEST runs after lower-priority listeners, so these values replace any they set.
	 */
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPing(ServerListPingEvent e) { //the event for being pinged
		e.setMotd(api.getMotd());
		// The icon is replaced only if a valid server-icon.png was loaded; otherwise the server
		// keeps its normal icon.
		if (api.getManageIcon()) {
			e.setServerIcon(api.getIcon());
		}
	}

	//reloads the MOTD and server icon from the config
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (command.getName().equalsIgnoreCase("motdreload")) {
			if (sender.hasPermission("custommotd.reload")) {
				try {
					reloadConfig();
					loadConfig();
				} catch (Exception e) {
					sender.sendMessage(ChatColor.GRAY + "Failed to load MOTD from file.");
					return true;
				}
				sender.sendMessage(ChatColor.GREEN + "MOTD reloaded.");
			} else {
				sender.sendMessage(ChatColor.GRAY + "You don't have permission.");
			}
		}
		// Always returns true, so Bukkit never prints the command's usage text.
		return true;
	}

	//private methods
	private void loadConfig() {
		loadMotd();
		loadServerIcon();
	}

	private void loadServerIcon() {
		if (!getConfig().contains(configManage)) {
			getConfig().set(configManage, false);
			saveConfig();
		} else if (getConfig().getBoolean(configManage, false)) {
			File iconFile = new File(getDataFolder(), "server-icon.png");
			if (iconFile.exists() && iconFile.isFile()) {
				// The flag is cleared first, so a failed load leaves management off; it is set
				// true only after loadServerIcon succeeds.
				api.setManageIcon(false);
				try {
					api.setIcon(getServer().loadServerIcon(iconFile));
					api.setManageIcon(true);
					log.info("Managing server icon.");
				} catch (IllegalArgumentException e) {
					log.warning("Failed to set custom icon: server-icon.png is invalid.");
				} catch (Exception e) {
					log.warning("Failed to set custom icon: server-icon.png can't be used as a server icon.");
				}
			} else {
				log.warning("server-icon.png not found in CustomMOTD folder. Not managing server icon.");
				api.setManageIcon(false);
			}
		} else {
			api.setManageIcon(false);
		}
	}

	private void loadMotd() {
		//setup config file
		if (!getConfig().contains("motd")) {
			log.info("Creating new config file.");
			getConfig().set("motd", getServer().getMotd());
			api.setMotd(parseMotd(getServer().getMotd()));
			saveConfig();
		} else { //Load current config file
			api.setMotd(parseMotd(getConfig().getString("motd", getServer().getMotd())));
		}
	}

	private static String parseMotd(String motd) {
		// Turns a literal backslash-n from the config into a line break, and &-codes such as "&a"
		// into colour codes.
		return ChatColor.translateAlternateColorCodes('&', motd.replace("\\n", "\n"));
	}
}
