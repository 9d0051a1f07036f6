package com.galvafen.caltaren.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What a list shows while it has no items: an image, a line of text and a button that is hidden
 * until setBtnVisible.
 */
public class EmptyView extends LinearLayout {
    private ImageView ivEmpty;
    private TextView tvEmpty;
    private Button btnEmpty;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_empty, this);
        setOrientation(VERTICAL);
        setGravity(android.view.Gravity.CENTER);
        ivEmpty = findViewById(R.id.iv_empty);
        tvEmpty = findViewById(R.id.tv_empty);
        btnEmpty = findViewById(R.id.btn_empty);
    }

    public void setEmptyImg(Drawable drawable) {
        ivEmpty.setImageDrawable(drawable);
    }

    public void setEmptyText(String text) {
        tvEmpty.setText(text);
    }

    public void setBtnClickListener(View.OnClickListener listener) {
        btnEmpty.setOnClickListener(listener);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setBtnVisible(int visibility) {
        btnEmpty.setVisibility(visibility);
    }
}
