/*
 * Binds completed wishes into swipeable item_desire rows that show the title and a day count. The
 * edit icon is hidden, so a row can only be deleted. A delete goes to a callback the owner sets
 * with setDeleteAction. Tapping the body or the delete icon first closes the open swipe menu.
 */
package com.galvafen.caltaren.desire;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.DesireInfo;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;

/**
 * desc   : 完成的愿望列表适配器
 */
public class DesireCompleteAdapter extends BaseQuickAdapter<DesireInfo, BaseViewHolder> {

    private OnNextAction<DesireInfo> editAction;
    private OnNextAction<DesireInfo> deleteAction;
    private OnNextAction<DesireInfo> publishAction;

    public DesireCompleteAdapter(List<DesireInfo> data) {
        super(R.layout.item_desire, data);
    }

    // 删除事件
    public void setDeleteAction(OnNextAction<DesireInfo> deleteAction) {
        this.deleteAction = deleteAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, DesireInfo item) {
        EasySwipeMenuLayout rootView = helper.getView(R.id.root);
        EmojiconTextView title = helper.getView(R.id.tv_title);
        TextView count = helper.getView(R.id.tv_count);
        // The day count is formatted into the desire_days string resource, so the row text comes
        // from that resource rather than the bare number.
        count.setText(RWrapper.getString(R.string.desire_days, item.getDays()));
        title.setText(item.getTitle());
        helper.getView(R.id.content).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
            }
        });
        // setGone with false hides the edit icon, so deletion is the only action this list offers.
        helper.setGone(R.id.iv_edit, false);
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                rootView.resetStatus();
                // With no delete callback set, the tap only closes the swipe menu.
                if (deleteAction != null) {
                    deleteAction.onNext(item);
                }
            }
        });
    }
}
