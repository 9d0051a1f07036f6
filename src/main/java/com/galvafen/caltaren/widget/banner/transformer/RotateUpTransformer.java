/*
 * Tilts pages around their top centre by ROT_MOD, which is -15 degrees per page of offset, so
 * position 1 gives -15 degrees. translationX is reset to 0 on each call.
 */
package com.galvafen.caltaren.widget.banner.transformer;

import android.view.View;

/**
 *  Rotate Up transformation
 */
public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;

        view.setPivotX(width * 0.5f);
        view.setPivotY(0f);
        view.setTranslationX(0f);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
