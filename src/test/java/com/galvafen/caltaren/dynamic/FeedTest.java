package com.galvafen.caltaren.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.business.ServerTest;
import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.api.IWorksCommentApi;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.SimpleWorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.friend.FriendApply;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.business.friend.FriendApplyPass;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.work.CommentSave;
import com.galvafen.caltaren.business.work.WorkAdd;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.dynamic.detail.DynamicDetailActivity;
import com.galvafen.caltaren.dynamic.me.MineDynamicFragment;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.push.PushManager;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import host.AppDriver;

/**
 * The feed: a friend's work in the feed, its detail, like, comment, a push refresh, and a like
 * queued while the server is down. The offline manager is a process singleton that listens for network changes on the
 * first app started in this JVM, so the replay case runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedTest extends AppTest {

    private static final String PWD = MD5Util.getMD5String("abc12345");

    /** Registers a user with the app's own requests, as the register screens send them. */
    public static void register(String phone, String nick) {
        UserInfoManager.getInstance().clear();
        ServerTest.register(phone, nick, "abc12345");
    }

    /** Logs in as LoginActivity does: the user is kept and remembered for the cached login. */
    public static UserInfo login(String phone) {
        UserLogin.Request r = new UserLogin.Request();
        r.phone = phone;
        r.password = PWD;
        UserInfo user = Api.api(IUserInfoApi.class).login(r.sign()).blockingFirst().getContent();
        UserInfoManager.getInstance().inject(user);
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPhone", phone);
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", PWD);
        return user;
    }

    /** The first asks the second for friendship, the second passes it. */
    public static void befriend(String from, String to) {
        UserInfo toUser = login(to);
        login(from);
        FriendApply.Request apply = new FriendApply.Request();
        apply.friendId = toUser.getId();
        apply.remark = "hi";
        Api.api(IFriendApi.class).apply(apply.sign()).blockingFirst();
        login(to);
        FriendApplyPass.Request pass = new FriendApplyPass.Request();
        pass.id = Api.api(IFriendApi.class).applyList(new FriendApplyList.Request().sign())
                .blockingFirst().getContent().getList().get(0).getId();
        Api.api(IFriendApi.class).applyPass(pass.sign()).blockingFirst();
    }

    /** A text-only work as PublishWrapper sends it. */
    public static WorkInfo publish(String phone, String title) {
        login(phone);
        WorkAdd.Request r = new WorkAdd.Request();
        r.title = title;
        return Api.api(IWorksApi.class).add(r.sign()).blockingFirst().getContent();
    }

    static WorkInfo work(Long id) {
        WorkGet.Request r = new WorkGet.Request();
        r.id = id;
        return Api.api(IWorksApi.class).get(r.sign()).blockingFirst().getContent();
    }

    /** Back in the app three minutes after leaving it, the feed reloads (the hot launch); sooner, it does not. */
    @Test
    public void comingBackAfterThreeMinutesReloadsTheFeed() {
        AppDriver d = driver().launch();
        register("13900000031", "Dee");
        publish("13900000031", "Dee first");
        d.restart().settle(2000);
        publish("13900000031", "Dee second");
        d.home().settle(10000);
        d.comeBack().settle(3000);
        assertFalse(d.describe(), d.texts().contains("Dee second"));
        d.home().settle(180000);
        d.comeBack().settle(3000);
        assertTrue(d.describe(), d.texts().contains("Dee second"));
    }

    @Test
    public void friendsWorkInFeedDetailLikeAndComment() {
        AppDriver d = driver().launch();
        register("13900000001", "Ann");
        register("13900000002", "Ben");
        befriend("13900000002", "13900000001");
        WorkInfo bens = publish("13900000002", "Ben at the lake");
        publish("13900000001", "Ann at home");
        login("13900000001");
        d.restart().settle(2000);
        assertTrue(d.describe(), d.texts().contains("Ann at home"));
        // the older work is below the newer one: the feed is scrolled to it
        d.scroll("rv");
        assertTrue(d.describe(), d.texts().contains("Ben at the lake"));

        d.click("Ben at the lake").settle(1500);
        assertTrue(d.describe(), d.current() instanceof DynamicDetailActivity);
        d.click("imv_like").settle(1500);
        d.click("view_input").type("edit_content", "Lovely view").click("btn_send").settle(1500);
        WorkInfo seen = work(bens.getId());
        assertEquals(Integer.valueOf(1), seen.getWhetherLiked());
        assertEquals("Lovely view", seen.getComments().get(0).getComment());
        d.scroll("view_scroll");
        assertTrue(d.describe(), d.texts().toString().contains("Lovely view"));

        // a push tells the feed to reload: Ben's new work shows
        d.back();
        publish("13900000002", "Ben on the hill");
        login("13900000001");
        PushManager.getInstance().operateTextByType("r", "{\"type\":\"r\"}");
        d.settle(2000);
        assertTrue(d.describe(), d.texts().contains("Ben on the hill"));
    }

    /** A picture work whose size the server does not know, as another client may have added it. */
    @Test
    public void aPictureWorkWithoutItsSizeShowsInTheFeedAndTheDetail() throws Exception {
        AppDriver d = driver().launch();
        register("13900000041", "Fay");
        login("13900000041");
        AliUploadToken.Request t = new AliUploadToken.Request();
        t.phone = "13900000041";
        AliUploadToken.Response token = Api.api(IUploadApi.class).getToken(t.sign()).blockingFirst().getContent();
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        OssWrapper.uploadFile(OssWrapper.genOss(token.getAccessKeyId(), token.getAccessKeySecret(),
                token.getSecurityToken(), token.getAliyun_endpoint()), token.getAliyun_bucketname(), "works/f1.jpg", file.getPath());
        WorkAdd.Request r = new WorkAdd.Request();
        r.title = "Fay's picture";
        r.type = 1;
        SimpleWorkBean picture = new SimpleWorkBean();
        picture.objectId = "works/f1.jpg";
        picture.type = 1;
        r.workObjects = Collections.singletonList(picture);
        Api.api(IWorksApi.class).add(r.sign()).blockingFirst();

        d.restart().settle(2000);
        assertTrue(d.describe(), d.texts().contains("Fay's picture"));
        d.click("Fay's picture").settle(1500);
        assertTrue(d.describe(), d.current() instanceof DynamicDetailActivity);
    }

    @Test
    public void aLikeMadeWhileServerIsDownIsReplayed() throws Exception {
        AppDriver d = driver().launch();
        register("13900000011", "Cid");
        WorkInfo own = publish("13900000011", "Cid alone");
        d.restart().settle(2000);
        d.click("Cid alone").settle(1500);
        int port = server.getPort();
        server.stop();
        d.click("imv_like").settle(1500);
        server.start(port);
        assertEquals(Integer.valueOf(0), work(own.getId()).getWhetherLiked());
        // the device reports its network back
        BaseApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.settle(4500);
        assertEquals(Integer.valueOf(1), work(own.getId()).getWhetherLiked());
    }

    /** The fifth tab's fragment: the own-works list, read from its adapter (the pager keeps the feed's views too). */
    static MineDynamicFragment mine(AppDriver d) {
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineDynamicFragment) {
                return (MineDynamicFragment) f;
            }
        }
        throw new IllegalStateException("no MineDynamicFragment on " + d.describe());
    }

    static List<String> titles(MineDynamicFragment f) {
        List<String> out = new ArrayList<>();
        for (WorkInfo w : f.getAdapter().getData()) {
            out.add(w.getTitle());
        }
        return out;
    }

    /** The row of the detail's comment list whose name line reads {@code name}. */
    static View commentRow(AppDriver d, String name) {
        RecyclerView rv = (RecyclerView) d.find("rv_comments");
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            TextView tv = row.findViewById(com.galvafen.caltaren.R.id.tv_comment_name);
            if (name.equals(tv.getText().toString())) {
                return row;
            }
        }
        throw new IllegalStateException("no comment by '" + name + "' on " + d.describe());
    }

    @Test
    public void ownWorksReplyDeleteCommentAndDeleteWork() {
        AppDriver d = driver().launch();
        register("13900000021", "Dan");
        register("13900000022", "Eve");
        befriend("13900000022", "13900000021");
        publish("13900000022", "Eve by the sea");
        WorkInfo dans = publish("13900000021", "Dan at work");
        login("13900000022");
        CommentSave.Request c = new CommentSave.Request();
        c.workId = dans.getId();
        c.comment = "Busy day";
        Api.api(IWorksCommentApi.class).save(c.sign()).blockingFirst();
        login("13900000021");
        d.restart().settle(2000);

        // the fifth tab: the header, and only own works (the private list)
        d.click("navigation_me").settle(1500);
        MineDynamicFragment mine = mine(d);
        assertNotNull(d.describe(), mine.getView().findViewById(com.galvafen.caltaren.R.id.tv_work_num));
        assertEquals(d.describe(), 1, titles(mine).size());
        assertEquals("Dan at work", titles(mine).get(0));
        mine.getView().findViewById(com.galvafen.caltaren.R.id.tv_work_content).performClick();
        d.settle(1500);
        assertTrue(d.describe(), d.current() instanceof DynamicDetailActivity);
        assertTrue(d.describe(), d.texts().contains("Dan at work"));

        // a tap on Eve's comment opens the reply input
        commentRow(d, "Eve").performClick();
        d.settle().type("edit_content", "Thanks").click("btn_send").settle(1500);
        List<CommentInfo> comments = work(dans.getId()).getComments();
        assertEquals(2, comments.size());
        CommentInfo reply = comments.get(0).getComment().equals("Thanks") ? comments.get(0) : comments.get(1);
        assertEquals("Eve", reply.getParentNickName());
        commentRow(d, "Dan 回复 Eve");

        // a tap on the own reply offers deletion
        commentRow(d, "Dan 回复 Eve").performClick();
        d.settle().click("tv_delete").settle(1500);
        assertEquals(1, work(dans.getId()).getComments().size());
        assertEquals("Busy day", work(dans.getId()).getComments().get(0).getComment());
        commentRow(d, "Eve");
        assertFalse(d.describe(), d.texts().toString().contains("Thanks"));

        // own work: the more menu offers delete, not report; back on the tab the work is gone
        d.click("imv_more");
        assertFalse(d.describe(), d.texts().contains("举报"));
        d.click("删除").settle(1500);
        assertNull(work(dans.getId()));
        d.back().settle(1000);
        assertEquals(d.describe(), 0, titles(mine(d)).size());
    }
}
