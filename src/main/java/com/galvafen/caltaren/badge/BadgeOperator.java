/*
 * Wraps one QBadgeView bound to a target view. The constructor copies gravity, offset, colours,
 * padding and text size from a BadgeConfig, and show then maps a count to a number, text or a hide
 * according to the config's flags.
 */
package com.galvafen.caltaren.badge;

import android.view.View;

import q.rorbin.badgeview.QBadgeView;

/**
 * @description Badge操作类
 */
public class BadgeOperator {

    public String identity;
    public QBadgeView badgeView;
    public BadgeConfig config;

    /**
     * 生成Badge
     *
     * @param identity 唯一标识
     * @param bindView bindView
     * @param builder  配置
     */
    public BadgeOperator(String identity, View bindView, BadgeConfig builder) {
        // A null view is rejected first, because its Context is needed to build the QBadgeView.
        if (bindView == null) throw new IllegalArgumentException("you must assignment bindView");
        this.identity = identity;
        this.config = builder;
        this.badgeView = new QBadgeView(bindView.getContext());
        this.badgeView.bindTarget(bindView);
        this.badgeView.setGravityOffset(builder.gravityOffset[0], builder.gravityOffset[1], true);
        this.badgeView.setBadgeBackgroundColor(builder.backgroundColor);
        this.badgeView.setBadgeTextColor(builder.textColor);
        this.badgeView.setBadgePadding(builder.padding, true);
        this.badgeView.setBadgeTextSize(builder.textSize, true);
        this.badgeView.setBadgeGravity(builder.gravity);
    }

    public void show(int count) {
        // Any nonzero count, negatives included, takes this branch: count 5 with
        // showNumWhenNotZero true sets number 5, and with it false sets text instead.
        if (count != 0) {
            if (this.config.showNumWhenNotZero) {
                this.badgeView.setBadgeNumber(count);
            } else {
                this.badgeView.setBadgeText("");
            }
        } else {
            // A count of 0 hides the badge, animated if dismissAnim is set, unless dismissWhenZero
            // is off, in which case the number 0 is set.
            if (this.config.dismissWhenZero) {
                this.badgeView.hide(config.dismissAnim);
            } else {
                this.badgeView.setBadgeNumber(0);
            }
        }
    }

}
