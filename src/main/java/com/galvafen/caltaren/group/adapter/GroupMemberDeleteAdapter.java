/*
 * Lists group members with checkboxes for choosing members to remove, and keeps the chosen users
 * in a list the owner reads through getSimpleUserInfoList. Each check change updates that list and
 * reports whether anything is selected.
 */
package com.galvafen.caltaren.group.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class GroupMemberDeleteAdapter extends BaseQuickAdapter<SimpleUserInfo, BaseViewHolder> {

    private List<SimpleUserInfo> simpleUserInfoList = new ArrayList<>();
    private OnNextAction<Boolean> onItemCheckAction;

    public GroupMemberDeleteAdapter() {
        super(R.layout.item_meber_delete, new ArrayList<>());
    }

    /**
     * Returns the adapter's own selection list, not a copy, so edits through it change what
     * convert shows as checked.
     */
    public List<SimpleUserInfo> getSimpleUserInfoList() {
        return simpleUserInfoList;
    }

    public void setOnItemCheckAction(OnNextAction<Boolean> onItemCheckAction) {
        this.onItemCheckAction = onItemCheckAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, SimpleUserInfo item) {
        helper.setText(R.id.tv_member_name, item.getNickName());
        ImageView imvHeader = helper.getView(R.id.imv_header);
        GlideApp.with(mContext)
                .load(item.getLocalPhoto())
                .circleCrop()
                .placeholder(R.drawable.icon_default_header)
                .into(imvHeader);

        // The row for the current user gets a disabled, hidden checkbox, so that user cannot be
        // selected.
        boolean invalid = Objects.equals(item.getId(), UserInfoManager.getInstance().userId());

        helper.setEnabled(R.id.cb_selected, !invalid);
        // The library's setVisible with false makes the box INVISIBLE, which keeps its space in
        // the layout.
        helper.setVisible(R.id.cb_selected, !invalid);
        // The old listener is cleared before the checked state is restored; otherwise the recycled
        // view's listener would fire and add or remove the previously bound user.
        helper.setOnCheckedChangeListener(R.id.cb_selected, null);
        // Whether the box starts checked depends on SimpleUserInfo equality with the selected
        // entries.
        helper.setChecked(R.id.cb_selected, simpleUserInfoList.contains(item));
        helper.setOnCheckedChangeListener(R.id.cb_selected, (buttonView, isChecked) -> {
            if (isChecked) {
                simpleUserInfoList.add(item);
            } else {
                simpleUserInfoList.remove(item);
            }
            // Sends true while at least one member is selected and false once the list is empty.
            ActionUtils.next(onItemCheckAction, !simpleUserInfoList.isEmpty());
        });
    }

}
