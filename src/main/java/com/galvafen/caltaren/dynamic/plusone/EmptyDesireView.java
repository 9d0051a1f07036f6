/*
 * Shows a title and a day-count line for a WorkInfo. Every constructor inflates the view's own
 * layout, so both text views exist before updateUI is called. updateUI copies the card title, then
 * formats the day count through a string resource and enlarges just the digits of that count
 * inside the resulting text.
 */
package com.galvafen.caltaren.dynamic.plusone;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.R;

public class EmptyDesireView extends ConstraintLayout {

    private TextView titleView;

    private TextView daysView;

    public EmptyDesireView(Context context) {
        super(context);
        init(context);
    }

    public EmptyDesireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyDesireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. The inflated children are added to this layout itself, so
     * the findViewById calls below find them directly.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.view_dynamic_empty_desire, this);
        titleView = findViewById(R.id.tv_title);
        daysView = findViewById(R.id.tv_days);
    }

    public void updateUI(WorkInfo workInfo) {
        titleView.setText(workInfo.getCardTitle());

        // Enlarge the day count inside the formatted text
        String days = RWrapper.getString(R.string.dynamic_desire_days, workInfo.getDays());
        SpannableString spannableDays = new SpannableString(days);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(DensityUtil.sp2px(32));
        String day = String.valueOf(workInfo.getDays());
        // Uses the first place the digits appear in the formatted text. For 12 days, day is "12",
        // so the 32sp span covers the two characters starting at start, and end is start + 2.
        int start = days.indexOf(day);
        int end = start + day.length();
        spannableDays.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daysView.setText(spannableDays);
    }
}
