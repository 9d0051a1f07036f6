/*
 * Callback that receives the position of a clicked banner page; marked deprecated.
 */
package com.galvafen.caltaren.widget.banner.listener;

@Deprecated
public interface OnBannerClickListener {
    void OnBannerClick(int position);
}
