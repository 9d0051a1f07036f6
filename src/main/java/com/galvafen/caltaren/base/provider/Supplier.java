package com.galvafen.caltaren.base.provider;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one instance per type. An implementation is registered under the parent its TAG names
 * and is looked up by that type.
 */
public class Supplier {

    private static final Supplier INSTANCE = new Supplier();

    private final Map<Class<?>, Object> instances = new HashMap<>();

    private Supplier() {
    }

    public static Supplier getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the implementation with its no-argument constructor and keeps it under
     * {@link TAG#parent()}, or under its own class when it has no TAG.
     */
    public synchronized void register(Class<?> clazz) {
        TAG tag = clazz.getAnnotation(TAG.class);
        Class<?> key = tag != null ? tag.parent() : clazz;
        try {
            instances.put(key, clazz.newInstance());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("can not create " + clazz.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getByClazz(Class<T> clazz) {
        return (T) instances.get(clazz);
    }
}
