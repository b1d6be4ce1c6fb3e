package com.eldefen.event;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Constructs and manages multiple buses based on class type.
 */
public class ClassBusFactory {

    /** The bus map. */
    private final Map<Class<?>, EventBus<?>> mBuses = new HashMap<>();

    /** The factory used to construct new buses on demand. */
    private final BusFactory<?> mFactory;

    /**
     * Constructs a new {@link ClassBusFactory}.
     *
     * @param factory The factory used to construct new buses on demand.
     */
    public ClassBusFactory(@Nonnull BusFactory<?> factory) {
        if ((mFactory = factory) == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Get the bus that dispatches events of a specific type.
     *
     * @param type The event type.
     * @param <T> The event type.
     * @return The bus corresponding to the event type.
     */
    public <T> EventBus<T> getBus(@Nonnull Class<T> type) {
        if (type == null) {
            throw new NullPointerException();
        }
        // The lookup and the insert share one lock, so two threads asking for the same class get
        // one bus, not two.
        synchronized (mBuses) {
            if (mBuses.containsKey(type)) {
                final EventBus<?> bus = mBuses.get(type);
                // This cast is unchecked. It holds only because the private map pairs each class
                // with a bus that getBus created for it.
                return (EventBus<T>) bus;
            } else {
                final EventBus<?> bus = mFactory.newBus();
                mBuses.put(type, bus);
                return (EventBus<T>) bus;
            }
        }
    }
}
