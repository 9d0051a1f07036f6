/*
 * Scales pages by one minus the absolute offset, so position -0.25 gives 0.75. Pages pivot at
 * mid-height on the left edge when left of centre and on the right edge otherwise.
 */
package com.galvafen.caltaren.widget.banner.transformer;

import android.view.View;

/**
 *   Scale In Out transformation
 */
public class ScaleInOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? 0f : view.getWidth());
        view.setPivotY(view.getHeight() / 2.0f);
        float scale = position < 0f ? position + 1f : 1f - position;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
