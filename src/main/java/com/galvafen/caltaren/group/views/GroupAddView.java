/*
 * Shows a panel with three choices inflated from view_group_add (create a group, join a group and
 * cancel) and routes each tap to the OnNextAction set for it. Each listener acts only when
 * ClickWrapper.canClick allows the tap, and then calls onNext, which does nothing while that
 * action is still unset.
 */
package com.galvafen.caltaren.group.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.group.R;

public class GroupAddView extends ConstraintLayout {
    private OnNextAction createGroupAction;
    private OnNextAction joinGroupAction;
    private OnNextAction cancelAction;

    public GroupAddView(Context context) {
        this(context,null);
    }

    public GroupAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_group_add,this);
        findViewById(R.id.tv_create_group).setOnClickListener((v)->{
            if (ClickWrapper.canClick(v)){
                onNext(createGroupAction);
            }
        });
        findViewById(R.id.tv_create_join).setOnClickListener((v)->{
            if (ClickWrapper.canClick(v)){
                onNext(joinGroupAction);
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener((v)->{
            if (ClickWrapper.canClick(v)){
                onNext(cancelAction);
            }
        });
    }

    public void setCancelAction(OnNextAction cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setCreateGroupAction(OnNextAction createGroupAction) {
        this.createGroupAction = createGroupAction;
    }

    public void setJoinGroupAction(OnNextAction joinGroupAction) {
        this.joinGroupAction = joinGroupAction;
    }

    /**
     * The null check lets a choice be tapped before its setter is called without throwing; the
     * setters work at any time because the listeners read the field when the tap happens.
     */
    private void onNext(OnNextAction action){
        if (action!=null){
            action.onNext();
        }
    }
}
