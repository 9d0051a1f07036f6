package com.galvafen.caltaren.views.dialog;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * Shared element return transition of DialogWrapperActivity: the dialog shrinks back to the
 * clicked view's bounds while the clicked view's colour fades in over it.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MorphDialogToFab extends ChangeBounds {
    private final int color;

    public MorphDialogToFab(int color) {
        this.color = color;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator bounds = super.createAnimator(sceneRoot, startValues, endValues);
        if (bounds == null || endValues == null) return bounds;
        return MorphFabToDialog.withColorCover(endValues.view, bounds, 0, 255, color);
    }
}
