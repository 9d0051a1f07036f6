/*
 * Host stand-in: Robolectric has no activity manager of its own, so this class plays the device's part
 * for the app started from its launcher activity. It keeps the activity stack (starts what the app starts,
 * delivers results, destroys what the app finishes), lets the main looper and the background work run,
 * and does what a user does on screen: click a view by id name or text, type into a view, press back,
 * take a screenshot. It is not part of the app; the start command (RunScript) and the tests use it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppDriver {

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    public AppDriver() {
        // the device's own id, which every device has and Robolectric leaves unset
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
    }

    /** Starts the manifest's launcher activity, as the launcher does. */
    public AppDriver launch() {
        // the user allows what the app asks for
        shadowOf(app).grantPermissions(permissions());
        // an intent no installed app handles fails as on a device (ActivityNotFoundException)
        shadowOf(app).checkActivities(true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null, -1);
        settle(2500);
        return this;
    }

    private String[] permissions() {
        try {
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
            return asked == null ? new String[0] : asked;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends every activity and launches again: the process and its stored data stay. */
    public AppDriver restart() {
        while (!stack.isEmpty()) {
            destroy(stack.remove(stack.size() - 1));
        }
        return launch();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    /**
     * Runs the main looper and waits for background work (network, database) for about {@code ms},
     * and on until the server replacement has been quiet for a while (at most 20 s more).
     */
    public AppDriver settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        long limit = end + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            manageStack();
            long now = System.currentTimeMillis();
            boolean quiet = server.ApiServer.ACTIVE.get() == 0 && now - server.ApiServer.lastActivity > 400;
            if (now >= limit || (now >= end && quiet)) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
        manageStack();
        return this;
    }

    public AppDriver settle() {
        return settle(600);
    }

    /** Clicks the view with this id name (R.id.NAME) or, failing that, the view showing this text. */
    public AppDriver click(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view '" + target + "' on " + describe());
        }
        View clickable = v;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        if (!clickable.performClick()) {
            v.performClick();
        }
        return settle();
    }

    public AppDriver type(String target, String text) {
        View v = find(target);
        if (!(v instanceof TextView)) {
            throw new IllegalStateException("no text field '" + target + "' on " + describe());
        }
        v.requestFocus();
        ((TextView) v).setText(text);
        if (v instanceof EditText) {
            ((EditText) v).setSelection(text.length());
        }
        return settle(200);
    }

    /** Pulls the view with this id name (or text) down with a finger from its top and lets go. */
    public AppDriver pull(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view '" + target + "' on " + describe());
        }
        return pull(v);
    }

    public AppDriver pull(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = 10;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16,
                    android.view.MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 21 * 16,
                android.view.MotionEvent.ACTION_UP, x, y + 400, 0));
        return settle();
    }

    /** Puts the text on the clipboard and pastes it into the view, as a user pastes a received code. */
    public AppDriver paste(String target, String text) {
        View v = find(target);
        if (!(v instanceof TextView)) {
            throw new IllegalStateException("no text field '" + target + "' on " + describe());
        }
        v.requestFocus();
        ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        ((TextView) v).onTextContextMenuItem(android.R.id.paste);
        return settle();
    }

    public AppDriver back() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.onBackPressed();
        } else if (current() != null) {
            current().onBackPressed();
        }
        return settle();
    }

    public View find(String target) {
        List<View> roots = roots();
        int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
        for (View root : roots) {
            View v = id != 0 ? root.findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        for (View root : roots) {
            View v = findText(root, target);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View findText(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Root views on screen, topmost first: a showing dialog, then the foreground activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts on screen, topmost window first. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (View root : roots()) {
            collect(root, out);
        }
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            } else if (((TextView) v).getHint() != null) {
                out.add("[" + ((TextView) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    public String describe() {
        Activity a = current();
        return (a == null ? "(no activity)" : a.getClass().getSimpleName()) + " " + texts();
    }

    public File screenshot(File file) throws IOException {
        View root = roots().get(0);
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts what the app asked to start and removes what it finished, delivering results. */
    private void manageStack() {
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                Entry caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                int requestCode = -1;
                // the result goes to the activity that asked for it, which may be below the top
                for (int i = stack.size() - 1; i >= 0 && requestCode < 0; i--) {
                    ShadowActivity.IntentForResult forResult =
                            shadowOf(stack.get(i).activity()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(next)) {
                        shadowOf(stack.get(i).activity()).getNextStartedActivityForResult();
                        requestCode = forResult.requestCode;
                        caller = stack.get(i);
                    }
                }
                start(next, caller, requestCode);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.activity().isFinishing() || e.activity().isDestroyed()) {
                    boolean top = i == stack.size() - 1;
                    stack.remove(i);
                    ShadowActivity shadow = shadowOf(e.activity());
                    destroy(e);
                    if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
                        shadowOf(e.caller.activity()).callOnActivityResult(e.requestCode,
                                shadow.getResultCode(), shadow.getResultIntent());
                    }
                    if (top && !stack.isEmpty() && !stack.get(stack.size() - 1).activity().isFinishing()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    private void start(Intent intent, Entry caller, int requestCode) {
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        if (intent.getComponent() == null) {
            System.out.println("[host] nothing handles " + intent);
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // an activity-alias: start its target
            cls = loadTarget(intent);
        }
        if (cls == null) {
            System.out.println("[host] no installed app has " + intent.getComponent());
            return;
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    while (stack.size() > i + 1) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    Entry existing = stack.get(i);
                    existing.controller.pause().newIntent(intent).resume();
                    return;
                }
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, caller, requestCode);
        stack.add(entry);
        controller.setup();
        if (stack.size() > 1 && !entry.activity().isFinishing()) {
            stack.get(stack.size() - 2).controller.stop();
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (stack.size() > 1) {
                destroy(stack.remove(0));
            }
        }
    }

    private Class<? extends Activity> loadTarget(Intent intent) {
        try {
            String target = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).targetActivity;
            return Class.forName(target).asSubclass(Activity.class);
        } catch (Exception e) {
            return null;
        }
    }

    private static void destroy(Entry e) {
        try {
            if (!e.activity().isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
        } catch (RuntimeException ex) {
            // an activity torn down twice by the app itself; nothing more to do
            if (!e.activity().isDestroyed()) {
                throw ex;
            }
        }
    }
}
