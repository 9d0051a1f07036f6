package com.galvafen.caltaren.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.interfaces.ITitleView;

/**
 * The app's title bar: a left image button (a back arrow until setLeftImg), a centred title and a
 * right text button that is empty until setRightText or the layout's app:rightText.
 */
public class DefaultTitleView extends FrameLayout implements ITitleView {
    private ImageView ivLeft;
    private TextView tvCenter;
    private TextView tvRight;

    public DefaultTitleView(Context context) {
        this(context, null);
    }

    public DefaultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_default_title, this);
        ivLeft = findViewById(R.id.iv_title_left);
        tvCenter = findViewById(R.id.tv_title_center);
        tvRight = findViewById(R.id.tv_title_right);
        // a layout may give the title and the right button's word (app:centerTitle, app:rightText)
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DefaultTitleView);
        tvCenter.setText(a.getText(R.styleable.DefaultTitleView_centerTitle));
        tvRight.setText(a.getText(R.styleable.DefaultTitleView_rightText));
        a.recycle();
    }

    @Override
    public void setCenterTitle(CharSequence title) {
        tvCenter.setText(title);
    }

    @Override
    public void setLeftImg(Drawable drawable) {
        ivLeft.setImageDrawable(drawable);
    }

    @Override
    public void setOnLeftClickListener(View.OnClickListener listener) {
        ivLeft.setOnClickListener(listener);
    }

    @Override
    public void setOnRightClickListener(View.OnClickListener listener) {
        tvRight.setOnClickListener(listener);
    }

    @Override
    public void setRightText(CharSequence text) {
        tvRight.setText(text);
    }

    @Override
    public void setRightTextColor(@ColorInt int color) {
        tvRight.setTextColor(color);
    }

    /**
     * A colour state list, so the right text can look different while disabled.
     */
    @Override
    public void setRightTextColorStateList(@ColorRes int colorStateListRes) {
        tvRight.setTextColor(ContextCompat.getColorStateList(getContext(), colorStateListRes));
    }

    @Override
    public void setRightEnable(boolean enable) {
        tvRight.setEnabled(enable);
    }

    @Override
    public void setTitleBackgroundColor(@ColorInt int color) {
        setBackgroundColor(color);
    }

    public View getLeftView() {
        return ivLeft;
    }

    @Override
    public View getRightView() {
        return tvRight;
    }
}
