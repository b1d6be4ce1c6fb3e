package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * Constructs new {@link EventBus} instances of a specified type.
 *
 * @param <T> The type of events that will be dispatched.
 */
public interface BusFactory<T> {

    /**
     * ClassBusFactory calls this once per event class and keeps the result.
     */
    @Nonnull
    EventBus<T> newBus();
}
