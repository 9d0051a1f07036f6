/*
 * Binds each PlusOneInfo to a swipeable list row and passes taps on the row to three callbacks set
 * from outside. When an item's plus flag equals 1, the row shows a flag icon and uses the
 * highlight colour for the title and day count. Tapping the row body publishes only items not yet
 * plussed; for the others it shows a toast instead. The edit and delete icons pass the item
 * straight to their callbacks. Each handler first checks ClickWrapper.canClick, then closes the
 * swipe menu. Each callback field is read when the tap happens, so a setter may be called after
 * binding, and an unset callback is skipped.
 */
package com.galvafen.caltaren.one;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PlusOneInfo;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.List;
import java.util.Objects;

public class PlusOneAdapter extends BaseQuickAdapter<PlusOneInfo, BaseViewHolder> {

    private OnNextAction<PlusOneInfo> publishAction;

    private OnNextAction<PlusOneInfo> editAction;

    private OnNextAction<PlusOneInfo> deleteAction;

    /**
     * Both colours are resolved once for each adapter instance: the first is for rows whose plus
     * flag is 1, and the second is for every other row.
     */
    private int greatOneDayColor = RWrapper.getColor(R.color.blue);

    private int zeroDayColor = RWrapper.getColor(R.color.text_color);

    public PlusOneAdapter(List<PlusOneInfo> data) {
        super(R.layout.item_plusone, data);
    }

    public void setPublishAction(OnNextAction<PlusOneInfo> publishAction) {
        this.publishAction = publishAction;
    }

    public void setEditAction(OnNextAction<PlusOneInfo> editAction) {
        this.editAction = editAction;
    }

    public void setDeleteAction(OnNextAction<PlusOneInfo> deleteAction) {
        this.deleteAction = deleteAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PlusOneInfo item) {
        final EasySwipeMenuLayout rootView = helper.getView(R.id.root);
        ImageView flagView = helper.getView(R.id.iv_flag);
        EmojiconTextView titleView = helper.getView(R.id.tv_title);
        TextView countView = helper.getView(R.id.tv_count);

        // Rows are recycled, so both branches set the flag visibility and both text colours;
        // otherwise a row could keep the look of an earlier item.
        if (Objects.equals(item.getWhetherPlus(), 1)) {
            flagView.setVisibility(View.VISIBLE);
            titleView.setTextColor(greatOneDayColor);
            countView.setTextColor(greatOneDayColor);
        } else {
            flagView.setVisibility(View.GONE);
            titleView.setTextColor(zeroDayColor);
            countView.setTextColor(zeroDayColor);
        }

        titleView.setText(item.getTitle());
        // plusone_days is a format string resource filled with the item's day count.
        countView.setText(RWrapper.getString(R.string.plusone_days, item.getDays()));

        helper.getView(R.id.content).setOnClickListener(v -> {
            if (!ClickWrapper.canClick(v)) return;
            rootView.resetStatus();
            // The flag is checked again when the tap happens, against the item bound to this row.
            if (Objects.equals(item.getWhetherPlus(), 1)) {
                ToastWrapper.showToast(R.string.plusone_today_has_plus);
            } else {
                if (publishAction != null) publishAction.onNext(item);
            }
        });

        helper.getView(R.id.iv_edit).setOnClickListener(v -> {
            if (!ClickWrapper.canClick(v)) return;
            rootView.resetStatus();
            if (editAction != null) editAction.onNext(item);
        });

        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            if (!ClickWrapper.canClick(v)) return;
            rootView.resetStatus();
            if (deleteAction != null) deleteAction.onNext(item);
        });
    }
}
