/*
 * Provides the two-page body of a dialog for completing a desire. Page 0 shows the desire ready to
 * complete and page 1 lets the user publish it. setDesireInfo must be called first because it
 * builds both pages and installs the adapter; until then publishView is null. The single bottom
 * button first reports completion to completeAction and moves to page 1. Later presses hand the
 * desire and the latest UgcResultBean from the publish page to publishAction. Swiping is disabled,
 * so only this button changes pages, and the cancel icon forwards true to cancelAction.
 */
package com.galvafen.caltaren.desire.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnNextAction2;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.desire.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.views.CustomViewPager;
import com.galvafen.caltaren.views.dialog.IOnActivityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * des:完成愿望对话框
 */
public class DesireCompleteView extends LinearLayout {
    /**
     * Holds the pages in order, with index 0 as the ready-complete page and 1 as the publish page;
     * the adapter reads this list directly.
     */
    private List<View> views = new ArrayList<>();

    private DesirePublishView publishView;
    private DesireReadyCompleteView readyCompleteView;

    /**
     * Holds the last result reported by the publish page's callback; it stays null until that page
     * reports and is passed unchanged to publishAction.
     */
    private UgcResultBean mBean;
    private DesireInfo mDesireInfo;

    private CustomViewPager viewPager;
    private TextView completeView;
    private ImageView cancelView;
    private OnNextAction<DesireInfo> completeAction;
    private OnNextAction<Boolean> cancelAction;
    private OnNextAction2<DesireInfo, UgcResultBean> publishAction;

    public DesireCompleteView(Context context) {
        this(context, null);
    }

    public DesireCompleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesireCompleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_desire_complete, this);

        viewPager = findViewById(R.id.viewPager);
        completeView = findViewById(R.id.tv_complete);
        cancelView = findViewById(R.id.iv_cancel);

        completeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickWrapper.canClick(v)) {
                    // The current page decides the mode: a press on page 0 completes, and any
                    // press after that publishes.
                    if (viewPager.getCurrentItem() == 0) {
                        if (completeAction != null) {
                            completeAction.onNext(mDesireInfo);
                        }
                        // 切换界面
                        completeView.setText(R.string.desire_publish);
                        // The page switch happens even when no completeAction is set.
                        viewPager.setCurrentItem(1, true);
                    } else {
                        if (publishAction != null) {
                            publishAction.onNext(mDesireInfo, mBean);
                        }
                    }
                }
            }
        });

        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickWrapper.canClick(v)) {
                    if (cancelAction != null) {
                        cancelAction.onNext(true);
                    }
                }
            }
        });
    }

    public void setDesireInfo(DesireInfo desireInfo) {
        mDesireInfo = desireInfo;
        // The check comes after the assignment, so a null argument also clears mDesireInfo before
        // the exception is thrown.
        if (mDesireInfo == null) {
            throw new IllegalArgumentException("you must set DesireInfo");
        }

        readyCompleteView = new DesireReadyCompleteView(getContext());
        readyCompleteView.setDesireInfo(mDesireInfo);
        // Each call appends two new pages, so calling setDesireInfo twice leaves four entries in
        // views.
        views.add(readyCompleteView);

        publishView = new DesirePublishView(getContext());
        publishView.setDesireInfo(mDesireInfo, new OnNextAction() {
            @Override
            public void onNext(Object o) {
                mBean = (UgcResultBean) o;
            }
        });
        views.add(publishView);

        viewPager.setScrollable(false); // 禁止滑动
        // A limit of 2 keeps both pages attached, so neither is destroyed while the other is shown
        // and the publish page keeps its state.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns each page view as its own key, so a reference comparison
                // is enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });

        viewPager.setCurrentItem(0);
    }

    public void setCancelAction(OnNextAction<Boolean> cancelAction) {
        this.cancelAction = cancelAction;
    }

    public void setCompleteAction(OnNextAction<DesireInfo> completeAction) {
        this.completeAction = completeAction;
    }

    public void setPublishAction(OnNextAction2<DesireInfo, UgcResultBean> publishAction) {
        this.publishAction = publishAction;
    }

    /**
     * Delegates to the publish page and works only after setDesireInfo has created it.
     */
    public IOnActivityResult getActivityResult() {
        return publishView.getActivityResult();
    }
}
