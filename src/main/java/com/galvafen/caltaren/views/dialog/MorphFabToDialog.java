package com.galvafen.caltaren.views.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shared element enter transition of DialogWrapperActivity: the dialog grows from the clicked
 * view's bounds to its own, covered at first by the clicked view's colour, which fades out as it
 * grows.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MorphFabToDialog extends ChangeBounds {
    private final int color;

    public MorphFabToDialog(int color) {
        this.color = color;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        if (bounds == null || endValues == null) return bounds;
        return withColorCover(endValues.view, bounds, 255, 0, color);
    }

    /**
     * Plays bounds together with a cover of colour over view whose alpha goes from fromAlpha to
     * toAlpha; the cover is removed at the end.
     */
    static Animator withColorCover(View view, Animator bounds, int fromAlpha, int toAlpha, int color) {
        ColorDrawable cover = new ColorDrawable(color);
        cover.setBounds(0, 0, view.getWidth(), view.getHeight());
        cover.setAlpha(fromAlpha);
        view.getOverlay().add(cover);
        ObjectAnimator fade = ObjectAnimator.ofInt(cover, "alpha", fromAlpha, toAlpha);
        fade.addUpdateListener(a -> cover.setBounds(0, 0, view.getWidth(), view.getHeight()));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bounds, fade);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.getOverlay().remove(cover);
            }
        });
        return set;
    }
}
