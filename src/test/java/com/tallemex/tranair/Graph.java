package com.tallemex.tranair;

import java.lang.reflect.Field;

import javax.inject.Provider;

/**
 * The app's own object graph: the bindings of the component App builds, by their names in
 * DaggerAppComponent.
 */
public final class Graph {
    private Graph() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String binding) {
        try {
            Object component = App.getInstance().getInjector();
            Field field = component.getClass().getDeclaredField(binding);
            field.setAccessible(true);
            return ((Provider<T>) field.get(component)).get();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(binding, e);
        }
    }
}
