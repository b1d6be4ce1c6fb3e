package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * Receives the events broadcast on an {@link EventBus}.
 *
 * @param <T> The type of events received.
 */
public interface EventReceiver<T> {

    /**
     * Handle an event. Runs on the bus executor. A RuntimeException thrown here unregisters the
     * receiver and is reported on the exception bus.
     *
     * @param bus The bus that dispatched the event.
     * @param event The event.
     */
    void onEvent(@Nonnull EventBus<T> bus, @Nonnull T event);
}
