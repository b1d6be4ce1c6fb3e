package com.eldefen.event;

import javax.annotation.Nullable;

/**
 * Immutable holder for an event value that may be null, since a bus does not carry null events.
 *
 * @param <T> The type of the wrapped value.
 */
public final class EventWrapper<T> {

    /** The shared wrapper around null. It holds nothing, so one instance serves every type. */
    private static final EventWrapper<?> NULL_EVENT = new EventWrapper<>(null);

    @Nullable
    private final T mValue;

    public EventWrapper(@Nullable T value) {
        mValue = value;
    }

    @Nullable
    public T unwrap() {
        return mValue;
    }

    @SuppressWarnings("unchecked")
    public static <T> EventWrapper<T> nullEvent() {
        return (EventWrapper<T>) NULL_EVENT;
    }
}
