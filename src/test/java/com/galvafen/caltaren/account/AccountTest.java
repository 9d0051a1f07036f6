/*
 * Drives the real screens through AppDriver against the AppTest server. Views are typed into by
 * id, clicked by id or by shown text, and given time with settle. Each test then checks which
 * activity is current and what UserInfoManager, AccountWrapper, toasts or the server report.
 * Verification codes are read back from ServerLog after the app asks for them. The static helpers
 * register a user and check a password over raw HTTP, so tests not about registration start from a
 * known account. Each test uses its own phone number because all tests in the class share one
 * server.
 */
package com.galvafen.caltaren.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.home.MainActivity;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppDriver;
import host.DeviceMediaStore;
import host.ServerLog;

/** Register, log in and out, passwords, profile and feedback, each through the app's screens. */
public class AccountTest extends AppTest {

    /**
     * The password typed on the screens; the helpers that talk to the server directly send
     * MD5Util's hash of it instead.
     */
    private static final String PWD = "abc12345";

    /**
     * Sends the form string as is, without URL encoding, so callers build it only from digits,
     * letters and hex. A non-2xx reply makes getInputStream throw, which fails the test.
     */
    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(read(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /**
     * Copies the stream to its end and closes it; read returns -1 at the end, which stops the
     * loop.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** A user the server knows, registered with a code as the app does. */
    private static void registered(String phone) throws Exception {
        // The code request must come first: register is then sent with ServerLog.lastCode(), the
        // last code the server logged.
        post("/web/getVerifyCode", "phone=" + phone + "&type=1");
        post("/web/userInfo/register", "phone=" + phone + "&password=" + MD5Util.getMD5String(PWD)
                + "&verifyCode=" + ServerLog.lastCode() + "&nickName=Tester");
    }

    /**
     * Starts the app fresh and logs in from its first screen, leaving 3 s for the answer; callers
     * then check which screen the login led to.
     */
    private static AppDriver login(String phone, String pwd) {
        AppDriver d = new AppDriver().launch();
        return d.type("xet_phone", phone).type("xet_pwd", pwd).click("btn_sure").settle(3000);
    }

    /**
     * True only when the view exists on the current screen and is VISIBLE; INVISIBLE and GONE both
     * count as not shown.
     */
    private static boolean shown(AppDriver d, String id) {
        View v = d.find(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void registerWithCodePasswordAvatarAndNickname() throws Exception {
        // A fake media store holding one 400x400 image gives the album picker opened below a photo
        // to pick.
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/head.jpg", 400, 400, 0xFF3366CC);
        AppDriver d = new AppDriver().launch();
        d.click("tv_register").type("xet_phone", "13800000101").click("fab_next").settle(1500);
        d.paste("xet_code_1", ServerLog.lastCode()).settle(1500);
        d.type("xet_pwd", PWD).click("fab_next").settle(1500);
        assertEquals(AddHeaderActivity.class, d.current().getClass());
        // Avatar flow: tap the header view, pick the album entry by its text, tick the photo and
        // confirm by the button text, then wait for the upload.
        d.click("view_header").click("从相册选择").settle(2000).click("tv_check").click("下一步(1)").settle(3000);
        d.type("xet_nick_name", "Alice").click("btn_add_finish").settle(5000);

        assertEquals(MainActivity.class, d.current().getClass());
        UserInfo me = UserInfoManager.getInstance().userInfo();
        assertEquals("Alice", me.getNickName());
        // The stored photo id must start with the new user's own id, tying the uploaded avatar to
        // this account.
        assertTrue(me.getLocalPhotoId(), me.getLocalPhotoId().startsWith(me.getId() + "/user/1/"));
        byte[] avatar = read(new URL(me.getLocalPhoto()).openStream());
        // Every JPEG starts with the byte 0xFF, so the served avatar is image data rather than an
        // error body.
        assertEquals(0xFF, avatar[0] & 0xFF); // the JPEG that was picked and uploaded
        assertTrue(AccountWrapper.getInstance().isCacheLogin());
    }

    @Test
    public void wrongCodeIsRefusedAndASecondRequestWithin60sIsHeldBack() throws Exception {
        AppDriver d = new AppDriver().launch();
        d.click("tv_register").type("xet_phone", "13800000102").click("fab_next").settle(1500);
        String code = ServerLog.lastCode();
        // A code sure to differ from the real one: 111111 when the real code is 000000, otherwise
        // 000000.
        d.paste("xet_code_1", code.equals("000000") ? "111111" : "000000").settle(1500);
        assertEquals(VerifyPhoneCodeActivity.class, d.current().getClass());
        // A wrong code keeps the page open, shows the error view and disables the code view.
        assertTrue(shown(d, "tv_verify_error"));
        assertFalse(d.find("tv_input_code").isEnabled());

        d.back().settle(500);
        assertEquals(VerifyPhoneInputActivity.class, d.current().getClass());
        d.click("fab_next").settle(1500);
        // the code page opens again with the time left and no new code is sent
        assertEquals(VerifyPhoneCodeActivity.class, d.current().getClass());
        // No new code was logged, so the first code is still the latest one and is still accepted.
        assertEquals(code, ServerLog.lastCode());
        d.paste("xet_code_1", code).settle(1500);
        assertEquals(SetPwdActivity.class, d.current().getClass());
    }

    @Test
    public void loginWrongPasswordThenLogInAndLogOut() throws Exception {
        registered("13800000103");
        // A wrong password must leave the login screen open, with both its error view and the
        // toast text.
        AppDriver d = login("13800000103", "wrong123");
        assertEquals(LoginActivity.class, d.current().getClass());
        assertTrue(shown(d, "tv_login_error"));
        assertEquals("Wrong phone number or password", ShadowToast.getTextOfLatestToast());

        d.type("xet_pwd", PWD).click("btn_sure").settle(3000);
        assertEquals(MainActivity.class, d.current().getClass());

        d.click("navigation_me").settle(1500).click("menu_setting").settle(1500);
        d.click("btn_logout").click("确定").settle(2000);
        assertEquals(LoginActivity.class, d.current().getClass());
        assertFalse(AccountWrapper.getInstance().isLogin());
        // Login must still be the first screen after a restart, so logging out cleared more than
        // the in-memory state.
        d.restart();
        assertEquals(LoginActivity.class, d.current().getClass());
    }

    @Test
    public void forgotPasswordWithANewCode() throws Exception {
        registered("13800000104");
        AppDriver d = new AppDriver().launch();
        // The phone typed on the login screen is not typed again; the forgot-password flow goes
        // straight to the code page.
        d.type("xet_phone", "13800000104").click("tv_forget_pwd").click("fab_next").settle(1500);
        d.paste("xet_code_1", ServerLog.lastCode()).settle(1500);
        d.type("xet_pwd", "newpass1").click("fab_next").settle(2000);
        assertEquals(LoginActivity.class, d.current().getClass());

        d.type("xet_pwd", "newpass1").click("btn_sure").settle(3000);
        assertEquals(MainActivity.class, d.current().getClass());
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        registered("13800000105");
        AppDriver d = login("13800000105", PWD);
        d.click("navigation_me").settle(1500).click("menu_setting").settle(1500);
        // The password change starts from the account screen and asks for a code without any phone
        // being typed.
        d.click("view_account").click("view_pwd").click("fab_next").settle(1500);
        d.paste("xet_code_1", ServerLog.lastCode()).settle(1500);
        d.type("xet_pwd", "changed1").click("fab_next").settle(2000);
        assertEquals(AccountSafeActivity.class, d.current().getClass());

        // Checks the new password directly against the server; 1000 is the status a successful
        // login answer carries.
        String answer = post("/web/userInfo/login", "phone=13800000105&password=" + MD5Util.getMD5String("changed1"));
        assertTrue(answer, answer.contains("\"status\":1000"));
    }

    @Test
    public void editNicknameAndGender() throws Exception {
        registered("13800000106");
        AppDriver d = login("13800000106", PWD);
        d.click("navigation_me").settle(1500).click("circle_imv_header").settle(1500);
        assertEquals(AccountInfoActivity.class, d.current().getClass());
        // 13 characters pasted over the 6 of "Tester" fit the 16 allowed
        EditText name = (EditText) d.find("et_nickname");
        // Focus and select-all first, so the paste replaces the whole old nickname instead of
        // being inserted into it.
        name.requestFocus();
        name.selectAll();
        d.paste("et_nickname", "Bob Robertson");
        assertEquals("Bob Robertson", name.getText().toString());
        // Typing replaces the long name with Bob; the sex row opens a choice where woman is picked
        // and confirmed before the save text sends everything.
        d.type("et_nickname", "Bob").click("cl_sex").click("iv_woman").click("btn_complete");
        d.click("保存").settle(3000);

        UserInfo me = UserInfoManager.getInstance().userInfo();
        assertEquals("Bob", me.getNickName());
        assertEquals(Integer.valueOf(AccountConstants.WOMAN), me.getGender());
        // A successful save leaves the info screen.
        assertNotEquals(AccountInfoActivity.class, d.current().getClass());
    }

    @Test
    public void sendFeedbackWithText() throws Exception {
        registered("13800000107");
        AppDriver d = login("13800000107", PWD);
        d.click("navigation_me").settle(1500).click("menu_setting").settle(1500).click("view_question");
        d.click("提交");
        assertEquals(AccountFeedbackActivity.class, d.current().getClass()); // empty text is refused
        d.type("et_commit", "The map should open faster").click("提交").settle(3000);
        // Feedback with text is accepted: the confirmation toast appears and the app returns to
        // settings.
        assertEquals("反馈已提交，谢谢", ShadowToast.getTextOfLatestToast());
        assertEquals(AccountSettingActivity.class, d.current().getClass());
    }
}
