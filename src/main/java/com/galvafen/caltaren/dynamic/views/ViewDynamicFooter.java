/*
 * Custom footer view that inflates view_dynamic_footer into itself as a ConstraintLayout; the
 * one-argument constructor passes null attributes, so both constructors inflate the same layout.
 */
package com.galvafen.caltaren.dynamic.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.galvafen.caltaren.dynamic.R;

public class ViewDynamicFooter extends ConstraintLayout {
    public ViewDynamicFooter(Context context) {
        this(context,null);
    }

    public ViewDynamicFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_dynamic_footer,this);

    }
}
