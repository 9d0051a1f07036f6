/*
 * Binds each group row with its title, its creator's name (a fixed "me" string when the creator is
 * the current user), a check box and the creator's photo. Selection lives in ItemUi.isSelected.
 * The activity reads it through selectedInfoList and sets it in bulk with checkAll. Every change
 * reports through onItemCheckAction whether anything is still selected.
 */
package com.galvafen.caltaren.group.select;

import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MineSelectAdapter extends BaseQuickAdapter<MineSelectAdapter.ItemUi, BaseViewHolder> {
    /**
     * Called with true when at least one item is selected after a toggle or checkAll.
     */
    private OnNextAction<Boolean> onItemCheckAction;

    public void setOnItemCheckAction(OnNextAction<Boolean> onItemCheckAction) {
        this.onItemCheckAction = onItemCheckAction;
    }

    public MineSelectAdapter() {
        this(R.layout.item_group_mine_select, new ArrayList<>());
    }

    public MineSelectAdapter(int layoutResId, @Nullable List<ItemUi> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemUi item) {
        helper.setText(R.id.tv_group_name, item.info.getTitle());

        SimpleUserInfo createUserInfo = item.info.getCreateUserInfo();
        // "**" stands in when the group has no creator.
        String nickName = (createUserInfo != null) ? createUserInfo.getNickName() : "**";
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        // The current user's info must be non-null here, because its id is read unchecked.
        if (createUserInfo != null && Objects.equals(createUserInfo.getId(), userInfo.getId())) {
            nickName = RWrapper.getString(R.string.group_me);
        }
        helper.setText(R.id.tv_group_create,
                Html.fromHtml(RWrapper.getString(R.string.group_create_name, nickName)));

        CheckBox cbSelect = helper.getView(R.id.cb_select_group);
        // Set from the model on every bind, because row views are reused.
        cbSelect.setChecked(item.isSelected);

        View view = helper.getView(R.id.view_item_group_select);
        // A tap on the whole row updates both the box and the model, then rescans every item to
        // report.
        view.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                boolean isCheck = !cbSelect.isChecked();

                cbSelect.setChecked(isCheck);
                item.isSelected = isCheck;

                ActionUtils.next(onItemCheckAction, !selectedInfoList().isEmpty());
            }
        });

        CircleImageView imvGroup = helper.getView(R.id.imv_group_icon);

        String headerUrl = (createUserInfo != null) ? createUserInfo.getLocalPhoto() : "";
        // A missing or empty photo shows a gray color drawable. Otherwise Glide loads the photo
        // circle-cropped, with full disk caching.
        if (TextUtils.isEmpty(headerUrl)) {
            GlideApp.with(mContext).clear(imvGroup);
            imvGroup.setImageDrawable(RWrapper.getDrawable(R.color.gray_dark));
        } else {
            GlideApp.with(mContext).load(headerUrl).diskCacheStrategy(DiskCacheStrategy.ALL).circleCrop().into(imvGroup);
        }
    }

    /**
     * Returns a new list of the selected groups in adapter order; it is empty when none are
     * selected.
     */
    public List<GroupInfo> selectedInfoList() {
        List<GroupInfo> selectedInfos = new ArrayList<>();
        for (ItemUi item : getData()) {
            if (item.isSelected) {
                selectedInfos.add(item.info);
            }
        }

        return selectedInfos;
    }

    /**
     * Both fields are package-private so the activity can read the group and set the check state
     * directly.
     */
    public static class ItemUi {
        boolean isSelected;
        GroupInfo info;

        public ItemUi(GroupInfo info) {
            this.info = info;
        }
    }

    public void checkAll(boolean checked) {
        for (ItemUi item : getData()) {
            // Bound rows read isSelected only when bound, so notifyDataSetChanged below is what
            // redraws their boxes.
            item.isSelected = checked;
        }
        // checkAll(false) always reports false; checkAll(true) reports true only when the list is
        // not empty.
        ActionUtils.next(onItemCheckAction, !selectedInfoList().isEmpty());
        notifyDataSetChanged();
    }
}
