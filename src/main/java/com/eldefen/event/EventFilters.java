package com.eldefen.event;

import javax.annotation.Nonnull;

/**
 * Factory methods for creating filtered buses.
 */
public class EventFilters {

    /** Non-instantiable class. */
    private EventFilters() {
    }

    /**
     * Construct a filtered {@link EventBus} delegate.
     *
     * @param bus   The event bus.
     * @param filter The event filter.
     * @param <T> The type of event that will be filtered.
     * @return The filtered bus.
     */
    public static <T> EventBus<T> filterBus(
            @Nonnull final EventBus<T> bus,
            @Nonnull final EventFilter<T> filter) {
        // Only the filter is checked here. A null bus is rejected by the AbstractBusWrapper
        // constructor.
        if (filter == null) {
            throw new NullPointerException();
        }
        // Only broadcast is overridden. Register, unregister and report go straight to the
        // delegate, so filtering never affects receivers or exception reports.
        return new AbstractBusWrapper<T>(bus) {

            @Override
            public void broadcast(@Nonnull final T event) {
                if (filter.accepts(event)) {
                    bus.broadcast(event);
                }
            }
        };
    }

    /**
     * Combine two filters into a single filter.
     *
     * @param f1 The first filter.
     * @param f2 The second filter.
     * @param fn Any additional filters.
     * @param <T> The type of event that will be filtered.
     * @return A combined filter.
     */
    public static <T> EventFilter<T> combine(
            @Nonnull final EventFilter<T> f1,
            @Nonnull final EventFilter<T> f2,
            @Nonnull final EventFilter<T>... fn) {
        return new EventFilter<T>() {

            private final EventFilter[] mFilters;

            /**
             * Instance initializer.
             */
            {
                // The array holds the two required filters plus the varargs. For example, three
                // extra filters give an array of five.
                final EventFilter[] filters = new EventFilter[fn.length + 2];
                filters[0] = f1;
                filters[1] = f2;
                if (fn.length > 0) {
                    System.arraycopy(fn, 0, filters, 2, fn.length);
                }
                // ensure non-null
                for (final EventFilter filter : filters) {
                    // Nulls are rejected when the filter is built, not on first use. This covers
                    // null entries in fn as well as f1 and f2.
                    if (filter == null) {
                        throw new NullPointerException();
                    }
                }
                mFilters = filters;
            }

            /**
             * Test whether an event should be dispatched.
             *
             * @param event The event.
             * @return {@code true} if the event should be dispatched, {@code false} otherwise.
             */
            @Override
            public boolean accepts(@Nonnull final T event) {
                for (final EventFilter filter : mFilters) {
                    // Filters run in argument order and stop at the first rejection, so cheap
                    // filters are best placed first.
                    if (!filter.accepts(event)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }
}
