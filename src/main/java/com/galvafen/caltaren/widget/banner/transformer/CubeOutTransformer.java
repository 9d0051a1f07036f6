/*
 * Rotates pages about their Y axis by 90 degrees per page of offset, around mid-height. Left-hand
 * pages pivot on their right edge and other pages on their left edge; position -1 gives -90
 * degrees.
 */
package com.galvafen.caltaren.widget.banner.transformer;

import android.view.View;

/**
 *   Cube Out transformation
 */
public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }

}
