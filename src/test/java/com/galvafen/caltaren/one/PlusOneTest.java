package com.galvafen.caltaren.one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;
import host.ServerLog;

/**
 * The home's third tab: plus-ones created, renamed and deleted through PlusOneTitleActivity and the
 * row's swipe menu, against the server replacement.
 */
public class PlusOneTest extends AppTest {

    private static int phones;

    /** A user registered as the app does (code asked, checked, register) and logged in from cache. */
    public static AppDriver home(AppDriver d) {
        String phone = "1390000" + String.format("%04d", ++phones);
        VerifyCode.Request code = new VerifyCode.Request();
        code.phone = phone;
        code.type = VerifyCode.TYPE_REGISTER;
        Api.api(IUserInfoApi.class).getVerifyCode(code.sign()).blockingFirst();
        UserRegister.Request r = new UserRegister.Request();
        r.phone = phone;
        r.nickName = "Plans";
        r.password = MD5Util.getMD5String("secret1");
        r.verifyCode = ServerLog.lastCode();
        Api.api(IUserInfoApi.class).register(r.sign()).blockingFirst();
        // a cached login, as LoginActivity leaves it: the splash goes straight home
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPhone", phone);
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", r.password);
        return d.launch().settle(2500);
    }

    /** The row's view (edit or delete) of the plus-one with this title. */
    public static void rowClick(AppDriver d, String title, String idName) {
        View row = d.find(title);
        while (row.getId() != R.id.root) {
            row = (View) row.getParent();
        }
        row.findViewById(d.current().getResources().getIdentifier(idName, "id",
                d.current().getPackageName())).performClick();
        d.settle();
    }

    @Test
    public void createRenameDeleteAndEmptyTitle() {
        AppDriver d = home(driver());
        d.click("navigation_plusone").settle(1500);

        d.click("+ 新建今日记");
        assertTrue(d.current() instanceof PlusOneTitleActivity);
        d.click("tv_title_right");
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.current() instanceof PlusOneTitleActivity);
        d.type("xet_input", "Run").click("tv_title_right").settle(1500);
        d.click("+ 新建今日记").type("xet_input", "Read").click("tv_title_right").settle(1500);
        assertTrue(d.texts().contains("Run"));
        assertTrue(d.texts().contains("Read"));

        rowClick(d, "Run", "iv_edit");
        assertTrue(d.current() instanceof PlusOneTitleActivity);
        d.type("xet_input", "Run 5k").click("tv_title_right").settle(1500);
        assertTrue(d.texts().contains("Run 5k"));

        rowClick(d, "Read", "iv_delete");
        d.click("btn_sure").settle(1500);
        assertFalse(d.texts().contains("Read"));
        assertTrue(d.texts().contains("Run 5k"));
    }

    @Test
    public void checkInPublishesAndCountsADay() throws Exception {
        host.DeviceMediaStore.install();
        host.DeviceMediaStore.addImage("Camera/a1.jpg", 80, 60, 0xFF3366CC);
        AppDriver d = home(driver());
        d.click("navigation_plusone").settle(1500);
        d.click("+ 新建今日记").type("xet_input", "Run").click("tv_title_right").settle(1500);
        // a tap on the row publishes a work for it: a photo from the album, then publish
        d.click("Run").settle(1500).click("从相册选择").click("tv_check").click("下一步(1)").settle(1500);
        d.click("tv_title_right").settle(2000).click("tv_title_right").settle(5000);
        assertTrue(d.describe(), d.current() instanceof PlusOnePublishResultActivity);
        assertTrue(d.texts().contains("1"));
        // back from the result screen the list is loaded again
        d.click("btn_back").settle(3000);
        d.click("navigation_plusone").settle(1500);
        assertTrue(d.describe(), d.texts().contains("1天"));
        // a second check-in on the same day is refused
        View row = d.find("1天");
        while (row.getId() != R.id.content) {
            row = (View) row.getParent();
        }
        row.performClick();
        assertEquals("今天已经打过卡了", ShadowToast.getTextOfLatestToast());
    }
}
