// Stand-in for the Bukkit API, not the real one.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
		}
	}

	// Hands the event to each handler that takes it, lower priorities first.
	public void callEvent(Object event) throws ReflectiveOperationException {
		List<Method> order = new ArrayList<>(handlers.keySet());
		order.sort(Comparator.comparing(m -> m.getAnnotation(EventHandler.class).priority()));
		for (Method m : order) {
			if (m.getParameterTypes()[0].isInstance(event)) m.invoke(handlers.get(m), event);
		}
	}
}
