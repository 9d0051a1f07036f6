/*
 * Tests publishing from the plus-one tab. toPublishScreen installs two images, registers and logs
 * in a user, picks the first n rows in the picker and goes on to PublishActivity. feed reads the
 * work list through the API. The tests cover a publish made while the server is stopped, which is
 * queued and replayed after a connectivity broadcast; two pictures uploaded as JPEG objects with
 * the work at the top of the feed; two works listed exactly twice in each of two tabs; and a
 * publish refused once the only picked image is removed. The NAME_ASCENDING order puts the queue
 * test first.
 */
package com.galvafen.caltaren.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.work.WorkList;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.push.TestUsers;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import host.AppDriver;
import host.DeviceMediaStore;

/**
 * Publishing from the +1 tab's entry: picked images are uploaded (OSS) and the work is added; a
 * publish while the server is down is queued and replayed. The offline manager listens for network
 * changes on the first app started in this JVM, so the replay case runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PublishTest extends AppTest {

    /** Logs a new user in, opens the picker from the +1 tab, picks the first n images and ends on the publish screen. */
    static AppDriver toPublishScreen(String phone, int n) throws Exception {
        // The store is installed before images are added; both go into the Camera folder.
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/a1.jpg", 800, 600, 0xFF3366CC);
        DeviceMediaStore.addImage("Camera/a2.jpg", 600, 900, 0xFFCC6633);
        AppDriver d = new AppDriver();
        TestUsers.register(phone, "Tester");
        TestUsers.login(d, phone);
        d.click("navigation_plusone").settle(1500);
        d.click("iv_add").settle(2500);
        d.click("从相册选择").settle(1500);
        RecyclerView rv = (RecyclerView) d.find("rv_photos");
        // Checks laid-out rows 0 to n-1 one at a time, so n can be at most the two images added.
        for (int i = 0; i < n; i++) {
            rv.getChildAt(i).findViewById(R.id.tv_check).performClick();
            d.settle();
        }
        // The next button's label carries the pick count, so for n = 2 it reads 下一步(2).
        d.click("下一步(" + n + ")").settle(3000);
        d.click("下一步").settle(3000);
        // describe() is the failure message, so a wrong screen shows what was current.
        assertEquals(d.describe(), "PublishActivity", d.current().getClass().getSimpleName());
        return d;
    }

    static List<WorkInfo> feed() {
        // The default first page of works, as the logged-in user, blocking until the reply
        // arrives.
        return Api.api(IWorksApi.class).list(new WorkList.Request().sign()).blockingFirst().getContent().getList();
    }

    @Test
    public void aPublishWhileTheServerIsDownIsQueuedAndReplayed() throws Exception {
        AppDriver d = toPublishScreen("13800000032", 1);
        // The port is kept so the restarted server listens where the app's requests already go.
        int port = server.getPort();
        server.stop();
        // This publish cannot reach the stopped server, so it should be queued.
        d.type("edit_content", "Queued one").click("下一步").settle(4000);
        // Restarted before the checks so feed() can reach it; the restart alone does not trigger a
        // replay, so the feed is still empty.
        server.start(port);
        List<OfflineRequestInfo> queued = OfflineManager.getInstance().deserializeAllRequest();
        assertEquals(1, queued.size());
        assertEquals(Integer.valueOf(OfflineManager.TYPE_WORK_ADD), queued.get(0).getType());
        assertTrue(feed().isEmpty());
        // the device reports its network back
        BaseApp.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        d.settle(5000);
        assertEquals("Queued one", feed().get(0).getTitle());
        // After a successful replay the queue is empty.
        assertTrue(OfflineManager.getInstance().deserializeAllRequest().isEmpty());
    }

    @Test
    public void twoPickedImagesAreUploadedAndTheWorkTopsTheFeed() throws Exception {
        AppDriver d = toPublishScreen("13800000031", 2);
        d.type("edit_content", "Two pictures").click("下一步").settle(6000);
        WorkInfo top = feed().get(0);
        assertEquals("Two pictures", top.getTitle());
        // One object for each picked image.
        assertEquals(2, top.getWorkObject().size());
        for (WorkBean b : top.getWorkObject()) {
            // Each uploaded object is downloaded and must start with 0xFF 0xD8, the JPEG
            // start-of-image marker; read returns 0 to 255, so it matches the hex values.
            HttpURLConnection c = (HttpURLConnection) new URL(b.getObjectUrl()).openConnection();
            try (InputStream in = c.getInputStream()) {
                assertEquals(200, c.getResponseCode());
                assertEquals(0xFF, in.read());
                assertEquals(0xD8, in.read());
            }
        }
        // the home feed shows it first
        List<String> texts = d.texts();
        // The first clause rules out -1, and the second requires the title among the first three
        // texts on screen.
        assertTrue(d.describe(), texts.indexOf("Two pictures") >= 0 && texts.indexOf("Two pictures") < 3);
        // its two pictures page in the feed's banner
        assertTrue(d.describe(), texts.contains("1/2"));
        android.view.ViewGroup banner = (android.view.ViewGroup) d.find("view_banner");
        // The banner's first child is its ViewPager, which must have one page for each picture.
        assertEquals(2, ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount());
    }

    @Test
    public void publishedWorksAreListedOnceInEachTab() throws Exception {
        AppDriver d = toPublishScreen("13800000034", 1);
        d.type("edit_content", "Morning at the lake").click("下一步").settle(6000);
        // a second work: the lists are reset with it and read on from their first page
        d.click("navigation_plusone").settle(1500).click("iv_add").settle(2500).click("从相册选择").settle(1500);
        ((RecyclerView) d.find("rv_photos")).getChildAt(0).findViewById(R.id.tv_check).performClick();
        // The second pick repeats the path to the publish screen for one image.
        d.settle().click("下一步(1)").settle(3000).click("下一步").settle(3000);
        d.type("edit_content", "Noon at the lake").click("下一步").settle(6000);
        // Each tab that implements DynamicView must hold both works exactly once, and exactly two
        // such tabs must be attached.
        int tabs = 0;
        for (Fragment f : ((FragmentActivity) d.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicContract.DynamicView) {
                assertEquals(f.toString(), 2, ((DynamicContract.DynamicView) f).getAdapter().getData().size());
                tabs++;
            }
        }
        assertEquals(2, tabs);
    }

    @Test
    public void withNoMediaLeftPublishIsRefused() throws Exception {
        AppDriver d = toPublishScreen("13800000033", 1);
        // Removes the only picked image, leaving nothing to publish.
        d.find("item_works_delete").performClick();
        d.settle();
        d.type("edit_content", "Nothing to show").click("下一步").settle();
        // The toast asks for an image or video, and the app stays on the publish screen.
        assertEquals("请选择图片或视频", ShadowToast.getTextOfLatestToast());
        assertEquals("PublishActivity", d.current().getClass().getSimpleName());
    }
}
