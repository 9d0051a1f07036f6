/*
 * Pages right of centre are shifted left by width times position, which cancels their scroll so
 * they stay in place; other pages move normally.
 */
package com.galvafen.caltaren.widget.banner.transformer;

import android.view.View;

/**
 *   Stack transformation
 */
public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(position < 0 ? 0f : -view.getWidth() * position);
    }
}
