/*
 * Static helpers for starting activities. The class-based overloads build an explicit Intent and
 * delegate to their Intent-based counterparts. The view-taking form adds a scale-up animation from
 * the view's bounds through ActivityOptionsCompat, and the transition-name form adds a
 * shared-element transition. The custom-anim form overrides the pending transition, and the result
 * forms pass a request code back to the calling activity's onActivityResult.
 */
package com.galvafen.caltaren.base.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.AnimRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;

/**
 * Starts activities, optionally growing the new screen out of a view.
 */
public final class ActWrapper {

    private ActWrapper() {
    }

    public static void startActivity(Activity activity, Class<? extends Activity> clazz) {
        startActivity(activity, new Intent(activity, clazz));
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void startActivity(Activity activity, View view, Class<? extends Activity> clazz) {
        startActivity(activity, view, new Intent(activity, clazz));
    }

    /**
     * The new screen scales up from the bounds of view; without a view it starts plainly.
     */
    public static void startActivity(Activity activity, View view, Intent intent) {
        if (view == null) {
            startActivity(activity, intent);
            return;
        }
        // The scale starts at the view's own top-left corner (0, 0 relative to the view) and
        // covers its full width and height, so a 200 x 80 view grows out of that 200 x 80
        // rectangle.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view,
                0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    /**
     * Shared-element start: view is shown under transitionName in the new screen.
     */
    public static void startActivity(Activity activity, View view, String transitionName, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, transitionName);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    public static void startActivityCustomAnim(Activity activity, Intent intent, @AnimRes int enterAnim, @AnimRes int exitAnim) {
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity, because it applies to the
        // transition that was just requested.
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResult(Activity activity, Class<? extends Activity> clazz, int requestCode) {
        startActivityForResult(activity, new Intent(activity, clazz), requestCode);
    }
}
