/*
 * Host stand-in: Robolectric has no activity manager of its own, so this class plays the device's part
 * for the app started from its launcher activity. It keeps the activity stack (starts what the app starts,
 * delivers results, destroys what the app finishes), lets the main looper and the background work run,
 * draws the screen while it waits (as a device draws its frames, which runs view animations), and does
 * what a user and a device do: click (or long-press) a view by id name or text, press a field's keyboard
 * action, type, paste, pull, scroll, press back, leave the app and come back, lose and regain the
 * network, receive a push message or tap its notification, take a screenshot. Only the views on
 * screen count, in the windows of the foreground activity (its dialogs and popups, topmost first).
 * It is not part of the app; the start command (RunScript) and the tests use it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import q.rorbin.badgeview.QBadgeView;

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

    private static final Pattern NTH = Pattern.compile("(.+)#(\\d+)");

    private final List<Entry> stack = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private int toastsSeen;
    private NetworkInfo network;
    /** The user has left the app with the home key. */
    private boolean away;

    public AppDriver() {
        // the device's own id, which every device has and Robolectric leaves unset
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f0c1a2b3c4d5e6f");
        // with real graphics, the screen is drawn frame by frame as on a device, and view animations
        // run as it is drawn
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            ShadowView.setUseRealDrawTraversals(true);
            ShadowView.setUseRealViewAnimations(true);
        }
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

    /**
     * Taps the view that {@link #find} names: the clickable view under the finger, or the item of the
     * list it lies in. A disabled view takes the tap and does nothing.
     */
    public AppDriver click(String target) {
        View v = require(target);
        View clickable = v;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            if (clickable.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) clickable.getParent();
                int position = list.getPositionForView(clickable);
                list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
                return settle();
            }
            clickable = (View) clickable.getParent();
        }
        if (clickable.isEnabled() && !clickable.performClick()) {
            v.performClick();
        }
        return settle();
    }

    /** Presses and holds the view (or the long-clickable view it lies in). */
    public AppDriver longPress(String target) {
        View v = require(target);
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        if (v.isEnabled()) {
            v.performLongClick();
        }
        return settle();
    }

    /** Presses the keyboard's action key while this field has the focus: its imeOptions action. */
    public AppDriver enter(String target) {
        TextView v = field(target);
        v.requestFocus();
        int action = v.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        v.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        return settle();
    }

    /** Scrolls the list (or scrolling view) down by its own height, as a finger's swipe does. */
    public AppDriver scroll(String target) {
        View v = require(target);
        if (v instanceof AbsListView) {
            ((AbsListView) v).scrollListBy(v.getHeight());
        } else {
            v.scrollBy(0, v.getHeight());
        }
        return settle();
    }

    private View require(String target) {
        View v = find(target);
        if (v == null) {
            throw new IllegalStateException("no view '" + target + "' on " + describe());
        }
        return v;
    }

    private TextView field(String target) {
        View v = find(target);
        if (!(v instanceof TextView)) {
            throw new IllegalStateException("no text field '" + target + "' on " + describe());
        }
        return (TextView) v;
    }

    public AppDriver type(String target, String text) {
        TextView v = field(target);
        v.requestFocus();
        v.setText(text);
        if (v instanceof EditText) {
            ((EditText) v).setSelection(text.length());
        }
        return settle(200);
    }

    /** Pulls the view with this id name (or text) down with a finger from its top and lets go. */
    public AppDriver pull(String target) {
        return pull(require(target));
    }

    public AppDriver pull(View v) {
        float x = v.getWidth() / 2f;
        drag(v, x, 10, x, 410, 20);
        return settle();
    }

    /** A finger put down on the view at (x0, y0), moved in even steps of a frame to (x1, y1) and lifted. */
    private static void drag(View v, float x0, float y0, float x1, float y1, int steps) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + (steps + 1) * 16,
                android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A finger swipes across the screen from right to left over the view, as to open a row's menu. */
    public AppDriver swipe(String target) {
        View v = require(target);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        drag(root, root.getWidth() * 0.9f, y, root.getWidth() * 0.1f, y, 10);
        return settle();
    }

    /**
     * Puts the text on the clipboard and pastes it into the view, as a user pastes a received code;
     * with no text, pastes what the clipboard holds.
     */
    public AppDriver paste(String target, String text) {
        TextView v = field(target);
        v.requestFocus();
        if (text != null) {
            ((android.content.ClipboardManager) app.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                    .setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        }
        v.onTextContextMenuItem(android.R.id.paste);
        return settle();
    }

    /** The back key goes to the topmost window: a dialog, a popup, or the activity. */
    public AppDriver back() {
        List<View> roots = roots();
        View top = roots.isEmpty() ? null : roots.get(0);
        Dialog dialog = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow() != null && d.getWindow().getDecorView() == top) {
                dialog = d;
            }
        }
        if (dialog != null) {
            dialog.onBackPressed();
        } else if (top != null && top != current().getWindow().getDecorView()) {
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (current() != null) {
            current().onBackPressed();
        }
        return settle();
    }

    /**
     * The view on screen with this id name (R.id.NAME) or, failing that, showing this text, in the
     * topmost window that has one. {@code TARGET#N} takes the n-th such view (from 1), and
     * {@code ID_NAME in TARGET} the one in the same row (the nearest enclosing view) as TARGET.
     */
    public View find(String target) {
        int in = target.indexOf(" in ");
        if (in > 0 && idOf(target.substring(0, in)) != 0) {
            int id = idOf(target.substring(0, in));
            View row = find(target.substring(in + 4));
            while (row != null && !has(row, id)) {
                row = row.getParent() instanceof View ? (View) row.getParent() : null;
            }
            List<View> found = new ArrayList<>();
            if (row != null) {
                matches(row, id, null, found);
            }
            return found.isEmpty() ? null : found.get(0);
        }
        int n = 1;
        Matcher m = NTH.matcher(target);
        if (m.matches()) {
            target = m.group(1);
            n = Integer.parseInt(m.group(2));
        }
        int id = idOf(target);
        for (View root : roots()) {
            List<View> found = new ArrayList<>();
            matches(root, id, target, found);
            if (found.isEmpty() && id != 0) {
                matches(root, 0, target, found);
            }
            if (found.size() >= n) {
                return found.get(n - 1);
            }
        }
        return null;
    }

    private int idOf(String name) {
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static boolean has(View v, int id) {
        List<View> found = new ArrayList<>();
        matches(v, id, null, found);
        return !found.isEmpty();
    }

    /** Views on screen under v, in drawing order, with this id (when not 0) or showing this text. */
    private static void matches(View v, int id, String text, List<View> out) {
        if (!onScreen(v)) {
            return;
        }
        if (id != 0 ? v.getId() == id : v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                matches(g.getChildAt(i), id, text, out);
            }
        }
    }

    /** Shown and not wholly outside the screen, as the pages of a pager that are not showing. */
    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /**
     * The windows on screen, topmost first: the dialogs and popups of the foreground activity, then
     * the activity. Windows of an activity that is not in front, or has finished, are not seen.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        Activity top = current();
        if (top == null) {
            return roots;
        }
        View decor = top.getWindow().getDecorView();
        List<View> windows = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
        Collections.reverse(windows);
        for (View root : windows) {
            if (root != decor && root.isShown() && activityOf(root.getContext()) == top && !top.isFinishing()) {
                roots.add(root);
            }
        }
        roots.add(decor);
        return roots;
    }

    private static Activity activityOf(android.content.Context context) {
        while (context instanceof android.content.ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The texts of the toasts the app showed since the last call. */
    public List<String> newToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        List<String> out = new ArrayList<>();
        for (; toastsSeen < shown.size(); toastsSeen++) {
            out.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(shown.get(toastsSeen)), "text")));
        }
        return out;
    }

    /** The device loses (false) or regains (true) its network; the system broadcasts the change. */
    public AppDriver network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(connected ? network : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return settle();
    }

    /** A message from the push server, handed to the app as the push service hands it on. */
    public AppDriver push(String customContent) {
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        return settle();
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
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof QBadgeView && ReflectionHelpers.getField(v, "badgeText") != null) {
            String badge = ReflectionHelpers.getField(v, "badgeText");
            out.add("(badge" + (badge.isEmpty() ? "" : " " + badge) + ")");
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
        return away ? "(home screen)" : (a == null ? "(no activity)" : a.getClass().getSimpleName()) + " " + texts();
    }

    /** The user leaves the app with the home key: its foreground activity pauses and stops. */
    public AppDriver home() {
        if (!away && current() != null) {
            stack.get(stack.size() - 1).controller.pause().stop();
            away = true;
        }
        return settle();
    }

    /** The user comes back to the app (from the recent apps): its foreground activity starts again. */
    public AppDriver comeBack() {
        if (away) {
            away = false;
            stack.get(stack.size() - 1).controller.restart().resume();
        }
        return settle();
    }

    /**
     * The user taps a notification of the push service: it starts the app's launcher activity with
     * the notification's custom content, as the service does.
     */
    public AppDriver notification(String customContent) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(XGPushManager.EXTRA_NOTIFICATION_CLICKED, true)
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        start(intent, null, -1);
        return settle(1500);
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
                // the result goes to the activity that asked for it, which may be below the top (one
                // that is finishing asked for nothing: Robolectric keeps one list for all activities)
                for (int i = stack.size() - 1; i >= 0 && requestCode < 0; i--) {
                    ShadowActivity.IntentForResult forResult =
                            shadowOf(stack.get(i).activity()).peekNextStartedActivityForResult();
                    if (forResult != null && forResult.intent.filterEquals(next) && !stack.get(i).activity().isFinishing()) {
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
        // an activity of an app that is away (home) is stopped already
        boolean wasAway = away;
        away = false;
        if (!stack.isEmpty() && !wasAway) {
            stack.get(stack.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Entry entry = new Entry(controller, caller, requestCode);
        stack.add(entry);
        controller.setup();
        if (stack.size() > 1 && !entry.activity().isFinishing() && !wasAway) {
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
