package com.galvafen.caltaren;

import com.galvafen.caltaren.net.Api;

import java.lang.reflect.Field;

/**
 * The app as a new process starts it: Robolectric keeps static fields from one test to the next in
 * the same JVM, so the host URL that App's start sets once is cleared first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field host = Api.class.getDeclaredField("BASE_HOST_URL");
            host.setAccessible(true);
            host.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
