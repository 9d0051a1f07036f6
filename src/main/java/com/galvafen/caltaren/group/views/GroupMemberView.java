/*
 * Renders a group's members in a five-column grid built in code, with optional add and delete
 * cells after them. setGroupInfo stores the group and rebuilds the adapter items through convert,
 * which reads the isLimitMaxCount and isOperateBtn flags at that moment, so those setters must be
 * called before setGroupInfo to take effect. Taps come back from the adapter as MemberUiItem
 * objects and are dispatched by their type to the add, delete or member-click action.
 */
package com.galvafen.caltaren.group.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.group.R;
import com.galvafen.caltaren.group.adapter.GroupMemberAdapter;
import com.galvafen.caltaren.group.adapter.GroupMemberAdapter.MemberUiItem;
import com.galvafen.caltaren.views.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：群成员列表
 */

public class GroupMemberView extends FrameLayout {
    public static final int DEFAULT_ITEM_COLUMNS = 5;
    public static final int DEFAULT_SPACE_DIP = 8;
    private GroupMemberAdapter memberAdapter;
    private boolean isLimitMaxCount=false;
    private OnNextAction<SimpleUserInfo> onMemberClickAction;
    private boolean isOperateBtn=false;
    private OnNextAction<GroupInfo> onAddMemberAction;
    private OnNextAction<GroupInfo> onDeleteMemberAction;
    private GroupInfo groupInfo;

    public GroupMemberView(@NonNull Context context) {
        this(context,null);
    }

    public GroupMemberView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        // The RecyclerView is not given this view's attrs, so XML attributes apply to this view only.
        RecyclerView rv=new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context,DEFAULT_ITEM_COLUMNS));
        rv.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(DEFAULT_SPACE_DIP),false));
        memberAdapter=new GroupMemberAdapter(context);
        rv.setAdapter(memberAdapter);
        // -1 is MATCH_PARENT for both width and height, so the grid fills this frame.
        LayoutParams params=new LayoutParams(-1,-1);
        addView(rv,params);
        // Type 1 cells are add buttons and type 2 cells are delete buttons; both pass the stored
        // groupInfo, which is still null if setGroupInfo has not been called. Any other cell
        // reaches onMemberClickAction only when it carries a SimpleUserInfo.
        memberAdapter.setOnItemClickAction(o -> {
            GroupMemberAdapter.MemberUiItem uiItem= (GroupMemberAdapter.MemberUiItem) o;
            if (uiItem.type==1){
                if (onAddMemberAction!=null)
                    onAddMemberAction.onNext(groupInfo);
            }else if (uiItem.type==2){
                if (onDeleteMemberAction!=null)
                    onDeleteMemberAction.onNext(groupInfo);
            }else if (onMemberClickAction!=null&&uiItem.t instanceof SimpleUserInfo){
                onMemberClickAction.onNext((SimpleUserInfo) uiItem.t);
            }
        });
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

    public void setGroupInfo(@NonNull GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
        memberAdapter.setUiItems(convert(groupInfo));
    }

    public void setLimitMaxCount(boolean limitMaxCount) {
        isLimitMaxCount = limitMaxCount;
    }

    public void setOperateBtn(boolean operateBtn) {
        isOperateBtn = operateBtn;
    }

    private static final int MAX_SHOW_INFO_FULL_SIZE=9;
    private static final int MAX_SHOW_INFO_SIZE=8;
    private List<MemberUiItem> convert(@NonNull GroupInfo groupInfo){
        List<MemberUiItem> uiItems=new ArrayList<>();
        List<SimpleUserInfo> userInfos = groupInfo.getUserInfos();
        if (userInfos!=null){
            // Without the limit the loop reads getCurrentCount() entries, so userInfos must hold
            // at least that many.
            int size=groupInfo.getCurrentCount();
            if (isLimitMaxCount){
                // A full group shows up to 9 members and any other group up to 8, never more than
                // the list holds. Example: countMax 10, currentCount 10 and 12 users give 9;
                // currentCount 6 with 6 users gives 6.
                int max=groupInfo.getCurrentCount()>=groupInfo.getCountMax()?MAX_SHOW_INFO_FULL_SIZE:MAX_SHOW_INFO_SIZE;
                size=userInfos.size()<max?userInfos.size():max;
            }
            for (int i=0;i<size;i++){
                SimpleUserInfo userInfo=userInfos.get(i);
                MemberUiItem<SimpleUserInfo> uiItem=new MemberUiItem<>(userInfo.getNickName(),userInfo.getLocalPhoto());
                uiItem.t=userInfo;
                uiItems.add(uiItem);
            }
        }
        // The add cell appears only while the group is below countMax; the delete cell always
        // appears. With the limit on and enough members, a full group gives 9 members plus delete
        // and a non-full one gives 8 plus add and delete, so there are 10 cells either way,
        // filling two rows of five.
        if (isOperateBtn){
            if (groupInfo.getCurrentCount()<groupInfo.getCountMax())
                uiItems.add(new MemberUiItem("","",1,R.color.red));
            uiItems.add(new MemberUiItem("","",2, R.color.red));
        }
        return uiItems;
    }
}
