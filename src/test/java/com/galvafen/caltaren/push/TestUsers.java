package com.galvafen.caltaren.push;

import android.view.View;
import android.view.ViewGroup;

import com.galvafen.caltaren.business.ServerTest;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.business.friend.FriendApply;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.business.friend.FriendApplyPass;
import com.galvafen.caltaren.net.Api;

import java.lang.reflect.Field;

import host.AppDriver;
import q.rorbin.badgeview.QBadgeView;

/** Users made through the app's own request classes, and the badge drawn on a view. */
public final class TestUsers {

    public static final String PWD = "abc123";

    private TestUsers() {
    }

    /** Registers a user as the app's register screens do; returns its id. */
    public static long register(String phone, String nick) {
        return ServerTest.register(phone, nick, PWD);
    }

    /** Logs in through LoginActivity and ends on the home screen. */
    public static AppDriver login(AppDriver d, String phone) {
        d.launch();
        d.type("xet_phone", phone).type("xet_pwd", PWD).click("btn_sure").settle(3000);
        return d;
    }

    public static void apply(long from, long to) {
        FriendApply.Request r = new FriendApply.Request();
        r.friendId = to;
        r.remark = "hi";
        r.setUserId(from);
        Api.api(IFriendApi.class).apply(r.sign()).blockingFirst();
    }

    /** The user passes every application waiting for it. */
    public static void passAll(long user) {
        FriendApplyList.Request list = new FriendApplyList.Request();
        list.setUserId(user);
        for (FriendApplyInfo info : Api.api(IFriendApi.class).applyList(list.sign()).blockingFirst().getContent().getList()) {
            FriendApplyPass.Request pass = new FriendApplyPass.Request();
            pass.id = info.getId();
            pass.setUserId(user);
            Api.api(IFriendApi.class).applyPass(pass.sign()).blockingFirst();
        }
    }

    /** The text of the badge bound to this view: null when none shows, "" for a dot. */
    public static String badge(View target) throws Exception {
        ViewGroup box = (ViewGroup) target.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof QBadgeView) {
                Field f = QBadgeView.class.getDeclaredField("badgeText");
                f.setAccessible(true);
                return (String) f.get(box.getChildAt(i));
            }
        }
        throw new AssertionError("no badge on " + target);
    }
}
