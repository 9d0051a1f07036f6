/*
 * A list header that inflates its own layout into itself and exposes one text field for the user's
 * work count.
 */
package com.galvafen.caltaren.dynamic.me;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvafen.caltaren.dynamic.R;

public class ViewMeDynamicHeader extends ConstraintLayout {

    private TextView tvWorkNum;

    public ViewMeDynamicHeader(Context context) {
        this(context, null);
    }

    public ViewMeDynamicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_me_dynamic_header, this);
        tvWorkNum = findViewById(R.id.tv_work_num);
    }

    /**
     * Shows the given text as is; the caller formats the count.
     */
    public void setWornNum(String numStr){
        tvWorkNum.setText(numStr);
    }

}
