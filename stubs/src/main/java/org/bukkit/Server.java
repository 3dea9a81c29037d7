// Stand-in for the Bukkit server, not the real one: loads the plug-in that plugin.yml names and runs a console.
package org.bukkit;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.server.ServerListPingEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.CachedServerIcon;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File folder;
	private final String motd;
	private final PluginManager pluginManager = new PluginManager();
	private JavaPlugin plugin;
	private Map<String, Map<String, Object>> commands;

	public Server(File folder, String motd) {
		this.folder = folder;
		this.motd = motd;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public String getMotd() {
		return motd;
	}

	// A file that is no readable image throws IllegalArgumentException, one not 64x64 an Exception.
	public CachedServerIcon loadServerIcon(File file) throws Exception {
		BufferedImage image = ImageIO.read(file);
		if (image == null) throw new IllegalArgumentException(file + " is not an image");
		if (image.getWidth() != 64 || image.getHeight() != 64) throw new Exception(file + " is not 64x64");
		return new CachedServerIcon("data:image/png;base64," + Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath())));
	}

	// Creates and enables the plug-in that plugin.yml on the classpath names.
	@SuppressWarnings("unchecked")
	public void enable() throws Exception {
		Map<String, Object> yml = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<String, Map<String, Object>>) yml.get("commands");
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + yml.get("name")));
		plugin.onEnable();
	}

	public void disable() {
		plugin.onDisable();
	}

	public ServerListPingEvent ping() throws ReflectiveOperationException {
		ServerListPingEvent event = new ServerListPingEvent(motd);
		pluginManager.callEvent(event);
		return event;
	}

	// Runs a line, with or without a leading /, as a command of the sender.
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
		Map<String, Object> command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage(((String) command.get("usage")).replace("<command>", words[0]));
		}
	}

	// The console: the server's own MOTD is the first argument; the console has every permission.
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), args.length > 0 ? args[0] : "A Minecraft Server");
		server.enable();
		CommandSender console = new CommandSender() {
			public void sendMessage(String message) {
				System.out.println(message);
			}

			public boolean hasPermission(String name) {
				return true;
			}
		};
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.strip().equals("stop");) {
			if (line.strip().equals("ping")) {
				ServerListPingEvent event = server.ping();
				System.out.println("MOTD: " + event.getMotd());
				System.out.println(event.getServerIcon() == null ? "No icon." : "Icon: " + event.getServerIcon().getData());
			} else {
				server.dispatchCommand(console, line);
			}
		}
		server.disable();
	}
}
