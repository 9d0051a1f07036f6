/*
 * Drives the capture, photo-edit and player screens through AppDriver, starting from the home
 * screen that PlusOneTest.home reaches. capture() is the shared set-up of the first two tests: it
 * installs the device media store, adds one image under Camera, opens the plus-one tab and taps
 * its add button, and fails unless RecordVideoActivity is then current. The player test skips that
 * path and starts PlayerWrapperActivity straight from the current screen, with an intent carrying
 * one clip URL on the test server.
 */
package com.galvafen.caltaren.ugc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.one.PlusOneTest;
import com.galvafen.caltaren.ugc.edit.photo.EditPhotoActivity;
import com.galvafen.caltaren.ugc.player.PlayerWrapperActivity;
import com.galvafen.caltaren.utils.FileUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import host.AppDriver;
import host.DeviceMediaStore;

/**
 * The capture screen opened by the plus-one tab's "publish" header: recording stops at the video
 * SDK's licence; a photo from the album gets a filter in EditPhotoActivity; the full-screen player.
 */
public class UgcTest extends AppTest {

    private AppDriver capture() throws Exception {
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/a1.jpg", 80, 60, 0xFF3366CC);
        AppDriver d = PlusOneTest.home(driver());
        d.click("navigation_plusone").settle(1500).click("iv_add").settle(1500);
        assertTrue(d.describe(), d.current() instanceof RecordVideoActivity);
        return d;
    }

    @Test
    public void recordingStopsAtTheLicence() throws Exception {
        AppDriver d = capture();
        d.click("录像");
        // The long click is sent to the record button directly rather than through d.click, and
        // settle() then lets the failure toast appear before it is read.
        d.find("record_button").performLongClick();
        d.settle();
        assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
        assertTrue(d.current() instanceof RecordVideoActivity);
    }

    @Test
    public void filterChangesTheSavedPhoto() throws Exception {
        AppDriver d = capture();
        d.click("从相册选择").click("tv_check").click("下一步(1)").settle(1500);
        assertTrue(d.describe(), d.current() instanceof EditPhotoActivity);
        // The image directory is taken from the edit screen before the filter is saved, so the
        // listing afterwards must hold exactly the one saved file.
        File dir = new File(FileUtil.getImagePath(d.current()));
        d.click("灰度").click("tv_title_right").settle(3000);
        File[] saved = dir.listFiles();
        System.out.println("STEP saved " + java.util.Arrays.toString(saved) + " " + d.describe());
        assertEquals(1, saved.length);
        Bitmap b = BitmapFactory.decodeFile(saved[0].getPath());
        // The centre pixel is read as an ARGB int. The source colour 0xFF3366CC has red 0x33 (51)
        // and blue 0xCC (204), which are 153 apart and so fail the 8-unit tolerance below. A grey
        // result keeps red and blue within 8, and its red must also have moved off 51.
        int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // the blue photo came out grey
        assertEquals((p >> 16) & 0xff, p & 0xff, 8);
        assertNotEquals(0x33, (p >> 16) & 0xff);
    }

    @Test
    public void playerOpensForAVideoUrl() throws Exception {
        AppDriver d = PlusOneTest.home(driver());
        ArrayList<String> paths = new ArrayList<>();
        // The URL is built on the inherited server's base, so the player is pointed at the test
        // server's /oss path.
        paths.add(server.base() + "/oss/works/clip.mp4");
        Intent intent = new Intent(d.current(), PlayerWrapperActivity.class);
        intent.putStringArrayListExtra(PlayerWrapperActivity.KEY_PLAY_PATHS, paths);
        d.current().startActivity(intent);
        d.settle(1500);
        System.out.println("STEP player " + d.describe());
        assertTrue(d.describe(), d.current() instanceof PlayerWrapperActivity);
    }
}
