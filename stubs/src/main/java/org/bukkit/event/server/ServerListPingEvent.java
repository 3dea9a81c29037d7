// Stand-in for the Bukkit API, not the real one: what a server list gets on a ping.
package org.bukkit.event.server;

import org.bukkit.util.CachedServerIcon;

public class ServerListPingEvent {
	private String motd;
	private CachedServerIcon icon;

	public ServerListPingEvent(String motd) {
		this.motd = motd;
	}

	public String getMotd() {
		return motd;
	}

	public void setMotd(String motd) {
		this.motd = motd;
	}

	public CachedServerIcon getServerIcon() {
		return icon;
	}

	public void setServerIcon(CachedServerIcon icon) {
		this.icon = icon;
	}
}
