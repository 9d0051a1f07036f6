package com.galvafen.caltaren.views;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * List footer saying that there is no more data.
 */
public class NoMoreDataFooter extends FrameLayout {
    public NoMoreDataFooter(Context context) {
        super(context);
        inflate(context, R.layout.view_no_more_data_footer, this);
    }
}
