// Stand-in for the Bukkit API (not the real one): the handlers of one event class.
package org.bukkit.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class HandlerList {
    private static final List<HandlerList> allLists = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    public record Handler(Listener listener, Method method) {
    }

    public HandlerList() {
        allLists.add(this);
    }

    public void register(Listener listener, Method method) {
        // Handlers run in registration order here; Bukkit sorts them by EventPriority.
        handlers.add(new Handler(listener, method));
    }

    public List<Handler> getHandlers() {
        return new ArrayList<>(handlers);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : allLists) {
            list.handlers.removeIf(handler -> handler.listener() == listener);
        }
    }

    public static void unregisterAll() {
        for (HandlerList list : allLists) {
            list.handlers.clear();
        }
    }
}
