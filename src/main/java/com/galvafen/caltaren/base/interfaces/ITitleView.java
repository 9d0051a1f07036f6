package com.galvafen.caltaren.base.interfaces;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.view.View;

/**
 * Title bar as screens set it up: a left button, a centre title and a right text button.
 */
public interface ITitleView {

    void setCenterTitle(CharSequence title);

    void setLeftImg(Drawable drawable);

    void setOnLeftClickListener(View.OnClickListener listener);

    void setOnRightClickListener(View.OnClickListener listener);

    void setRightText(CharSequence text);

    void setRightTextColor(@ColorInt int color);

    void setRightTextColorStateList(@ColorRes int colorStateListRes);

    void setRightEnable(boolean enable);

    void setTitleBackgroundColor(@ColorInt int color);

    View getRightView();
}
