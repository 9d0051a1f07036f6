/*
 * Tests the app's shared screens and wrappers through AppDriver, mostly by checking which activity
 * becomes current and what its views or callbacks report. The dialog, album and photo-pick
 * wrappers keep their builders in singletons under a UUID. That key travels to the started screen
 * in its intent or fragment arguments. The tests read those keys back, close the screens, and then
 * check that the registries no longer hold them. They also check that a dialog screen created
 * again without its builder finishes itself. Callbacks write into local lists, so the tests can
 * count what reached the caller and in what order.
 */
package com.galvafen.caltaren.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caltaren.wrappers.qq.QQWrapper;
import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.photo.SelectPhotoWrapper;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.push.TestUsers;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.photo.SelectPhotoActivity;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.dialog.DialogWrapperActivity;
import com.galvafen.caltaren.widget.keyboard.FloatEditKeyboardWrapper;
import com.galvafen.caltaren.widget.keyboard.FloatKeyboardActivity;
import com.galvafen.caltaren.widget.web.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.AppDriver;

public class WidgetTest extends AppTest {

    /**
     * The Robolectric application, used here for string resources and to build the restored dialog
     * intent.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void privacyLinkOpensWebView() {
        AppDriver d = driver().launch().click("tv_privacy");
        assertTrue(d.describe(), d.current() instanceof WebViewActivity);
        assertTrue(d.describe(), d.texts().contains(app.getString(R.string.account_privacy_hint)));
    }

    @Test
    public void commentInputOpensEmojiPanelAndSends() {
        AppDriver d = driver().launch();
        List<String> sent = new ArrayList<>();
        // sentFinish(true) is what makes the keyboard screen finish after a send, which the last
        // assertion of this test depends on.
        FloatEditKeyboardWrapper.Builder.with(d.current()).sentFinish(true)
                .onFloatKeyboardListener(new FloatEditKeyboardWrapper.OnFloatKeyboardListener() {
                    // Visibility changes are ignored; only the text handed to onSend is checked.
                    @Override
                    public void onShow(boolean isShow, int height) {
                    }

                    @Override
                    public void onSend(String result) {
                        sent.add(result);
                    }
                }).show();
        // The builder starts a new activity, so the driver must settle before
        // FloatKeyboardActivity is current.
        d.settle();
        Activity input = d.current();
        assertTrue(d.describe(), input instanceof FloatKeyboardActivity);
        d.click("imv_emoji");
        assertEquals(View.VISIBLE, input.findViewById(R.id.view_kps_panel).getVisibility());
        // The two escapes form one UTF-16 surrogate pair, so the sent text holds a character
        // outside the basic plane. The callback must receive it unchanged.
        d.type("edit_content", "nice \uD83D\uDE00").click("btn_send");
        assertEquals(1, sent.size());
        assertEquals("nice \uD83D\uDE00", sent.get(0));
        assertTrue(input.isFinishing());
    }

    @Test
    public void customDialogTakesItsColorAndARestoredOneWithoutItsBuilderCloses() {
        AppDriver d = driver().launch();
        // show() returns the key under which DialogWrapper keeps this builder; the dialog screen
        // receives the same key as the KeyUUID extra.
        String uuid = DialogWrapper.Builder.with(d.current()).customView(new TextView(d.current()))
                .customBackgroundColor(Color.RED).show();
        d.settle();
        assertTrue(d.describe(), d.current() instanceof DialogWrapperActivity);
        CardView card = d.current().findViewById(R.id.container);
        assertEquals(Color.RED, card.getCardBackgroundColor().getDefaultColor());
        // Going back closes the dialog and drops its builder from the registry, which the restore
        // below relies on.
        d.back().settle();

        // the system restores the dialog screen after the process was killed: its builder is gone
        Intent restored = new Intent(app, DialogWrapperActivity.class).putExtra("KeyUUID", uuid);
        // A non-null Bundle makes the create look like a system restore. No builder exists any
        // more for the old key, so the screen must finish at once instead of showing an empty
        // dialog.
        Activity again = Robolectric.buildActivity(DialogWrapperActivity.class, restored).create(new Bundle()).get();
        assertTrue(again.isFinishing());
    }

    @Test
    public void bottomDialogChoiceShareAndQqAnswers() {
        AppDriver d = driver();
        TestUsers.register("13900000021", "Dan");
        TestUsers.login(d, "13900000021");

        // the header's bottom dialog: the chosen row reaches the profile screen, which opens the album
        ARouter.getInstance().build("/account/v1/user_info").navigation();
        // Tapping the header avatar opens the bottom dialog as a DialogWrapperActivity.
        d.settle(1500).click("circle_imv_header");
        assertTrue(d.describe(), d.current() instanceof DialogWrapperActivity);
        // The keys are captured while each screen is open, because the registries are queried only
        // after those screens are gone.
        String dialogKey = d.current().getIntent().getStringExtra("KeyUUID");
        d.click(app.getString(R.string.album)).settle(1500);
        assertTrue(d.describe(), d.current() instanceof SelectPhotoActivity);
        String albumKey = d.current().getIntent().getStringExtra(UgcWrapper.KEY_EXTRA_BUILDER_UUID);
        String pickKey = ((FragmentActivity) d.current()).getSupportFragmentManager()
                .findFragmentById(R.id.fl_select_photo).getArguments().getString(SelectPhotoFragment.KEY_EXTRA_BUILD_UUID);
        // Backs out of the album and the profile until the home screen, whose friend tab is
        // clicked next.
        d.back().back().back().settle(1000);
        // the closed dialog and the finished album hold their builders (and callers) no more
        assertNull(DialogWrapper.getInstance().BuilderByUuid(dialogKey));
        assertNull(SelectPhotoWrapper.getInstance().getBuilder(pickKey));
        // Unlike the other two registries, UgcWrapper throws IllegalArgumentException for a key it
        // no longer holds instead of returning null.
        assertThrows(IllegalArgumentException.class, () -> UgcWrapper.getInstance().getBuilder(albumKey));

        // WeChat is not installed (the device answers ActivityNotFoundException): the SDK refuses
        // the request and the app says so
        d.click("navigation_friend").click("layout_wechat");
        assertEquals(app.getString(R.string.account_share_app_error), ShadowToast.getTextOfLatestToast());

        // QQ is not installed: login and share fail with the SDK's message
        List<String> failed = new ArrayList<>();
        // Success adds "ok" and failure adds the SDK's message through failed::add, so a single
        // list records the outcome of both calls.
        QQWrapper.getInstance().login(d.current(), QQWrapper.SCOPE_GET_ALL, ok -> failed.add("ok"), failed::add, null);
        QQWrapper.getInstance().shareToQQ(d.current(), "t", "d", "http://x", null, ok -> failed.add("ok"), failed::add, null);
        d.settle();
        // Both calls failed, and neither reported success. The first message in the list comes
        // from the login call.
        assertEquals(2, failed.size());
        assertFalse(failed.contains("ok"));
        assertEquals("未安装手机QQ", failed.get(0));
    }
}
