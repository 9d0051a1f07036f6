/*
 * Renders the header of a work item: the author's circular avatar and nickname, the creation time,
 * and a wee-hours marker. updateUI stores the bound WorkInfo and refreshes every child from it.
 * The time text gets the purple-blue gradient when DynamicUtils reports a wee-hours creation time,
 * and flat gray otherwise. Tapping the more button hands the last bound WorkInfo to moreAction, so
 * updateUI needs to run before a tap.
 */
package com.galvafen.caltaren.dynamic.title;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.DynamicUtils;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.GradientTextView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class ViewItemTitle extends ConstraintLayout {

    private ImageView imvHeader;
    private EmojiconTextView emojiTvName;
    private GradientTextView tvTime;
    private ImageView imvWeeHours;
    private int[] gradientColors = new int[]{0xff8742ff, 0xff6c6fff, 0xff5f81ff};
    /**
     * Two equal stops, so the gradient view draws plain gray.
     */
    private int[] grayColors = new int[]{0xffb6b6b6, 0xffb6b6b6};

    /**
     * Set by the owner and invoked with the bound work when the more button is tapped.
     */
    private OnNextAction<WorkInfo> moreAction;

    public void setMoreAction(OnNextAction<WorkInfo> moreAction) {
        this.moreAction = moreAction;
    }

    public ViewItemTitle(Context context) {
        // Delegates with null attributes, so inflation and view lookup happen in one place.
        this(context, null);
    }

    public ViewItemTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_dynamic_item_title, this);
        initViews();
    }

    private WorkInfo workInfo;

    public void updateUI(@NonNull WorkInfo info) {
        this.workInfo = info;
        SimpleUserInfo userInfo = info.userInfo;
        // Without user info the name and avatar are cleared, so nothing carries over when this view
        // is reused.
        if (userInfo != null) {
            emojiTvName.setText(userInfo.getNickName());
            GlideApp.with(getContext())
                    .load(userInfo.getLocalPhoto())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(RWrapper.getDrawable(R.drawable.circle_image_place_holder))
                    .circleCrop()
                    .into(imvHeader);
        } else {
            emojiTvName.setText(null);
            // Clearing cancels any avatar load still running for an earlier user, so it cannot
            // land on this view after the placeholder is set.
            GlideApp.with(getContext()).clear(imvHeader);
            imvHeader.setImageDrawable(RWrapper.getDrawable(R.drawable.circle_image_place_holder));
        }

        Long createTime = info.getCreateTime();
        String timeStr = DynamicUtils.workTimeString(createTime);
        tvTime.setText(timeStr);
        boolean isWeeHours = DynamicUtils.isWeeHours(createTime);
        // INVISIBLE rather than GONE keeps the marker's space, so the layout does not shift
        // between items.
        imvWeeHours.setVisibility(isWeeHours ? VISIBLE : INVISIBLE);
        if (isWeeHours) {
            tvTime.setGradientColors(gradientColors);
        } else {
            tvTime.setGradientColors(grayColors);
        }
    }

    private void initViews() {
        imvHeader = findViewById(R.id.imv_header);
        emojiTvName = findViewById(R.id.emoji_tv_name);
        tvTime = findViewById(R.id.tv_time);
        imvWeeHours = findViewById(R.id.imv_wee_hours);

        findViewById(R.id.imv_more).setOnClickListener(view -> {
            // Repeated taps are filtered by ClickWrapper before the action runs. workInfo is read
            // at tap time, so it reflects the latest updateUI call.
            if (ClickWrapper.canClick(view)) {
                ActionUtils.next(moreAction, workInfo);
            }
        });
    }
}
