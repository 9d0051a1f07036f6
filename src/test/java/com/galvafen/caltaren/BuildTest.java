/*
 * Checks the built app under Robolectric. The application is App and the app name resolves. An
 * activity named by the application id plus .wxapi.WXEntryActivity resolves to WXEntryActivity in
 * another package, and that class can be built and set up.
 */
package com.galvafen.caltaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.robolectric.RuntimeEnvironment;

import com.caltaren.wrappers.share.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void wechatEntryIsReachedThroughItsAlias() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertEquals("Caltaren", app.getString(R.string.app_name));
        Intent intent = new Intent().setComponent(new ComponentName(BuildConfig.APPLICATION_ID,
                BuildConfig.APPLICATION_ID + ".wxapi.WXEntryActivity"));
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // targetActivity is filled only for an activity-alias, so this proves the app-package name
        // is an alias rather than a copy.
        assertEquals(WXEntryActivity.class.getName(), info.activityInfo.targetActivity);
        Activity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals(WXEntryActivity.class, activity.getClass());
    }
}
