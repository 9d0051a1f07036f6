/*
 * A bottom popup that lists beauty filters horizontally through a RecordBottomAdapter and forwards
 * each selection, as it happens, to selectedFilterAction via ActionUtils.next. The host fills it
 * with fillData, may preselect an item with setCurrentFilterIndex, and then shows it. Cancel sends
 * null to the same action and dismisses, while Sure only dismisses, so the last forwarded bean
 * stays the last value the action received.
 */
package com.galvafen.caltaren.ugc.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.ugc.R;
import com.galvafen.caltaren.ugc.beauty.BeautyFilterManager;

import java.util.List;

public class RecorderFilterPopWindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private static final String TAG = "RecorderFilterPopWindow";

    private final RecyclerView recyclerView;
    private RecordBottomAdapter recordBottomAdapter;
    /**
     * Receives a bean on every selection and null on cancel. It can be set after construction
     * because the adapter's lambda reads this field at click time.
     */
    private OnNextAction<BeautyFilterManager.BeautyFilterBean> selectedFilterAction;

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvSure;

    public void setSelectedFilterAction(OnNextAction<BeautyFilterManager.BeautyFilterBean> selectedFilterAction) {
        this.selectedFilterAction = selectedFilterAction;
    }

    public RecorderFilterPopWindow(Context context) {
        this(context, null);
    }

    public RecorderFilterPopWindow(final Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root's layout size attributes are not applied; the
        // popup size is set explicitly with setHeight and setWidth below.
        View view = inflater.inflate(R.layout.pop_bottom_filter, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.pop_bottom_recylerview);
        tvTitle = (TextView) view.findViewById(R.id.pop_bottom_title);
        tvCancel = (TextView) view.findViewById(R.id.pop_bottom_cancel);
        tvSure = (TextView) view.findViewById(R.id.pop_bottom_sure);
        setContentView(view);

        tvCancel.setText(RWrapper.getString(R.string.cancel));
        tvSure.setText(RWrapper.getString(R.string.sure));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(layoutManager);
        recordBottomAdapter = new RecordBottomAdapter(context);
        recyclerView.setAdapter(recordBottomAdapter);

        recordBottomAdapter.setOnItemClickListener(info ->
                ActionUtils.next(selectedFilterAction, info)
        );

        // The height is fixed at 195 dp converted to pixels, and the width spans the parent.
        setHeight(DensityUtil.dp2px(195));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        // Being focusable, touchable outside and backed by a non-null background lets a touch
        // outside the popup or the back key dismiss it. Those dismissals send nothing to
        // selectedFilterAction.
        setFocusable(true);
        setAnimationStyle(R.style.PopwindowAnimation);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        view.findViewById(R.id.pop_bottom_cancel).setOnClickListener(this);
        view.findViewById(R.id.pop_bottom_sure).setOnClickListener(this);
    }

    public void fillData(List<BeautyFilterManager.BeautyFilterBean> list) {
        recordBottomAdapter.setData(list);
    }

    public void setTitle(String filter) {
        tvTitle.setText(filter);
    }

    /**
     * The action receives null before the popup closes; Sure and outside dismissals skip this
     * step.
     */
    public void cancel() {
        ActionUtils.next(selectedFilterAction, null);
        dismiss();
    }

    /**
     * Call fillData first, because the adapter checks the index against its current list. When the
     * adapter accepts the index, selecting it also forwards the bean to selectedFilterAction as if
     * the user had tapped it.
     */
    public void setCurrentFilterIndex(int index) {
        recyclerView.scrollToPosition(index);
        recordBottomAdapter.selected(index);
    }

    @Override

    public void onClick(View v) {
        if (ClickWrapper.canClick(v)) {
            int i = v.getId();
            if (i == R.id.pop_bottom_cancel) {
                cancel();
            } else if (i == R.id.pop_bottom_sure) {
                dismiss();
            }
        }
    }
}
