/*
 * Inflates the delete and cancel rows into this layout and sends each tap to the action stored for
 * that row. The action is read at tap time, so the setters may be called before or after the view
 * is shown.
 */
package com.galvafen.caltaren.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;

/**
 * Content of a bottom dialog with a delete row and a cancel row; each tap goes to its action.
 */
public class BottomDeleteView extends LinearLayout {
    private OnViewNextAction<Object> deleteAction;
    private OnViewNextAction<Object> cancelAction;

    public BottomDeleteView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_bottom_delete, this);
        findViewById(R.id.tv_delete).setOnClickListener(v -> {
            // The action runs with the tapped view only when ClickWrapper.canClick lets the tap
            // through.
            if (ClickWrapper.canClick(v)) ActionUtils.next(deleteAction, v);
        });
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) ActionUtils.next(cancelAction, v);
        });
    }

    public void setDeleteAction(OnViewNextAction<Object> deleteAction) {
        this.deleteAction = deleteAction;
    }

    public void setCancelAction(OnViewNextAction<Object> cancelAction) {
        this.cancelAction = cancelAction;
    }
}
