package com.galvafen.caltaren.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Gson reading and writing; text that does not parse reads as null.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static String toString(Object obj) {
        return GSON.toJson(obj);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /**
     * A deep copy made by writing obj out and reading it back.
     */
    public static <T> T cloneObj(T obj, Class<T> clazz) {
        if (obj == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJson(obj), clazz);
    }
}
