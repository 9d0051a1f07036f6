/*
 * Runs the friend screens end to end with three accounts. Each registers through the app, A and C
 * send requests to B, and B gets a simulated push, accepts A and ignores C; A then gives B a
 * remark, uses the side index and deletes B. Every helper works on the field d, which the test
 * sets before calling any of them, and step prints the current screen after each action. login
 * starts from the login screen and logout returns to it, so the two alternate. Rows are matched
 * through texts, which gathers every TextView's text depth first.
 */
package com.galvafen.caltaren.friend;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.list.FriendAdapter;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.AppDriver;
import q.rorbin.badgeview.QBadgeView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import host.ServerLog;

public class FriendTest extends AppTest {

    /**
     * The friend list shows these phones masked, A as 138****0001 and B as 138****0002; PWD is
     * typed into the password fields as it stands.
     */
    private static final String A = "13800000001", B = "13800000002", C = "13800000003", PWD = "abc12345";

    private AppDriver d;

    private void step(String what) {
        System.out.println("[step " + what + "] " + d.describe());
    }

    /** Registers through the app up to the avatar screen (the account exists from there), then starts again. */
    private void register(String phone) {
        d.click("tv_register").type("xet_phone", phone).click("fab_next");
        // The server's last logged code must have at least six characters; each of the first six
        // goes into its own field, xet_code_1 to xet_code_6.
        String code = ServerLog.lastCode();
        for (int i = 0; i < 6; i++) {
            d.type("xet_code_" + (i + 1), code.substring(i, i + 1));
        }
        d.settle(1500);
        d.type("xet_pwd", PWD).click("fab_next").settle(1500);
        step("registered " + phone);
        // The restart brings the app back to the screen the next register or login starts from.
        d.restart();
    }

    private void login(String phone) {
        d.type("xet_phone", phone).type("xet_pwd", PWD).click("btn_sure").settle(3000);
        // Login ends on the friend tab, where both the request list and the friend list are shown.
        d.click("navigation_friend").settle(1000);
        step("login " + phone);
    }

    private void logout() {
        d.click("navigation_me").click("menu_setting");
        step("setting");
        d.click("btn_logout");
        step("logout dialog");
        d.click("btn_sure").settle(1500);
        step("logged out");
    }

    private void search(String key) {
        // The key is typed and then submitted with the IME search action, as the keyboard's search
        // key would, instead of through a button.
        d.type("xet_query", key);
        ((TextView) d.find("xet_query")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        d.settle(1500);
        step("search " + key);
    }

    private void apply(String to, String message) {
        search(to);
        d.click("tv_operate");
        step("apply dialog");
        d.type("xet_input", message).click("tv_send").settle(1500);
        step("applied");
    }

    /** Clicks the view {@code idName} in the row of list {@code listId} that shows {@code rowText}. */
    private void clickInRow(String listId, String rowText, String idName) {
        View found = d.find(listId);
        // the friend list is the RecyclerView inside the IndexRecyclerView
        ViewGroup list = (ViewGroup) (listId.equals("irv_friend") ? found.findViewById(R.id.rv) : found);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(rowText)) {
                // The id name is resolved at run time in the app's package; only the first
                // matching row is clicked, and only rows currently attached to the list are
                // searched.
                row.findViewById(row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName())).performClick();
                d.settle(1500);
                return;
            }
        }
        throw new AssertionError("no row " + rowText + " in " + listId);
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Any TextView, buttons and edit fields included, adds its text; a view that is neither
        // adds nothing, and a ViewGroup adds its children's texts in child order.
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private RecyclerView friendList() {
        return d.find("irv_friend").findViewById(R.id.rv);
    }

    private List<String> friendNames() {
        return texts(friendList());
    }

    /** A requests B with a message, C too; B gets the push, accepts A and ignores C; A remarks and deletes B. */
    @Test
    public void requestAcceptIgnoreRemarkDelete() throws Exception {
        d = driver().launch();
        register(A);
        register(B);
        register(C);
        login(A);
        apply(B, "Hi from A");
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
        logout();
        login(C);
        apply(B, "Hi from C");
        logout();

        login(B);
        assertTrue(d.texts().containsAll(Arrays.asList("Hi from A", "Hi from C")));
        // the push service hands over the "fa" message the request left for B
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast is limited to the app's own package and carries the custom content the way
        // the push receiver is handed it.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"fa\"}"));
        d.settle(1500);
        assertEquals("收到新的好友申请", ShadowToast.getTextOfLatestToast());
        View friendTab = d.find("navigation_friend");
        // The badge is the second child of the tab's parent; its private badgeText is read by
        // reflection and must be set once the request arrives.
        Field badgeText = QBadgeView.class.getDeclaredField("badgeText");
        badgeText.setAccessible(true);
        assertNotNull(badgeText.get(((ViewGroup) friendTab.getParent()).getChildAt(1)));
        clickInRow("rv_add_friend", "Hi from A", "tv_operate");
        assertTrue(texts(d.find("rv_add_friend")).contains("已添加"));
        clickInRow("rv_add_friend", "Hi from C", "tv_ignore");
        assertFalse(d.texts().contains("Hi from C"));
        d.restart();
        d.click("navigation_friend");
        assertEquals(Arrays.asList("138****0001"), friendNames());
        logout();

        login(A);
        assertEquals(Arrays.asList("138****0002"), friendNames());
        // The masked phone is grouped under #, and after the remark Bob the same friend is grouped
        // under B.
        assertEquals("#", ((FriendAdapter) friendList().getAdapter()).getItem(0).getHeaderText());
        clickInRow("irv_friend", "138****0002", "iv_remark");
        d.type("xet_input", "Bob").click("确定").settle(1500);
        assertEquals(Arrays.asList("Bob"), friendNames());
        assertEquals("B", ((FriendAdapter) friendList().getAdapter()).getItem(0).getHeaderText());
        // the side index: drawn once, then touched on its only letter
        View sideBar = d.find("sidebar");
        // The screenshot lays out and draws the side bar so it has a height; a touch at half that
        // height lands on its single letter and the tip shows it, and the up event ends the touch.
        d.screenshot(File.createTempFile("friends", ".png"));
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, sideBar.getHeight() / 2f, 0));
        assertEquals("B", ((TextView) d.find("tip")).getText().toString());
        sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, sideBar.getHeight() / 2f, 0));

        clickInRow("irv_friend", "Bob", "iv_delete");
        d.click("btn_sure").settle(1500);
        assertTrue(((FriendAdapter) friendList().getAdapter()).getData().isEmpty());

        // a search of spaces is refused with the app's toast
        search("  ");
        assertEquals("请输入要搜索的手机号", ShadowToast.getTextOfLatestToast());
    }
}
