/*
 * Binds each DesireInfo to a swipe-menu row showing its title and sends taps on the row body, edit
 * icon and delete icon to three callbacks set through the setters. Each tap passes
 * ClickWrapper.canClick, resets the row's swipe layout, then hands the bound item to the matching
 * callback if set.
 */
package com.galvafen.caltaren.desire;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.bean.DesireInfo;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

public class DesireIngAdapter extends BaseQuickAdapter<DesireInfo, BaseViewHolder> {

    /**
     * Each callback stays null until its setter runs; a tap then only resets the row.
     */
    private OnNextAction<DesireInfo> publishAction;
    private OnNextAction<DesireInfo> editAction;
    private OnNextAction<DesireInfo> deleteAction;

    public DesireIngAdapter(List<DesireInfo> data) {
        super(R.layout.item_desire, data);
    }

    public void setPublishAction(OnNextAction<DesireInfo> publishAction) {
        this.publishAction = publishAction;
    }

    public void setEditAction(OnNextAction<DesireInfo> editAction) {
        this.editAction = editAction;
    }

    public void setDeleteAction(OnNextAction<DesireInfo> deleteAction) {
        this.deleteAction = deleteAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, DesireInfo item) {
        EasySwipeMenuLayout rootView = helper.getView(R.id.root);
        EmojiconTextView titleView = helper.getView(R.id.tv_title);
        TextView countView = helper.getView(R.id.tv_count);
        // The count view is hidden on every bind, so these rows never show it.
        countView.setVisibility(View.GONE);
        titleView.setText(item.getTitle());
        // Listeners are replaced on each bind, so a recycled row's lambdas capture its current
        // item rather than an earlier one.
        helper.getView(R.id.content).setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                // The reset runs before the null check, so it happens even when no callback is
                // set.
                rootView.resetStatus();
                if (null != publishAction) {
                    publishAction.onNext(item);
                }
            }
        });
        helper.getView(R.id.iv_edit).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                if (null != editAction) {
                    editAction.onNext(item);
                }
            }
        });
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                if (null != deleteAction) {
                    deleteAction.onNext(item);
                }
            }
        });
    }
}
