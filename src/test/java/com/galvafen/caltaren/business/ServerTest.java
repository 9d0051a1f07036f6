/*
 * Calls the app's request classes through Api.api against the AppTest server and checks the
 * decoded answers, with no screen involved. The helpers build on each other. register asks for a
 * code, checks it and registers with it, reading the code from ServerLog. befriend sends an
 * application from one user and passes it as the other, and addWork posts a work. The tests
 * combine these helpers per area. A static counter gives each registration its own phone number
 * across all tests in the class, so phoneOf(phones) and lastPhone name the user registered most
 * recently. as() sets the acting user on a request before sign() is called on it.
 */
package com.galvafen.caltaren.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.sdk.android.oss.OSSClient;
import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.api.ICheckApi;
import com.galvafen.caltaren.api.IDesireApi;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.api.IMessageApi;
import com.galvafen.caltaren.api.IPlusOneApi;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.api.IWorksCommentApi;
import com.galvafen.caltaren.api.IWorksLikeApi;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.check.Check;
import com.galvafen.caltaren.business.desire.DesireAdd;
import com.galvafen.caltaren.business.desire.DesireComplete;
import com.galvafen.caltaren.business.desire.DesireList;
import com.galvafen.caltaren.business.friend.FriendApply;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.business.friend.FriendApplyPass;
import com.galvafen.caltaren.business.friend.FriendList;
import com.galvafen.caltaren.business.friend.FriendSearch;
import com.galvafen.caltaren.business.group.UserGroupAdd;
import com.galvafen.caltaren.business.group.UserGroupAudit;
import com.galvafen.caltaren.business.group.UserGroupJoin;
import com.galvafen.caltaren.business.group.UserGroupList;
import com.galvafen.caltaren.business.group.UserGroupWaitAudit;
import com.galvafen.caltaren.business.message.MessageList;
import com.galvafen.caltaren.business.plusone.PlusOneAdd;
import com.galvafen.caltaren.business.plusone.PlusOneList;
import com.galvafen.caltaren.business.plusone.PlusOneUpdate;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.user.CheckVerifyCode;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.business.user.UserUpdate;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.business.work.CommentSave;
import com.galvafen.caltaren.business.work.WorkAdd;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.business.work.WorkLikeSave;
import com.galvafen.caltaren.business.work.WorkList;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.weather.IWeatherApi;
import com.galvafen.caltaren.weather.Weather;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import host.ServerLog;
import io.reactivex.Observable;

/**
 * The app's request classes and api interfaces against the server replacement: one test per area,
 * each request as the app makes it (signed, MD5 passwords, the user id it carries).
 */
public class ServerTest extends AppTest {

    @Before
    public void device() {
        driver(); // the device id that every request carries
    }


    /**
     * Count of phone numbers handed out. It is static, so numbers keep rising from test to test
     * and never repeat on the shared server.
     */
    private static int phones = 0;

    /**
     * Blocks for the first emitted answer and fails the test, showing the server's message, unless
     * its status equals STATUS_SUCCESS. It returns the answer so callers can chain getContent().
     */
    public static <T extends BaseResponse> T ok(Observable<T> call) {
        T response = call.blockingFirst();
        assertEquals(response.getMessage(), Integer.valueOf(BaseResponse.STATUS_SUCCESS), response.getStatus());
        return response;
    }

    /**
     * Sets the user id the request acts as and returns the same object, so a request can be made,
     * configured and passed inline.
     */
    public static <T extends BaseRequest> T as(long uid, T request) {
        request.setUserId(uid);
        return request;
    }

    public static long register(String nick) {
        // Pre-increments phones, so the first user gets 13800000001. The %04d pads the count to
        // four digits, so 12 becomes 0012.
        return register("1380000" + String.format("%04d", ++phones), nick, "secret1");
    }

    /** Registers as the app does: code asked, code checked (screen 2), then register with that code. */
    public static long register(String phone, String nick, String password) {
        VerifyCode.Request code = new VerifyCode.Request();
        code.phone = phone;
        code.type = VerifyCode.TYPE_REGISTER;
        ok(Api.api(IUserInfoApi.class).getVerifyCode(code.sign()));
        CheckVerifyCode.Request check = new CheckVerifyCode.Request();
        check.phone = phone;
        check.verifyCode = ServerLog.lastCode();
        ok(Api.api(IUserInfoApi.class).checkVerifyCode(check.sign()));
        UserRegister.Request r = new UserRegister.Request();
        r.phone = phone;
        r.nickName = nick;
        // The password goes to the server as its MD5 hex, as login below also sends it.
        r.password = MD5Util.getMD5String(password);
        r.verifyCode = check.verifyCode;
        // The register answer's content carries the new user's id, which callers use with as().
        return ok(Api.api(IUserInfoApi.class).register(r.sign())).getContent().getUserId();
    }

    public static UserLogin.Response login(String phone, String password) {
        UserLogin.Request r = new UserLogin.Request();
        r.phone = phone;
        r.password = MD5Util.getMD5String(password);
        // Not passed through ok(), so a failing status comes back for the caller to check instead
        // of failing the test here.
        return Api.api(IUserInfoApi.class).login(r.sign()).blockingFirst();
    }

    /** The phone of the user registered last. */
    public static String lastPhone() {
        // phones already holds the number last given out, because register pre-increments it.
        return phoneOf(phones);
    }

    private static String phoneOf(int n) {
        return "1380000" + String.format("%04d", n);
    }

    /**
     * Sends an application from a to b and reads b's application list. It requires the first entry
     * to be from a, passes that entry as b, and returns the application id.
     */
    public static long befriend(long a, long b) {
        FriendApply.Request apply = as(a, new FriendApply.Request());
        apply.friendId = b;
        apply.remark = "hi";
        ok(Api.api(IFriendApi.class).apply(apply.sign()));
        List<FriendApplyInfo> applies = ok(Api.api(IFriendApi.class)
                .applyList(as(b, new FriendApplyList.Request()).sign())).getContent().getList();
        assertEquals(Long.valueOf(a), applies.get(0).getUserId());
        FriendApplyPass.Request pass = as(b, new FriendApplyPass.Request());
        pass.id = applies.get(0).getId();
        ok(Api.api(IFriendApi.class).applyPass(pass.sign()));
        return pass.id;
    }

    public static WorkInfo addWork(long uid, String title) {
        WorkAdd.Request add = as(uid, new WorkAdd.Request());
        add.title = title;
        return ok(Api.api(IWorksApi.class).add(add.sign())).getContent();
    }

    @Test
    public void userRegistersLogsInAndUpdatesProfile_andWrongInputsFail() {
        long uid = register("Ann");
        // Reads the counter right after register, so later registrations cannot change which phone
        // this user was given.
        int n = phones;
        UserLogin.Response in = login(phoneOf(n), "secret1");
        assertEquals(Integer.valueOf(1000), in.getStatus());
        assertEquals(Long.valueOf(uid), in.getContent().getId());
        assertEquals("Ann", in.getContent().getNickName());

        UserUpdate.Request update = as(uid, new UserUpdate.Request());
        update.nickName = "Anna";
        UserInfo changed = ok(Api.api(IUserInfoApi.class).update(update.sign())).getContent();
        assertEquals("Anna", changed.getNickName());

        // the failures LoginActivity tells apart: 205 (not registered) opens a dialog, others show the error
        assertEquals(Integer.valueOf(BaseResponse.STATUS_NO_DATA), login("13999999999", "secret1").getStatus());
        UserLogin.Response wrong = login(phoneOf(n), "secret2");
        // A wrong password must give a status that is neither success (1000) nor not registered
        // (205).
        assertTrue(wrong.getStatus() != 1000 && wrong.getStatus() != 205);
        CheckVerifyCode.Request check = new CheckVerifyCode.Request();
        check.phone = phoneOf(n);
        // A code with a letter appended is refused.
        check.verifyCode = "000000x";
        assertTrue(Api.api(IUserInfoApi.class).checkVerifyCode(check.sign()).blockingFirst().getStatus() != 1000);
    }

    @Test
    public void worksLikesAndCommentsReachFriendsAndTheMessageCentre() {
        long a = register("A");
        long b = register("B");
        // They are made friends first; the feed check below expects a's new work at the top of b's
        // list.
        befriend(a, b);
        WorkInfo work = addWork(a, "first work");
        List<WorkInfo> feed = ok(Api.api(IWorksApi.class).list(as(b, new WorkList.Request()).sign())).getContent().getList();
        assertEquals(work.getId(), feed.get(0).getId());

        WorkLikeSave.Request like = as(b, new WorkLikeSave.Request());
        like.workId = work.getId();
        ok(Api.api(IWorksLikeApi.class).save(like.sign()));
        CommentSave.Request comment = as(b, new CommentSave.Request());
        comment.workId = work.getId();
        comment.comment = "nice";
        CommentInfo saved = ok(Api.api(IWorksCommentApi.class).save(comment.sign())).getContent();
        assertEquals("nice", saved.getComment());

        WorkGet.Request get = as(a, new WorkGet.Request());
        get.id = work.getId();
        WorkInfo got = ok(Api.api(IWorksApi.class).get(get.sign())).getContent();
        // The single like and the single comment from b come back on a's work, with b's nickname
        // in likedList.
        assertEquals(Integer.valueOf(1), got.getLikedCount());
        assertEquals("nice", got.comments.get(0).getComment());
        assertEquals("B", got.likedList.get(0).getNickName());

        List<MessageInfo> messages = ok(Api.api(IMessageApi.class).list(as(a, new MessageList.Request()).sign())).getContent();
        // a's messages start with b's comment, and another message for the same work sits at index
        // 1.
        assertEquals("nice", messages.get(0).getComment());
        assertEquals(work.getId(), messages.get(1).getWorkId());

        Check.Request check = as(a, new Check.Request());
        check.checkType = 1;
        // The ids are sent joined by a comma: one real work and one id that was never created.
        check.ids = work.getId() + ",999999";
        // the ids of works that are gone
        assertEquals(java.util.Collections.singletonList(999999L), ok(Api.api(ICheckApi.class).check(check.sign())).getContent().getList());
    }

    @Test
    public void friendsAreFoundAskedAndListed() {
        long a = register("Carl");
        long b = register("Dora");
        FriendSearch.Request search = as(a, new FriendSearch.Request());
        // Searches by the phone of Dora, the user registered last.
        search.key = phoneOf(phones);
        assertEquals(Long.valueOf(b), ok(Api.api(IFriendApi.class).search(search.sign())).getContent().getList().get(0).getId());
        befriend(a, b);
        assertEquals("Dora", ok(Api.api(IFriendApi.class).list(as(a, new FriendList.Request()).sign()))
                .getContent().getList().get(0).getName());
        List<MessageInfo> messages = ok(Api.api(IMessageApi.class).list(as(a, new MessageList.Request()).sign())).getContent();
        // After the application is passed, a's message list starts with a message of type fp.
        assertEquals("fp", messages.get(0).getMessageType());
    }

    @Test
    public void groupIsCreatedJoinedByCodeAndAudited() {
        long owner = register("Owner");
        long guest = register("Guest");
        UserGroupAdd.Request add = as(owner, new UserGroupAdd.Request());
        add.title = "Home";
        add.groupTypeId = 1L;
        GroupInfo group = ok(Api.api(IUserGroupApi.class).add(add.sign())).getContent();
        UserGroupJoin.Request join = as(guest, new UserGroupJoin.Request());
        // The guest joins with only the invitation code from the create answer; the join answer
        // already names the group.
        join.invitationCode = group.getInvitationCode();
        assertEquals("Home", ok(Api.api(IUserGroupApi.class).join(join.sign())).getContent().getTitle());
        assertEquals(Long.valueOf(guest), ok(Api.api(IUserGroupApi.class)
                .waitAudit(as(owner, new UserGroupWaitAudit.Request()).sign())).getContent().get(0).getUserId());
        UserGroupAudit.Request audit = as(owner, new UserGroupAudit.Request());
        audit.userGroupId = group.getId();
        audit.applyUserId = guest;
        // The owner answers the guest's waiting application with result 1; the count checked below
        // shows it took effect.
        audit.result = 1;
        ok(Api.api(IUserGroupApi.class).audit(audit.sign()));
        GroupInfo joined = ok(Api.api(IUserGroupApi.class).list(as(guest, new UserGroupList.Request()).sign()))
                .getContent().getList().get(0);
        // The owner plus the admitted guest gives a count of 2, read from the guest's own group
        // list.
        assertEquals(Integer.valueOf(2), joined.getCurrentCount());
    }

    @Test
    public void plusOneAndWishesAreKept() {
        long uid = register("Plan");
        PlusOneAdd.Request add = as(uid, new PlusOneAdd.Request());
        add.title = "run";
        PlusOneInfo plus = ok(Api.api(IPlusOneApi.class).add(add.sign())).getContent();
        PlusOneUpdate.Request update = as(uid, new PlusOneUpdate.Request());
        update.id = plus.getId();
        update.title = "run 5k";
        ok(Api.api(IPlusOneApi.class).update(update.sign()));
        assertEquals("run 5k", ok(Api.api(IPlusOneApi.class).list(as(uid, new PlusOneList.Request()).sign()))
                .getContent().get(0).getTitle());

        DesireAdd.Request wish = as(uid, new DesireAdd.Request());
        wish.title = "see the sea";
        DesireInfo desire = ok(Api.api(IDesireApi.class).add(wish.sign())).getContent();
        DesireComplete.Request done = as(uid, new DesireComplete.Request());
        done.id = desire.getId();
        ok(Api.api(IDesireApi.class).complete(done.sign()));
        DesireInfo listed = ok(Api.api(IDesireApi.class).list(as(uid, new DesireList.Request()).sign())).getContent().get(0);
        // Completing the wish sets its finish value to 1 in the list.
        assertEquals(Integer.valueOf(1), listed.getFinish());
    }

    @Test
    public void uploadTokenLetsTheOssClientPutWhatIsThenServed() throws Exception {
        register("Up");
        // No user id is set on this request; the token is asked for by the phone of the user
        // registered last.
        AliUploadToken.Request request = new AliUploadToken.Request();
        request.phone = phoneOf(phones);
        AliUploadToken.Response token = ok(Api.api(IUploadApi.class).getToken(request.sign())).getContent();
        // The client is built from the temporary keys and the endpoint named in the token. Here
        // that endpoint also serves the uploaded object back.
        OSSClient oss = OssWrapper.genOss(token.getAccessKeyId(), token.getAccessKeySecret(),
                token.getSecurityToken(), token.getAliyun_endpoint());
        File file = File.createTempFile("photo", ".jpg");
        // The content need not be a real image, because the check is a byte-for-byte round trip.
        byte[] data = "not really a jpeg".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), data);
        OssWrapper.uploadFile(oss, token.getAliyun_bucketname(), "works/p1.jpg", file.getPath());

        // The object is read back with a plain GET at endpoint/bucket/key, the same key the upload
        // used.
        HttpURLConnection get = (HttpURLConnection) new URL(token.getAliyun_endpoint() + "/"
                + token.getAliyun_bucketname() + "/works/p1.jpg").openConnection();
        assertEquals(200, get.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = get.getInputStream()) {
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        assertArrayEquals(data, out.toByteArray());
    }

    @Test
    public void weatherIsAnsweredForTheCityAsked() {
        // The weather api is given an explicit base url, here the same server. 110000 is the city
        // code sent and expected back in the first live entry.
        Weather weather = Api.api(server.base() + "/", IWeatherApi.class).get("key", "110000").blockingFirst();
        assertEquals("110000", weather.getLives().get(0).getAdcode());
        assertNotNull(weather.getLives().get(0).getTemperature());
    }
}
