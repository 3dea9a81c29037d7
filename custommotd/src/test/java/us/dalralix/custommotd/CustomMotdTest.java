/*
 * Tests the plug-in end to end on the stub Server: each test starts it in a fresh temp folder,
 * sends commands from recording senders and checks pings and config.yml. All senders in a test
 * write to one list, so each expected list covers the whole test in order.
 */
package us.dalralix.custommotd;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.ServerListPingEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CustomMotdTest {
	@TempDir
	File dir;
	/**
	 * JUnit makes a new instance per test, so this list starts empty each time.
	 */
	private final List<String> answers = new ArrayList<>();

	// Records the answers; holds only the given permission.
	private CommandSender sender(String permission) {
		return new CommandSender() {
			public void sendMessage(String message) {
				answers.add(message);
			}

			// Exact match only, so the reload sender lacks custommotd.set and the reverse; the
			// denial checks rely on this.
			public boolean hasPermission(String name) {
				return name.equals(permission);
			}
		};
	}

	private Server start() throws Exception {
		Server server = new Server(dir, "Own MOTD");
		server.enable();
		return server;
	}

	private Path file(String name) {
		return dir.toPath().resolve("plugins/CustomMOTD/" + name);
	}

	private void reloadWithIcon(Server server, int size) throws Exception {
		// Writes a blank square PNG of the given side, then reloads so the plug-in reads it.
		ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file("server-icon.png").toFile());
		server.dispatchCommand(sender("custommotd.reload"), "motdreload");
	}

	public static class OtherPlugin implements Listener {
		/**
		 * The stub calls HIGH before HIGHEST and MONITOR, so the expected MOTD means the plug-in
		 * overwrites "other" later.
		 */
		@EventHandler(priority = EventPriority.HIGH)
		public void onPing(ServerListPingEvent e) {
			e.setMotd("other");
		}
	}

	@Test
	void firstStartSeedsConfigAndPingShowsMotdOverLowerPriorities() throws Exception {
		Server server = start();
		server.getPluginManager().registerEvents(new OtherPlugin(), null);
		assertEquals("Own MOTD", server.ping().getMotd());
		assertEquals("motd: Own MOTD\nmanageservericon: false\n", Files.readString(file("config.yml")));
		CustomMotdApi.getInstance().setMotd("From the API");
		assertEquals("From the API", server.ping().getMotd());
	}

	@Test
	void motdSetParsesAndIsSaved() throws Exception {
		Server server = start();
		// The backslash is literal: splitting on spaces gives &aHi\nthere and you, rejoined with
		// one space, then &a becomes §a and \n a line break.
		server.dispatchCommand(sender("custommotd.set"), "/motdset &aHi\\nthere  you");
		assertEquals("\u00a7aHi\nthere you", server.ping().getMotd());
		server.dispatchCommand(sender("custommotd.set"), "/motdset");
		server.dispatchCommand(sender("custommotd.reload"), "/motdset &cNo");
		assertEquals(List.of("/motdset <motd>", ChatColor.GRAY + "You don't have permission."), answers);
		server.disable();
		// The file keeps the raw & code and escaped \n, so a restart parses the same text again.
		assertTrue(Files.readString(file("config.yml")).contains("motd: '&aHi\\nthere you'"));
		server = start();
		assertEquals("\u00a7aHi\nthere you", server.ping().getMotd());
		Files.writeString(file("config.yml"), "motd: Edited\n");
		// Shutdown must not overwrite an outside edit made while running.
		server.disable();
		assertEquals("motd: Edited\n", Files.readString(file("config.yml")));
	}

	@Test
	void motdReloadAppliesFileOrFails() throws Exception {
		Server server = start();
		Files.writeString(file("config.yml"), "motd: '&BNew'\nmanageservericon: false\n");
		server.dispatchCommand(sender("custommotd.reload"), "motdreload");
		assertEquals("\u00a7bNew", server.ping().getMotd());
		Files.writeString(file("config.yml"), "motd: [unclosed\n");
		server.dispatchCommand(sender("custommotd.reload"), "motdreload");
		// The set-only sender sends the reload command, giving the third answer.
		server.dispatchCommand(sender("custommotd.set"), "motdreload");
		assertEquals(List.of(ChatColor.GREEN + "MOTD reloaded.", ChatColor.GRAY + "Failed to load MOTD from file.",
				ChatColor.GRAY + "You don't have permission."), answers);
	}

	@Test
	void managedIconNeedsA64PixelImage() throws Exception {
		// Written before the first start so the plug-in finds manageservericon true instead of
		// seeding its own config.
		Files.createDirectories(file(""));
		Files.writeString(file("config.yml"), "motd: x\nmanageservericon: true\n");
		Server server = start();
		assertNull(server.ping().getServerIcon());
		reloadWithIcon(server, 32);
		// A 32-pixel icon is rejected and the ping still has none.
		assertNull(server.ping().getServerIcon());
		reloadWithIcon(server, 64);
		assertTrue(server.ping().getServerIcon().getData().startsWith("data:image/png;base64,iVBOR"));
	}
}
