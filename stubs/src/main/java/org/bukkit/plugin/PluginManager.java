// Stand-in of the Bukkit API (1.14.4): hands each event to the @EventHandler methods that take it.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final List<Consumer<Event>> handlers = new ArrayList<>();

    /**
     * Bukkit throws IllegalPluginAccessException if the plug-in is not enabled, and orders
     * handlers by priority; here any call registers, and handlers run in registration order.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler eventHandler = method.getAnnotation(EventHandler.class);
            if (eventHandler == null || method.getParameterCount() != 1)
                continue;
            Class<?> type = method.getParameterTypes()[0];
            handlers.add(event -> {
                // A disabled plug-in, or a cancelled event for ignoreCancelled, is skipped.
                if (!type.isInstance(event) || !plugin.isEnabled() || eventHandler.ignoreCancelled() && event.isCancelled())
                    return;
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    new IllegalStateException("Could not pass event " + type.getSimpleName() + " to " + plugin.getName(), e.getCause()).printStackTrace();
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    public void callEvent(Event event) {
        for (Consumer<Event> handler : handlers)
            handler.accept(event);
    }
}
