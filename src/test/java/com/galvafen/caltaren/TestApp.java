package com.galvafen.caltaren;

import com.galvafen.caltaren.net.Api;

import java.lang.reflect.Field;

/**
 * The app as a new process starts it: Robolectric keeps static fields from one test to the next in
 * the same JVM, so the host URL and ARouter's start, which App's start does once, are cleared first.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        try {
            Field host = Api.class.getDeclaredField("BASE_HOST_URL");
            host.setAccessible(true);
            host.set(null, null);
            // ARouter starts once per JVM and would keep the previous test's application
            for (Class<?> c : new Class<?>[]{com.alibaba.android.arouter.launcher.ARouter.class,
                    Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field init = c.getDeclaredField("hasInit");
                init.setAccessible(true);
                init.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
