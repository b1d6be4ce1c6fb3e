package com.eldefen.event;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Factory methods for {@link ReceiverSetFactory} instances.
 */
public final class ReceiverSetFactories {

    /** Stateless, so one instance serves every event type. */
    private static final ReceiverSetFactory<?> HASH_SET_FACTORY = new ReceiverSetFactory<Object>() {

        @Nonnull
        @Override
        public Set<EventReceiver<Object>> newSet(@Nonnull final Set<EventReceiver<Object>> current) {
            return new HashSet<>(current);
        }
    };

    /** Non-instantiable class. */
    private ReceiverSetFactories() {
    }

    /**
     * @param <T> The type of events received.
     * @return A factory of {@link HashSet} copies; receivers are dispatched in no fixed order.
     */
    @SuppressWarnings("unchecked")
    public static <T> ReceiverSetFactory<T> hashSetFactory() {
        return (ReceiverSetFactory<T>) HASH_SET_FACTORY;
    }
}
