/*
 * Before each test class, the server log is installed, an ApiServer is started with port 0, and
 * both host system properties are set to its base url plus a trailing slash. After the class, the
 * server is stopped. Subclasses reach the server through the static field and get a new AppDriver
 * from driver().
 */
package com.galvafen.caltaren;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.AppDriver;
import host.ServerLog;
import server.ApiServer;

/** Base of the tests: the server replacement on a free local port, the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerLog.install();
        server = ApiServer.startNew(0);
        System.setProperty("caltaren.host", server.base() + "/");
        System.setProperty("caltaren.weather.host", server.base() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected AppDriver driver() {
        return new AppDriver();
    }
}
