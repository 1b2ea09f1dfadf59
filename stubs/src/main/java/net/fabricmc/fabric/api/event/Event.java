// Stand-in for Fabric API's Event: the registered callbacks, and an invoker that calls each in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> handlers = new ArrayList<>();
    private final T invoker;

    private Event(Function<List<T>, T> invokerFactory) { this.invoker = invokerFactory.apply(handlers); }

    /** The invoker factory gets the live list of callbacks. */
    public static <T> Event<T> create(Function<List<T>, T> invokerFactory) { return new Event<>(invokerFactory); }

    public void register(T listener) { handlers.add(listener); }

    public T invoker() { return invoker; }
}
