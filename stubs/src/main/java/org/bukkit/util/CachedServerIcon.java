// Stand-in for the Bukkit API, not the real one: the icon as the PNG data URL a status reply carries.
package org.bukkit.util;

public class CachedServerIcon {
	private final String data;

	public CachedServerIcon(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
