/*
 * Stand-in for com.lcodecore.tkrefreshlayout.IHeaderView (TwinklingRefreshLayout 1.x by lcodecorex),
 * which no registry serves: the view shown above the content while it is pulled down.
 * fraction is the pulled distance divided by headHeight.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {

    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void reset();
}
