// Stand-in for the Bukkit API, not the real one: top-level keys of a YAML file.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final Map<String, Object> values = new LinkedHashMap<>();

	// A file that is not valid YAML throws.
	public FileConfiguration(Path file) throws IOException {
		if (Files.exists(file)) {
			Map<String, Object> read = new Yaml().load(Files.readString(file));
			if (read != null) values.putAll(read);
		}
	}

	public void save(Path file) throws IOException {
		Files.createDirectories(file.getParent());
		Files.writeString(file, new Yaml().dumpAsMap(values));
	}

	public boolean contains(String path) {
		return values.containsKey(path);
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	public boolean getBoolean(String path, boolean def) {
		return values.get(path) instanceof Boolean b ? b : def;
	}

	public String getString(String path, String def) {
		return Objects.toString(values.get(path), def);
	}
}
