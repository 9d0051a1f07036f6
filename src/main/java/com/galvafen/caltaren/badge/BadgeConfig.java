package com.galvafen.caltaren.badge;

import android.view.Gravity;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.configs.R;

/**
 * @description Badge配置类
 */
public class BadgeConfig {

    /**
     * badge在view的位置
     */
    public int gravity = Gravity.BOTTOM | Gravity.END;

    /**
     * 偏移 {x,y}
     */
    public int[] gravityOffset = new int[]{0, 0};

    /**
     * badge内间距
     */
    public float padding = 3.0F;

    /**
     * badge背景色
     */
    public int backgroundColor = RWrapper.getColor(R.color.red);

    /**
     * badge字体颜色
     */
    public int textColor = RWrapper.getColor(R.color.white);

    /**
     * badge字体大小
     */
    public float textSize = 10F;

    /**
     * 数值不为0的时候显示数值
     */
    public boolean showNumWhenNotZero = true;

    /**
     * 数量为0的时候隐藏badge
     */
    public boolean dismissWhenZero = true;

    /**
     * 隐藏badge的时候是否要动画
     */
    public boolean dismissAnim = true;

    /**
     * Badge拦截器，用于手动管理Badge数值显示时机
     */
    public IBadgeInterceptor interceptor;
}
