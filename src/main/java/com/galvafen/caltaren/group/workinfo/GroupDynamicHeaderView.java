/*
 * Displays a group's name, member count and member avatars from a GroupInfo and reports header
 * taps to a caller-supplied callback. The constructors inflate the layout and cache its child
 * views; setGroupInfo then fills them and wires the clicks, so it must run before the views show
 * data. The member-count area's listener is the single place that fires the callback.
 */
package com.galvafen.caltaren.group.workinfo;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.group.R;

public class GroupDynamicHeaderView extends ConstraintLayout {

    private TextView groupNameView;
    private LinearLayout userCountLayout;
    private TextView userCountView;
    private GroupUserView userView;

    private GroupInfo groupInfo;

    public GroupDynamicHeaderView(Context context) {
        this(context, null);
    }

    public GroupDynamicHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupDynamicHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The one- and two-argument constructors chain here, so every instance inflates its layout
        // and finds its child views.
        init();
    }

    /**
     * Stays null until set; the click listener checks it each time, so it may be set before or
     * after setGroupInfo.
     */
    private OnNextAction<GroupInfo> onHeaderClickAction;

    private void init() {
        inflate(getContext(), R.layout.view_group_dynamic_header, this);
        groupNameView = findViewById(R.id.tv_group_name);
        userCountLayout = findViewById(R.id.ll_group_count);
        userCountView = findViewById(R.id.tv_user_count);
        userView = findViewById(R.id.group_user);
    }

    public void setOnHeaderClickAction(OnNextAction<GroupInfo> onHeaderClickAction) {
        this.onHeaderClickAction = onHeaderClickAction;
    }

    public void setGroupInfo(GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        // groupInfo must not be null, because its getters are called at once.
        groupNameView.setText(groupInfo.getTitle());
        userCountView.setText(String.valueOf(groupInfo.getCurrentCount()));
        userView.setUserInfos(groupInfo.userInfos);
        // Avatar spacing and size are given in dp and converted to pixels: 4 dp of padding and 30
        // dp per item.
        userView.setItemPadding(DensityUtil.dp2px(4.0F));
        userView.setItemSize(DensityUtil.dp2px(30.0F));
        // Each call to setGroupInfo replaces all three listeners, and this one sends the groupInfo
        // passed to that call.
        userCountLayout.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                if (onHeaderClickAction != null) {
                    onHeaderClickAction.onNext(groupInfo);
                }
            }
        });
        // Clicks on the member avatars and the group name act like a click on the member count
        userView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                // performClick runs the member-count listener above, so the callback logic lives
                // in one place.
                userCountLayout.performClick();
            }
        });
        groupNameView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                userCountLayout.performClick();
            }
        });
    }
}
