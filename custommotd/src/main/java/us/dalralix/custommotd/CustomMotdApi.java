/*
 * Holds the one shared copy of the MOTD, the icon flag and the icon, created eagerly and reached
 * through getInstance. The plugin writes these values on load and on commands, and the ping
 * handler reads them.
 */
package us.dalralix.custommotd;

import javax.annotation.Nonnull;

import org.bukkit.util.CachedServerIcon;

public class CustomMotdApi {

	private String motd;
	private boolean manageIcon = false;
	private CachedServerIcon icon;
	private static CustomMotdApi instance = new CustomMotdApi();

	private CustomMotdApi() {
	}

	public static CustomMotdApi getInstance() {
		return instance;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(@Nonnull String motd) {
		this.motd = motd;
	}

	public boolean getManageIcon() {
		return manageIcon;
	}

	public void setManageIcon(boolean manageIcon) {
		this.manageIcon = manageIcon;
	}

	public CachedServerIcon getIcon() {
		return icon;
	}

	public void setIcon(CachedServerIcon icon) {
		this.icon = icon;
	}
}
