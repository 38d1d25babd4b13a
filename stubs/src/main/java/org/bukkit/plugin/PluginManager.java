// Stand-in for the Bukkit API (not the real one): plugins by name, listeners and events.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public JavaPlugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            // Matches names ignoring case, unlike Bukkit's exact lookup.
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Ignores the plugin, priority and ignoreCancelled, unlike Bukkit, which throws for a disabled
     * plugin and runs handlers by priority.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                method.setAccessible(true);
                try {
                    HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
                    handlers.register(listener, method);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("No handler list for " + method, e);
                }
            }
        }
    }

    // Each handler in registration order; one that throws is printed and the others still run.
    public void callEvent(Event event) {
        for (HandlerList.Handler handler : event.getHandlers().getHandlers()) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                (e.getCause() != null ? e.getCause() : e).printStackTrace();
            }
        }
    }
}
