/*
 * Renders messages with one view type per supported message style. The constructor takes the style
 * map from `MessageStyleHelper` and registers, for each key, the type from
 * `MessageInfo.transferType` with the view that style supplies. `convert` finds the style whose
 * type matches the holder, lets that style bind the row, and sends row taps to
 * `MessageStyleHelper.onClickMessageInfo`. `updateData` replaces one item in place, matched by id.
 */
package com.galvafen.caltaren.message;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.message.style.IMessageStyle;
import com.galvafen.caltaren.message.style.MessageStyleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageInfo, BaseViewHolder> {

    /**
     * Keyed by message type string. The same map drives both view-type registration and binding,
     * so a key's `transferType` result must be the same in both places.
     */
    private Map<String, IMessageStyle<MessageInfo>> stypeMap;

    public MessageAdapter() {
        this(new ArrayList<>());
    }

    public MessageAdapter(@Nullable List<MessageInfo> data) {
        super(data);
        stypeMap = MessageStyleHelper.getSupportMessageStyle();

        for (Map.Entry<String, IMessageStyle<MessageInfo>> entry : stypeMap.entrySet()) {
            addItemType(MessageInfo.transferType(entry.getKey()), entry.getValue().view(mContext));
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageInfo item) {
        for (Map.Entry<String, IMessageStyle<MessageInfo>> entry : stypeMap.entrySet()) {
            // If no style's type matches, the row is left as it was, and no click listener is set
            // during this bind.
            if (helper.getItemViewType() == MessageInfo.transferType(entry.getKey())) {
                entry.getValue().bind(mContext, helper.itemView, item);
                // 设置item的点击事件
                helper.itemView.setOnClickListener(v -> {
                    if (ClickWrapper.canClick(v)) {
                        MessageStyleHelper.onClickMessageInfo(mContext, item);
                    }
                });
                // Stops at the first matching style, so only one `bind` and one listener run per
                // row.
                break;
            }
        }

    }

    /**
     * 局部更新
     */
    public void updateData(MessageInfo info) {
        // A null update is ignored. The list is scanned in order and ids are compared with
        // `Objects.equals`, so two null ids count as a match. Only the first matching item is
        // replaced and refreshed with `notifyItemChanged`. An id that is not in the list changes
        // nothing and is not appended.
        if (info == null) {
            return;
        }
        List<MessageInfo> infoList = getData();
        int itemCount = infoList.size();
        for (int index = 0; index < itemCount; ++index) {
            MessageInfo tmpInfo = infoList.get(index);
            if (Objects.equals(tmpInfo.getId(), info.getId())) {
                infoList.set(index, info);
                notifyItemChanged(index);
                return;
            }
        }
    }
}
