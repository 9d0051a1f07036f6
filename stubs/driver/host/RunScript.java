/*
 * Host stand-in: the start command. Starts the API server replacement (stubs/server) on a free port on
 * 127.0.0.1, points the app at it through the `caltaren.host` setting, launches the app under Robolectric
 * from its launcher activity and runs a script of user actions read from the file named by -Dscript
 * (default run/start.txt), printing the foreground activity and the texts on screen after each step.
 *
 * Script lines:  click ID_NAME_OR_TEXT | type ID_NAME_OR_TEXT TEXT | back | wait MS | shot FILE.png
 *                | restart | # comment.  In TEXT, {code} is the last verify code the server printed.
 */
package host;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.galvafen.caltaren.App;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RunScript {

    private static final Pattern CODE = Pattern.compile("(?i)code\\D*(\\d{4,6})");
    static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (LOG) {
                    LOG.write(b);
                }
            }
        }, true, "UTF-8"));
        server = ApiServer.startNew(Integer.getInteger("caltaren.port", 0));
        System.setProperty("caltaren.host", server.base() + "/");
        System.setProperty("caltaren.weather.host", server.base() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The last verify code the server printed to its log. */
    static String lastCode() {
        String log;
        synchronized (LOG) {
            log = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = CODE.matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "run/start.txt"));
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        AppDriver driver = new AppDriver().launch();
        System.out.println("[start] " + driver.describe());
        for (String raw : lines) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] p = line.split("\\s+", 3);
            switch (p[0]) {
                case "click":
                    driver.click(line.substring(6).trim());
                    break;
                case "type":
                    driver.type(p[1], p.length > 2 ? p[2].replace("{code}", String.valueOf(lastCode())) : "");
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
                default:
                    throw new IllegalArgumentException("unknown step: " + line);
            }
            System.out.println("[" + line + "] " + driver.describe());
        }
    }
}
