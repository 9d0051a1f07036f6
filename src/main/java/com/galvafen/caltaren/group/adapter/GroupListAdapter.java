/*
 * Binds groups to list rows that show a title, a member count and a GroupMemberView, which draws
 * the members with operation buttons and a capped count. The three callbacks are only stored here
 * and are handed to each row's member view on every bind. A callback set later therefore reaches
 * only rows bound after it is set. deleteGroup removes a group by id and animates only that row.
 */
package com.galvafen.caltaren.group.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.group.views.GroupMemberView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class GroupListAdapter extends BaseQuickAdapter<GroupInfo, BaseViewHolder> {

    private OnNextAction<GroupInfo> onDeleteMemberAction;
    private OnNextAction<GroupInfo> onAddMemberAction;
    private OnNextAction<SimpleUserInfo> onMemberClickAction;

    public GroupListAdapter() {
        super(R.layout.item_group_list, new ArrayList<>());
    }

    public void setOnAddMemberAction(OnNextAction<GroupInfo> onAddMemberAction) {
        this.onAddMemberAction = onAddMemberAction;
    }

    public void setOnDeleteMemberAction(OnNextAction<GroupInfo> onDeleteMemberAction) {
        this.onDeleteMemberAction = onDeleteMemberAction;
    }

    public void setOnMemberClickAction(OnNextAction<SimpleUserInfo> onMemberClickAction) {
        this.onMemberClickAction = onMemberClickAction;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupInfo item) {
        helper.setText(R.id.tv_group_name, item.getTitle());
        helper.setText(R.id.tv_group_num, RWrapper.getString(R.string.group_member_num, item.getCurrentCount()));
        // Recycled rows reuse the same member view, so every property is set again on each bind to
        // replace the previous group's state.
        GroupMemberView groupMemberView = helper.getView(R.id.group_member_view);
        groupMemberView.setOperateBtn(true);
        groupMemberView.setLimitMaxCount(true);
        groupMemberView.setGroupInfo(item);
        groupMemberView.setOnMemberClickAction(onMemberClickAction);
        groupMemberView.setOnDeleteMemberAction(onDeleteMemberAction);
        groupMemberView.setOnAddMemberAction(onAddMemberAction);
    }

    /**
     * Does nothing for null or when no group has a matching id; only the first match is removed.
     */
    public void deleteGroup(GroupInfo deleteGroup) {
        if (deleteGroup != null) {
            List<GroupInfo> data = getData();
            int index = 0;
            Iterator<GroupInfo> it = data.iterator();
            while (it.hasNext()) {
                GroupInfo group = it.next();
                if (Objects.equals(group.getId(), deleteGroup.getId())) {
                    it.remove();
                    // Adapter positions count header views before the data, so with one header a
                    // group at data index 2 is removed at position 3.
                    notifyItemRemoved(getHeaderLayoutCount() + index);
                    break;
                }
                index++;
            }
        }
    }
}
