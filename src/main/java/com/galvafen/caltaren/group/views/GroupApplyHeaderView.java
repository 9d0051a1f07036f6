/*
 * Header row that shows a count of new applications and forwards a tap on view_apply to an action
 * the caller supplies. The count lives in an observable property whose change callback writes the
 * number into tv_apply_count and shows that badge only above zero, so callers just call
 * updateApplyCount.
 */
package com.galvafen.caltaren.group.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.delegates.Delegates;
import com.galvafen.caltaren.base.delegates.ObservableProperty;
import com.galvafen.caltaren.base.delegates.OnChange;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.group.R;

/**
 * 功能：申请
 */

public class GroupApplyHeaderView extends ConstraintLayout {
    /**
     * Example: updateApplyCount(3) shows "3"; 0 or a negative count hides the badge with GONE,
     * which also removes its space from the layout.
     */
    private ObservableProperty<Integer> applyCount= Delegates.observable(0,new OnChange<Integer>() {
        @Override
        public void onChange(Integer oldValue, Integer newValue) {
            tvNewApplyCount.setText(String.valueOf(newValue));
            tvNewApplyCount.setVisibility(newValue>0?VISIBLE:GONE);
        }
    });
    private OnNextAction applyClickAction;
    private TextView tvNewApplyCount;
    public GroupApplyHeaderView(Context context) {
        this(context,null);
    }

    public GroupApplyHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_new_apply_header,this);
        tvNewApplyCount=findViewById(R.id.tv_apply_count);
        findViewById(R.id.view_apply).setOnClickListener((v)->{
            if (ClickWrapper.canClick(v)){
                enterApplyPage();
            }
        });
    }

    public void setApplyClickAction(OnNextAction applyClickAction) {
        this.applyClickAction = applyClickAction;
    }

    public void updateApplyCount(int count){
        applyCount.setValue(count);
    }

    /**
     * Hands the action to ActionUtils.next; this runs only after ClickWrapper.canClick passes in
     * the constructor's listener.
     */
    private void enterApplyPage(){
        ActionUtils.next(applyClickAction);
    }
}
