/*
 * Drives the wish list through AppDriver in one test whose steps depend on each other's order: the
 * list is opened from the Discover tab and wishes are added by pulling it into
 * DesireTitleActivity. One wish is then renamed, one deleted and the renamed one completed.
 * wishList finds the DesireFragment's view on the current screen, pull drags whichever refresh
 * view is shown, and add chains a pull, a typed title and its confirmation.
 */
package com.galvafen.caltaren.desire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.one.PlusOneTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import host.AppDriver;

/**
 * The wish list (Discover's "心愿单", route /desire/v1/desire): wishes added by pulling the list,
 * renamed, deleted and completed, against the server replacement.
 */
public class DesireTest extends AppTest {

    private static View wishList(AppDriver d) {
        // When the current screen is not a FragmentActivity the loop runs over an empty list, so
        // the search ends in the AssertionError below instead of a ClassCastException.
        for (Fragment f : d.current() instanceof android.support.v4.app.FragmentActivity
                ? ((android.support.v4.app.FragmentActivity) d.current()).getSupportFragmentManager().getFragments()
                : java.util.Collections.<Fragment>emptyList()) {
            if (f instanceof DesireFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no wish list on " + d.describe());
    }

    /** The user pulls the list of wishes in progress down (its empty view or its rows). */
    private static void pull(AppDriver d) {
        View list = wishList(d);
        View refresh = list.findViewById(R.id.refresh);
        // refresh is pulled when it is shown, otherwise refresh2; settle then gives the screen the
        // pull opens 1000 ms.
        d.pull(refresh.isShown() ? refresh : list.findViewById(R.id.refresh2)).settle(1000);
    }

    private static void add(AppDriver d, String title) {
        pull(d);
        assertTrue(d.describe(), d.current() instanceof DesireTitleActivity);
        d.type("xet_input", title).click("tv_title_right").settle(1500);
    }

    @Test
    public void addRenameDeleteCompleteAndEmptyTitle() {
        AppDriver d = PlusOneTest.home(driver());
        d.click("navigation_dicover").click("心愿单").settle(1500);
        wishList(d);

        pull(d);
        assertTrue(d.describe(), d.current() instanceof DesireTitleActivity);
        d.click("tv_title_right");
        // Confirming with nothing typed must leave this toast and keep the title screen, so back
        // returns to the list before the real adds.
        assertEquals("心愿不能为空", ShadowToast.getTextOfLatestToast());
        d.back();
        add(d, "Trip");
        add(d, "Piano");
        assertTrue(d.texts().contains("Trip"));
        assertTrue(d.texts().contains("Piano"));

        PlusOneTest.rowClick(d, "Trip", "iv_edit");
        d.type("xet_input", "Trip to Rome").click("tv_title_right").settle(1500);
        assertTrue(d.describe(), d.texts().contains("Trip to Rome"));

        PlusOneTest.rowClick(d, "Piano", "iv_delete");
        d.click("btn_sure").settle(1500);
        assertFalse(d.texts().contains("Piano"));

        // complete: the dialog's button finishes the wish, its cancel icon closes it and the list reloads
        d.click("Trip to Rome").settle(1000);
        d.click("tv_complete").settle(1500);
        d.click("iv_cancel").settle(1500);
        View list = wishList(d);
        // After completion the in-progress list no longer shows its refresh view; the completed
        // tab must then list the wish.
        assertFalse(list.findViewById(R.id.refresh).isShown());
        d.click("已完成").settle(1000);
        assertTrue(d.texts().contains("Trip to Rome"));
    }
}
