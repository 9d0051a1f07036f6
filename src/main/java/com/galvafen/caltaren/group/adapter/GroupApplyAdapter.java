/*
 * Renders group join requests as list rows showing the requester's name, the group title and a
 * circular avatar, plus a status area that shows either a confirm button or a label. A request is
 * labelled invalid when its apply time falls before a cutoff three days before the adapter was
 * created. It is labelled with the confirmed text when its audit state is 1, and otherwise the row
 * shows the button. Delete and confirm taps hand the row's item to callbacks set by the owner,
 * which can then call update or remove to change that row.
 */
package com.galvafen.caltaren.group.adapter;

import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.GroupApplyInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class GroupApplyAdapter extends BaseQuickAdapter<GroupApplyInfo, BaseViewHolder> {

    /**
     * Both callbacks may stay null, and the matching tap handler then does nothing.
     */
    private OnNextAction<GroupApplyInfo> onDeleteAction;
    private OnNextAction<GroupApplyInfo> onConfirmAction;

    /**
     * 加群申请 3天前的全部置为无效
     */
    private long threeDay = System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 3;

    public GroupApplyAdapter() {
        super(R.layout.item_group_apply, new ArrayList<>());
    }

    public void setOnDeleteAction(OnNextAction<GroupApplyInfo> onDeleteAction) {
        this.onDeleteAction = onDeleteAction;
    }

    public void setOnConfirmAction(OnNextAction<GroupApplyInfo> onConfirmAction) {
        this.onConfirmAction = onConfirmAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupApplyInfo item) {
        helper.setText(R.id.tv_name, item.getNickName());
        helper.setText(R.id.tv_sign, RWrapper.getString(R.string.group_apply_join, item.getTitle()));
        GlideApp.with(mContext)
                .load(item.getLocalPhotoUrl())
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into((ImageView) helper.getView(R.id.imv_header));
        // Apply time is in seconds and is scaled to milliseconds with a long literal so the
        // product cannot overflow an int; a null apply time never counts as expired.
        boolean isGroupInvalid = item.getApplyTime() != null && item.getApplyTime() * 1000l < threeDay;
        if (isGroupInvalid) {
            // 3天前的申请
            helper.setGone(R.id.tv_group_invalid, true);
            helper.setText(R.id.tv_group_invalid, RWrapper.getString(R.string.invalid));
            helper.setGone(R.id.btn_group_apply_sure, false);
        } else {
            // Objects.equals treats a null audit state as not confirmed instead of throwing.
            boolean isGroupInvalid1 = Objects.equals(item.getAuditState(), 1);
            if (isGroupInvalid1) {
                helper.setGone(R.id.tv_group_invalid, true);
                helper.setText(R.id.tv_group_invalid, RWrapper.getString(R.string.group_sure));
                helper.setGone(R.id.btn_group_apply_sure, false);
            } else {
                // With the library's setGone, true shows the view and false sets it GONE, so here
                // only the confirm button remains.
                helper.setGone(R.id.tv_group_invalid, false);
                helper.setGone(R.id.btn_group_apply_sure, true);
            }
        }
        helper.addOnClickListener(R.id.tv_group_apply_delete, R.id.btn_group_apply_sure);
        // Each tap passes the item bound in this call, but only when ClickWrapper.canClick allows
        // the click.
        helper.getView(R.id.tv_group_apply_delete).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                if (onDeleteAction != null) {
                    onDeleteAction.onNext(item);
                }
            }
        });
        helper.getView(R.id.btn_group_apply_sure).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                if (onConfirmAction != null) {
                    onConfirmAction.onNext(item);
                }
            }
        });

    }

    /**
     * Replaces the first row whose id equals the given item's id and redraws only that position;
     * if no id matches, nothing changes.
     */
    public void update(GroupApplyInfo applyInfo) {
        List<GroupApplyInfo> data = getData();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            GroupApplyInfo groupApplyInfo = data.get(i);
            if (Objects.equals(applyInfo.getId(), groupApplyInfo.getId())) {
                data.set(i, applyInfo);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void remove(GroupApplyInfo deleteApplyInfo) {
        if (deleteApplyInfo != null) {
            List<GroupApplyInfo> data = getData();
            int i = 0;
            // i advances together with the iterator, so it is the data position of the current
            // element, which notifyItemRemoved needs after the element is removed.
            for (Iterator<GroupApplyInfo> iterator = data.iterator(); iterator.hasNext(); i++) {
                GroupApplyInfo groupApplyInfo = iterator.next();
                if (Objects.equals(deleteApplyInfo.getId(), groupApplyInfo.getId())) {
                    iterator.remove();
                    notifyItemRemoved(i);
                    break;
                }
            }
        }
    }
}
