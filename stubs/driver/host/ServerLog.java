/*
 * Host stand-in: what a user of the server replacement reads on its console. Keeps a copy of
 * standard output so that the verify codes the server prints can be typed into the app.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServerLog {

    private static final Pattern CODE = Pattern.compile("(?i)code\\b[^:\\n]*:\\s*(\\d{4,6})");
    private static final Pattern WORK = Pattern.compile("\\bwork (\\d+) added");
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    private static boolean installed;

    private ServerLog() {
    }

    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        PrintStream out = System.out;
        try {
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    write(new byte[]{(byte) b}, 0, 1);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (LOG) {
                        LOG.write(b, off, len);
                    }
                }
            }, true, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last verify code the server printed. */
    public static String lastCode() {
        return last(CODE);
    }

    /** The id of the last work the server printed as added. */
    public static String lastWork() {
        return last(WORK);
    }

    private static String last(Pattern pattern) {
        String log;
        synchronized (LOG) {
            log = new String(LOG.toByteArray(), StandardCharsets.UTF_8);
        }
        Matcher m = pattern.matcher(log);
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }
}
