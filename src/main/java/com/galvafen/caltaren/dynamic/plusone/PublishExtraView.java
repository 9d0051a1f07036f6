/*
 * Displays a card title, with emoji support, and a plain day count for a WorkInfo. Each
 * constructor inflates the layout and looks up both views, and updateUI then fills them.
 */
package com.galvafen.caltaren.dynamic.plusone;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class PublishExtraView extends ConstraintLayout {

    private EmojiconTextView titleView;

    private TextView daysView;

    public PublishExtraView(Context context) {
        super(context);
        init(context);
    }

    public PublishExtraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PublishExtraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors, so the two view fields are set however the view is
     * created.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.view_publish_extra, this);
        titleView = findViewById(R.id.tv_card_title);
        daysView = findViewById(R.id.tv_card_days);
    }

    public void updateUI(WorkInfo workInfo) {
        titleView.setText(workInfo.getCardTitle());
        // The count is turned into a String first, since passing an int to setText would be read
        // as a resource id.
        daysView.setText(String.valueOf(workInfo.getDays()));
    }
}
