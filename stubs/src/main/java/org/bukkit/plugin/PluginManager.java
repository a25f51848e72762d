package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

/**
 * Stand-in for the host's plugin API, not the real one: hands each event to the @EventHandler
 * methods registered for its exact class, by priority.
 */
public class PluginManager {
    private record Handler(EventPriority priority, Plugin plugin, Listener listener, Method method) {
    }

    private final Map<Class<?>, List<Handler>> handlers = new ConcurrentHashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods count, and disabled plugins may register; Bukkit also takes
        // non-public handlers and rejects disabled plugins.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1) {
                continue;
            }
            List<Handler> list = handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new CopyOnWriteArrayList<>());
            list.add(new Handler(annotation.priority(), plugin, listener, method));
            list.sort(Comparator.comparing(Handler::priority));
        }
    }

    public void callEvent(Event event) {
        // Handlers of disabled plugins still run; Bukkit skips them.
        for (Handler handler : handlers.getOrDefault(event.getClass(), List.of())) {
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + handler.listener().getClass().getSimpleName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
