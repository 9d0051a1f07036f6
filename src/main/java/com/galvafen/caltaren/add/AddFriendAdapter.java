/*
 * Binds friend-application rows to the view_add_friend_item layout and passes taps on to callbacks
 * that the host sets. How a row looks depends on the entity's mode and status. Mode 1 rows show
 * the reason, allow the left swipe and offer confirm; mode 2 rows hide the reason, lock the swipe
 * and offer apply. A false status turns the button into a gray label that does nothing. All three
 * click handlers first check ClickWrapper.canClick and reset the swipe menu before calling out,
 * and any callback left unset is skipped.
 */
package com.galvafen.caltaren.add;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnNextAction2;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.views.GlideApp;

import java.util.List;
import java.util.Objects;

public class AddFriendAdapter extends BaseQuickAdapter<AddFriendUI, BaseViewHolder> {

    public AddFriendAdapter() {
        super(R.layout.view_add_friend_item);
    }

    /**
     * Called with the row's entity when the main content area is tapped; it may stay null.
     */
    private OnNextAction<AddFriendUI> onContentClickAction;

    public void setOnContentClickAction(OnNextAction<AddFriendUI> onContentClickAction) {
        this.onContentClickAction = onContentClickAction;
    }

    /**
     * Receives the entity and its mode when the operate button is tapped, and only while the
     * entity's status is true, so one handler can tell confirm (mode 1) from apply (mode 2).
     */
    private OnNextAction2<AddFriendUI, Integer> onOperateClickAction;

    public void setOnOperateClickAction(OnNextAction2<AddFriendUI, Integer> onOperateClickAction) {
        this.onOperateClickAction = onOperateClickAction;
    }

    /**
     * Receives the entity when the ignore button is tapped, and only for mode 1 rows.
     */
    private OnNextAction<AddFriendUI> onIgnoreClickAction;

    public void setOnIgnoreClickAction(OnNextAction<AddFriendUI> onIgnoreClickAction) {
        this.onIgnoreClickAction = onIgnoreClickAction;
    }

    /**
     * Scans the current data in order and returns the index of the first item whose id equals
     * data's id. Ids are compared with Objects.equals, so two null ids also match. Returns -1 when
     * nothing matches, so callers must check the result before using it as a position; data itself
     * must be non-null.
     */
    public int findPosition(AddFriendUI data) {
        List<AddFriendUI> datas = getData();
        for (int i = 0; i < datas.size(); i++) {
            if (Objects.equals(data.getId(), datas.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AddFriendUI entity) {
        final EasySwipeMenuLayout rootView = helper.getView(R.id.root);
        ConstraintLayout contentView = helper.getView(R.id.content);
        ImageView iconView = helper.getView(R.id.civ_icon);
        TextView nameView = helper.getView(R.id.tv_name);
        TextView reasonView = helper.getView(R.id.tv_reason);
        TextView operateView = helper.getView(R.id.tv_operate);
        TextView ignoreView = helper.getView(R.id.tv_ignore);

        // Loads the avatar cropped to a circle and shows the default header drawable while it
        // loads; the request is made again on every bind.
        GlideApp.with(mContext)
                .load(entity.getIcon())
                .placeholder(RWrapper.getDrawable(R.drawable.icon_default_user_header))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .into(iconView);

        // A null or empty name is set to an empty string explicitly, so a recycled row does not
        // keep the previous entity's name.
        if (!TextUtils.isEmpty(entity.getName())) {
            nameView.setText(entity.getName());
        } else {
            nameView.setText("");
        }

        // A row with a mode other than 1 or 2 skips both branches and keeps whatever swipe, button
        // and reason state its view last had.
        if (entity.getMode() == 1) {
            rootView.setCanLeftSwipe(true);

            // Status true shows the actionable confirm style, with white text on the confirm
            // drawable; status false shows the confirmed text in gray on plain white.
            if (entity.isStatus()) {
                operateView.setText(RWrapper.getString(R.string.friend_add_confirm));
                operateView.setTextColor(RWrapper.getColor(R.color.white));
                operateView.setBackgroundResource(R.drawable.friend_sel_add_confirm);
            } else {
                operateView.setText(RWrapper.getString(R.string.friend_add_confirmed));
                operateView.setTextColor(RWrapper.getColor(R.color.text_gray));
                operateView.setBackgroundResource(R.color.white);
            }

            reasonView.setVisibility(View.VISIBLE);
            reasonView.setText(entity.getReason());
        } else if (entity.getMode() == 2) {
            rootView.setCanLeftSwipe(false);

            if (entity.isStatus()) {
                operateView.setText(RWrapper.getString(R.string.friend_add_apply));
                operateView.setTextColor(RWrapper.getColor(R.color.white));
                operateView.setBackgroundResource(R.drawable.friend_sel_add_apply);
            } else {
                operateView.setTextColor(RWrapper.getColor(R.color.text_gray));
                operateView.setBackgroundResource(R.color.white);

                // With status false, the label depends on whether the row's id matches the
                // signed-in user. A match shows the "me" text; anything else, including having no
                // stored user, shows the already-added text.
                UserInfo userInfo = UserInfoManager.getInstance().userInfo();
                if (userInfo != null && Objects.equals(userInfo.getId(), entity.getId())) {
                    operateView.setText(RWrapper.getString(R.string.friend_me));
                } else {
                    operateView.setText(RWrapper.getString(R.string.friend_has_add));
                }
            }

            // GONE removes the reason from the layout entirely rather than just hiding it.
            reasonView.setVisibility(View.GONE);
        }

        contentView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                // Resets the swipe menu before handing the entity to the callback.
                rootView.resetStatus();
                if (onContentClickAction != null) onContentClickAction.onNext(entity);
            }
        });

        operateView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                // A tap on a non-actionable (status false) button only resets the swipe. The mode
                // is passed along so that one callback can serve both confirm and apply.
                if (entity.isStatus() && onOperateClickAction != null)
                    onOperateClickAction.onNext(entity, entity.getMode());
            }
        });

        ignoreView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                // Ignore fires only for mode 1, the same rows whose left swipe is enabled.
                if (entity.getMode() == 1 && onIgnoreClickAction != null)
                    onIgnoreClickAction.onNext(entity);
            }
        });
    }
}
