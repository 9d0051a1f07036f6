package com.galvafen.caltaren.widget.banner.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the banner page transformers: resets each page to a plain state, lets the subclass
 * apply its effect, and keeps the pages in place unless the subclass keeps normal paging.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    /**
     * Applies the effect to a page; position is 0 for the current page, -1 one page to the left and
     * 1 one page to the right.
     */
    protected abstract void onTransform(View page, float position);

    @Override
    public void transformPage(View page, float position) {
        onPreTransform(page, position);
        onTransform(page, position);
    }

    /**
     * Pages beyond one page away are hidden unless this returns false.
     */
    protected boolean hideOffscreenPages() {
        return true;
    }

    /**
     * True keeps the pager's own scrolling offset; false holds every page in place so the
     * transformer alone moves it.
     */
    protected boolean isPagingEnabled() {
        return false;
    }

    protected void onPreTransform(View page, float position) {
        final float width = page.getWidth();

        page.setRotationX(0);
        page.setRotationY(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(0);
        page.setPivotY(0);
        page.setTranslationY(0);
        page.setTranslationX(isPagingEnabled() ? 0f : -width * position);

        if (hideOffscreenPages()) {
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        } else {
            page.setAlpha(1f);
        }
    }
}
