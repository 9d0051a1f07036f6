/*
 * Rotates pages about their Y axis by -90 degrees per page of offset. Right-hand pages pivot at
 * the top of their left edge, other pages at the top of their right edge; position 0.5 gives -45
 * degrees.
 */
package com.galvafen.caltaren.widget.banner.transformer;

import android.view.View;

/**
 *   Cube In transformation
 */
public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position > 0 ? 0 : page.getWidth());
        page.setPivotY(0);
        page.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
