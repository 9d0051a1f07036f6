/*
 * Callback that receives the position of the banner item that was clicked.
 */
package com.galvafen.caltaren.widget.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
