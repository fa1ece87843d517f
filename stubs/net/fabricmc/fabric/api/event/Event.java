// Stand-in for Fabric API's Event (net.fabricmc.fabric.api.event), written for this project: listeners in registration order
// and an invoker that calls each of them.
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public final class Event<T> {
    private static final List<Event<?>> ALL = new CopyOnWriteArrayList<>();

    private final List<T> listeners = new CopyOnWriteArrayList<>();
    private final T invoker;

    /** The factory makes the invoker from the live list of listeners. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
        ALL.add(this);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }

    /** A new host process starts with no listeners. */
    public static void clearAllListeners() {
        for (Event<?> event : ALL) event.listeners.clear();
    }
}
