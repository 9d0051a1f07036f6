/*
 * Toolbar with left, centre and right tap areas, each forwarding to an OnNextAction the host sets.
 * The centre area toggles a selected state, shows it on the centre image and passes the new value
 * to its action; setTitleSelected sets that state without notifying the action. Every tap passes
 * ClickWrapper.canClick before any action runs.
 */
package com.galvafen.caltaren.photo.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.photo.R;

public class SelectPhotoTitleView extends ConstraintLayout
{

    private TextView tvLeft, tvRight;
    private TextView tvCenter;
    private ImageView imvCenter;

    private OnNextAction leftAction;
    private OnNextAction rightAction;
    private OnNextAction<Boolean> centerAction;

    /**
     * Single record of the centre toggle, shared by setTitleSelected and the centre click handler.
     */
    private boolean isTitleSelected = false;

    /**
     * The layout is inflated before initViews so the lookups there find the child views.
     */
    public SelectPhotoTitleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.view_title_select_photo_toolbar, this);
        initViews();
    }

    public void setLeftAction(OnNextAction leftAction)
    {
        this.leftAction = leftAction;
    }

    public void setRightAction(OnNextAction rightAction)
    {
        this.rightAction = rightAction;
    }

    public void setCenterAction(OnNextAction<Boolean> centerAction)
    {
        this.centerAction = centerAction;
    }

    /**
     * Changes the state and image without calling centerAction.
     */
    public void setTitleSelected(boolean titleSelected)
    {
        isTitleSelected = titleSelected;
        imvCenter.setSelected(isTitleSelected);
    }

    public SelectPhotoTitleView(Context context)
    {
        this(context, null);
    }

    private void initViews()
    {
        tvLeft = findViewById(R.id.tv_left);
        tvCenter = findViewById(R.id.tv_center);
        tvRight = findViewById(R.id.tv_right);
        imvCenter = findViewById(R.id.imv_center);

        addListener();
    }

    private void addListener()
    {
        // The handlers read the action fields at click time, so actions may be set or replaced any
        // time after construction.
        tvLeft.setOnClickListener(v ->
        {
            if (ClickWrapper.canClick(v))
            {
                ActionUtils.next(leftAction);
            }
        });

        tvRight.setOnClickListener(v ->
        {
            if (ClickWrapper.canClick(v))
            {
                ActionUtils.next(rightAction);
            }
        });

        // The tap target is view_center, not the text or image. Starting unselected, a first tap
        // selects the image and passes true; a second passes false.
        findViewById(R.id.view_center).setOnClickListener(v ->
        {
            if (ClickWrapper.canClick(v))
            {
                isTitleSelected = !isTitleSelected;
                imvCenter.setSelected(isTitleSelected);
                ActionUtils.next(centerAction, isTitleSelected);
            }
        });
    }

    public void setLeftText(String text)
    {
        tvLeft.setText(text);
    }

    public void setCenterText(String text)
    {
        tvCenter.setText(text);
    }

    public void setRightText(String text)
    {
        tvRight.setText(text);
    }

    /**
     * A disabled TextView does not deliver clicks, so rightAction will not run while it is
     * disabled.
     */
    public void setRightEnable(boolean enable)
    {
        tvRight.setEnabled(enable);
    }
}
