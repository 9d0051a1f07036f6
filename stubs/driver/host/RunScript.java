/*
 * Host stand-in: the start command. Starts the API server replacement (stubs/server) on a free port on
 * 127.0.0.1, points the app at it through the `caltaren.host` setting, launches the app under Robolectric
 * from its launcher activity and runs a script of user actions read from the file named by -Dscript
 * (default run/start.txt), printing the foreground activity and the texts on screen after each step.
 *
 * Script lines:  click VIEW | longpress VIEW | type VIEW TEXT | enter VIEW (the field's keyboard action)
 *                | paste VIEW [TEXT] (no TEXT: what the clipboard holds) | back | wait MS | shot FILE.png
 *                | restart | image DCIM_PATH W H (a picture on the device's storage, in its media store)
 *                | pull ID_NAME (a finger pulls the view down and lets go) | scroll ID_NAME (by a screen)
 *                | swipe VIEW (a finger swipes right to left across the screen over the view: a row's menu)
 *                | offline | online (the device loses / regains its network: the server is unreachable)
 *                | push JSON (a push message's custom content, delivered as the push service does)
 *                | notification JSON (the user taps the push service's notification with that content)
 *                | home | return (the user leaves the app with the home key / comes back to it)
 *                | # comment.  In TEXT, {code} is the last verify code the server printed; in any line,
 *                  {work} is the id of the last work the server printed as added.
 * VIEW is an R.id name or a text on screen; VIEW#N is the n-th such view, ID_NAME in VIEW the one in
 * the same row as VIEW. Each toast the app shows is printed as [toast] TEXT after its step.
 */
package host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.galvafen.caltaren.App;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RunScript {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        ServerLog.install();
        server = ApiServer.startNew(Integer.getInteger("caltaren.port", 0));
        System.setProperty("caltaren.host", server.base() + "/");
        System.setProperty("caltaren.weather.host", server.base() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "run/start.txt"));
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        DeviceMediaStore.install();
        AppDriver driver = new AppDriver().launch();
        System.out.println("[start] " + driver.describe());
        for (String raw : lines) {
            String line = raw.trim().replace("{work}", String.valueOf(ServerLog.lastWork()));
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\s+", 3);
            switch (p[0]) {
                case "click":
                    driver.click(line.substring(6).trim());
                    break;
                case "longpress":
                    driver.longPress(line.substring(10).trim());
                    break;
                case "enter":
                    driver.enter(p[1]);
                    break;
                case "swipe":
                    driver.swipe(line.substring(6).trim());
                    break;
                case "scroll":
                    driver.scroll(p[1]);
                    break;
                case "offline":
                    server.stop();
                    driver.network(false);
                    break;
                case "online":
                    server.start(server.getPort());
                    driver.network(true);
                    break;
                case "home":
                    driver.home();
                    break;
                case "return":
                    driver.comeBack();
                    break;
                case "notification":
                    driver.notification(line.substring(13).trim());
                    break;
                case "push":
                    driver.push(line.substring(5).trim());
                    break;
                case "type":
                    driver.type(p[1], p.length > 2 ? p[2].replace("{code}", String.valueOf(ServerLog.lastCode())) : "");
                    break;
                case "pull":
                    driver.pull(p[1]);
                    break;
                case "paste":
                    driver.paste(p[1], p.length > 2 ? p[2].replace("{code}", String.valueOf(ServerLog.lastCode())) : null);
                    break;
                case "back":
                    driver.back();
                    break;
                case "wait":
                    driver.settle(p.length > 1 ? Long.parseLong(p[1]) : 1000);
                    break;
                case "shot":
                    System.out.println("[shot] " + driver.screenshot(new File(p[1])).getAbsolutePath());
                    break;
                case "restart":
                    driver.restart();
                    break;
                case "image":
                    String[] size = p[2].split("\\s+");
                    DeviceMediaStore.addImage(p[1], Integer.parseInt(size[0]), Integer.parseInt(size[1]),
                            0xFF000000 | p[1].hashCode());
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println("[" + line + "] " + driver.describe());
            for (String toast : driver.newToasts()) {
                System.out.println("[toast] " + toast);
            }
        }
    }
}
