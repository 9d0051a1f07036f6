/*
 * Tests the photo picker against the device media store. withImages installs three images in two
 * folders, registers a user and logs them in, and each test passes its own phone number. The first
 * test checks that all images are listed, that the next step turns on and off with the first row's
 * check, and that choosing the Screenshots folder in the popup leaves one image. The second picks
 * the portrait image as the avatar, saves it, and decodes only the bounds of the stored photo to
 * check that it is square. The third visits settings first and then checks that a pick still leads
 * to PublishActivity.
 */
package com.galvafen.caltaren.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.account.AccountInfoActivity;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.photo.select.SelectPhotoFragment;
import com.galvafen.caltaren.push.TestUsers;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;

import host.AppDriver;
import host.DeviceMediaStore;

/** The photo picker on the device's media store: listing, folders, the disabled next step, and a square avatar crop. */
public class PhotoTest extends AppTest {

    /**
     * The store is installed before any image is added; the three images differ in size and
     * colour, and two share the Camera folder.
     */
    static AppDriver withImages(String phone) throws Exception {
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/p1.jpg", 800, 600, 0xFF3366CC);
        DeviceMediaStore.addImage("Camera/p2.jpg", 600, 900, 0xFFCC6633);
        DeviceMediaStore.addImage("Screenshots/s1.jpg", 400, 400, 0xFF33CC66);
        AppDriver d = new AppDriver();
        TestUsers.register(phone, "Tester");
        return TestUsers.login(d, phone);
    }

    /**
     * Depth-first over each fragment and then its child fragment manager; returns the first
     * SelectPhotoFragment found, or null if there is none.
     */
    static SelectPhotoFragment picker(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SelectPhotoFragment) {
                return (SelectPhotoFragment) f;
            }
            SelectPhotoFragment inner = picker(f.getChildFragmentManager());
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    public void imagesAreListedByFolderAndNextNeedsAPick() throws Exception {
        AppDriver d = withImages("13800000041");
        // Path to the picker: the plus-one tab, the add button, then the album choice in the menu
        // that follows.
        d.click("navigation_plusone").settle(1500).click("iv_add").settle(2500).click("从相册选择").settle(1500);
        RecyclerView rv = (RecyclerView) d.find("rv_photos");
        // Before a folder is chosen, images from both folders are listed: 2 from Camera and 1 from
        // Screenshots.
        assertEquals(3, rv.getAdapter().getItemCount());

        // nothing picked: next is disabled (a disabled view takes no tap)
        View next = d.find("tv_right");
        assertFalse(next.isEnabled());
        // getChildAt indexes the laid-out rows, so this is the first visible row and not a fixed
        // adapter position.
        View check = rv.getChildAt(0).findViewById(R.id.tv_check);
        check.performClick();
        d.settle();
        assertTrue(next.isEnabled());
        // A second tap on the same check clears the only pick, so next must be disabled again.
        check.performClick();
        d.settle();
        assertFalse(next.isEnabled());

        // the folder list: one folder holds the screenshot alone
        d.click("view_center").settle();
        // folderPopWindow is private, so it is read by reflection from the picker found in the
        // current activity.
        Field f = SelectPhotoFragment.class.getDeclaredField("folderPopWindow");
        f.setAccessible(true);
        PopupWindow pop = (PopupWindow) f.get(picker(((FragmentActivity) d.current()).getSupportFragmentManager()));
        assertTrue(pop.isShowing());
        RecyclerView folders = pop.getContentView().findViewById(R.id.rv_folder);
        View screenshots = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            TextView name = folders.getChildAt(i).findViewById(R.id.tv_folder_name);
            // contentEquals is used because getText returns a CharSequence, which need not be a
            // String.
            if ("Screenshots".contentEquals(name.getText())) {
                screenshots = folders.getChildAt(i);
            }
        }
        // screenshots stays null if no laid-out row has that name, and the test then stops here.
        screenshots.performClick();
        d.settle();
        // Only s1.jpg is in the Screenshots folder.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Screenshots", ((TextView) d.find("tv_center")).getText().toString());
    }

    @Test
    public void aPickedAvatarIsCroppedSquare() throws Exception {
        AppDriver d = withImages("13800000042");
        // The header on the me tab opens AccountInfoActivity, and a tap on its header there offers
        // the album choice.
        d.click("navigation_me").settle(1500).click("circle_imv_header").settle(1500);
        assertEquals(AccountInfoActivity.class, d.current().getClass());
        d.click("circle_imv_header").click("从相册选择").settle(2000);
        // the 600x900 picture
        RecyclerView rv = (RecyclerView) d.find("rv_photos");
        // Child 1 is the portrait image, so a square result shows it was cropped.
        rv.getChildAt(1).findViewById(R.id.tv_check).performClick();
        d.settle().click("下一步(1)").settle(3000);
        assertEquals(AccountInfoActivity.class, d.current().getClass());
        d.click("保存").settle(4000);

        // inJustDecodeBounds fills only outWidth and outHeight, with no pixels decoded.
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // The stored local photo is a string that must parse as a URL for openStream to read it.
        try (InputStream in = new URL(UserInfoManager.getInstance().userInfo().getLocalPhoto()).openStream()) {
            BitmapFactory.decodeStream(in, null, o);
        }
        // A positive width shows the decode worked, so the equality below cannot pass on two unset
        // sizes.
        assertTrue(o.outWidth > 0);
        assertEquals(o.outWidth, o.outHeight);
    }

    @Test
    public void aPickAfterSettingsLeavesHomeOpen() throws Exception {
        AppDriver d = withImages("13800000043");
        // Settings is opened and left with back before the plus-one path is driven.
        d.click("navigation_me").settle(1500).click("menu_setting").settle(1500).back();
        d.click("navigation_plusone").settle(1500).click("iv_add").settle(2500).click("从相册选择").settle(1500);
        ((RecyclerView) d.find("rv_photos")).getChildAt(0).findViewById(R.id.tv_check).performClick();
        d.settle().click("下一步(1)").settle(3000).click("下一步").settle(3000);
        // Relies on describe() starting with the current activity's simple name followed by a
        // space.
        assertTrue(d.describe(), d.describe().startsWith("PublishActivity "));
    }
}
