package com.galvafen.caltaren.publish;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Test;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.AppDriver;
import host.DeviceMediaStore;
import host.ServerLog;

public class PublishTest extends AppTest {

    static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }

    static AppDriver loggedIn(String phone) throws Exception {
        post("/web/getVerifyCode", "phone=" + phone + "&type=1");
        String code = ServerLog.lastCode();
        post("/web/userInfo/checkVerifyCode", "phone=" + phone + "&verifyCode=" + code);
        post("/web/userInfo/register", "phone=" + phone + "&password=" + MD5Util.getMD5String("abc12345") + "&verifyCode=" + code + "&nickName=Tester");
        AppDriver d = new AppDriver().launch();
        d.type("xet_phone", phone).type("xet_pwd", "abc12345").click("btn_sure").settle(2500);
        return d;
    }

    @Test
    public void twoPickedImagesArePublishedToTheFeed() throws Exception {
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/a1.jpg", 800, 600, 0xFF3366CC);
        DeviceMediaStore.addImage("Camera/a2.jpg", 600, 900, 0xFFCC6633);
        DeviceMediaStore.addImage("Screenshots/s1.jpg", 400, 400, 0xFF33CC66);
        AppDriver d = loggedIn("13800000031");
        System.out.println("STEP login " + d.describe());
        d.click("navigation_plusone").settle(1500);
        System.out.println("STEP plus " + d.describe());
        d.click("iv_add").settle(2500);
        System.out.println("STEP picker " + d.describe());
        d.click("从相册选择").settle(1500);
        System.out.println("STEP album " + d.describe());
        android.support.v7.widget.RecyclerView rv = (android.support.v7.widget.RecyclerView) d.find("rv_photos");
        System.out.println("STEP grid " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        rv.getChildAt(0).findViewById(com.galvafen.caltaren.R.id.tv_check).performClick();
        d.settle();
        rv.getChildAt(1).findViewById(com.galvafen.caltaren.R.id.tv_check).performClick();
        d.settle();
        System.out.println("STEP picked " + d.describe());
        d.screenshot(new java.io.File("/tmp/publish/picker.png"));
        d.click("下一步(2)").settle(3000);
        System.out.println("STEP next " + d.describe());
        d.screenshot(new java.io.File("/tmp/publish/edit.png"));
        d.click("下一步").settle(3000);
        System.out.println("STEP edit-next " + d.describe());
        d.screenshot(new java.io.File("/tmp/publish/publish.png"));
        d.type("edit_content", "Two pictures").click("下一步").settle(6000);
        System.out.println("STEP published " + d.describe());
        org.junit.Assert.assertTrue(d.texts().contains("Two pictures"));
        d.click("navigation_me").settle(1500);
        System.out.println("STEP mine " + d.describe());
        org.junit.Assert.assertTrue(d.texts().contains("Two pictures"));
        d.screenshot(new java.io.File("/tmp/publish/feed.png"));
    }
}
