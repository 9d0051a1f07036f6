package com.galvafen.caltaren.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.FeedTest;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.group.ApplyListActivity;
import com.galvafen.caltaren.dynamic.list.DynamicFragment;
import com.galvafen.caltaren.home.MainActivity;
import com.galvafen.caltaren.views.DefaultTitleView;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import host.AppDriver;

public class PushTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A pass-through message as the XG service delivers it to the app's receiver. */
    private void push(String type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"" + type + "\"}");
        app.sendBroadcast(intent);
    }

    private View dynamicMessageIcon(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                return ((DefaultTitleView) f.getView().findViewById(R.id.title_view)).getLeftView();
            }
        }
        throw new AssertionError("no DynamicFragment");
    }

    @Test
    public void friendRequestAndMessagePushesUpdateListsAndTabBadges() throws Exception {
        AppDriver d = driver();
        long ann = TestUsers.register("13900000011", "Ann");
        long bob = TestUsers.register("13900000012", "Bob");
        long cid = TestUsers.register("13900000013", "Cid");
        TestUsers.login(d, "13900000012");
        MainActivity main = (MainActivity) d.current();

        // login bound the account to the device token the push service handed out
        SharedPreferences xg = app.getSharedPreferences("tpush.standin", 0);
        assertNotNull(XGPushConfig.getToken(app));
        assertEquals(Collections.singleton("13900000012"), xg.getStringSet("accounts", null));

        View friendTab = main.findViewById(R.id.navigation_friend);
        assertNull(TestUsers.badge(friendTab));

        // a friend request: the friend tab shows its dot and the new-friends list shows the sender
        TestUsers.apply(ann, bob);
        push("fa");
        d.settle(2000);
        assertEquals("", TestUsers.badge(friendTab));
        friendTab.performClick();
        d.settle(1500);
        assertTrue(d.describe(), d.texts().contains("Ann"));

        // an application passed: the message badge counts it and the friend list has the new friend
        TestUsers.apply(bob, cid);
        TestUsers.passAll(cid);
        push("fp");
        d.settle(2000);
        assertEquals("1", TestUsers.badge(dynamicMessageIcon(main)));
        assertTrue(d.describe(), d.texts().contains("Cid"));

        // seeing the message screen clears the badge
        dynamicMessageIcon(main).performClick();
        d.settle(1500);
        assertNull(TestUsers.badge(dynamicMessageIcon(main)));
    }

    /** A tapped notification starts the launcher screen, which opens what it names: a work, the group applications. */
    @Test
    public void tappedNotificationsOpenTheWorkAndTheApplications() throws Exception {
        AppDriver d = driver().launch();
        FeedTest.register("13900000021", "Dee");
        WorkInfo work = FeedTest.publish("13900000021", "Dee's walk");
        d.restart().settle(2000);
        d.notification("{\"type\":\"w\",\"workId\":" + work.getId() + "}");
        assertEquals(DynamicDetailActivity.class, d.current().getClass());
        assertTrue(d.describe(), d.texts().contains("Dee's walk"));
        d.back();
        d.notification("{\"type\":\"a\"}");
        assertEquals(ApplyListActivity.class, d.current().getClass());
    }
}
