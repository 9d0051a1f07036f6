/*
 * Shows a man and a woman icon for picking a gender, kept as an int code where 1 is man, 2 is
 * woman and any other value shows neither as selected. Tapping an icon sets the code and redraws
 * both icons and their flags through initIcon. The complete button hands the code to the caller's
 * OnNextAction only after checkCompleteBtnStatus accepts it.
 */
package com.galvafen.caltaren.account.views;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galvafen.caltaren.account.R;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;

public class ChooseGenderView extends ConstraintLayout {

    private ImageView manView;
    private ImageView manFlagView;
    private ImageView womanView;
    private ImageView womanFlagView;
    private Button completeBtn;

    private int gender;
    private OnNextAction<Integer> nextAction;

    public ChooseGenderView(Context context, Integer originGender, OnNextAction<Integer> action) {
        super(context);
        // Unboxes originGender, so it must not be null; 0 or any value other than 1 or 2 starts
        // with nothing selected.
        gender = originGender;
        nextAction = action;
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_choose_gender, this);

        manView = findViewById(R.id.iv_man);
        manFlagView = findViewById(R.id.iv_man_choose_flag);
        womanView = findViewById(R.id.iv_woman);
        womanFlagView = findViewById(R.id.iv_woman_choose_flag);
        completeBtn = findViewById(R.id.btn_complete);

        initIcon();

        manView.setOnClickListener(view -> {
            // Clicks on an icon take effect only when ClickWrapper.canClick allows them; the
            // complete button checks the same way.
            if (ClickWrapper.canClick(view)){
                gender = 1;
                initIcon();
            }
        });

        womanView.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)){
                gender = 2;
                initIcon();
            }
        });

        completeBtn.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)){
                // If nextAction is null the button does nothing after the check; with gender 0 the
                // check shows a toast and nothing is sent.
                if (checkCompleteBtnStatus() && nextAction != null){
                    nextAction.onNext(gender);
                }
            }
        });
    }

    /**
     * Each branch sets both icons and both flags, so every redraw fully replaces the previous
     * selection; e.g. gender 2 shows the chosen woman icon with its flag and hides the man flag.
     */
    private void initIcon() {
        if (gender == 1){
            manView.setImageResource(R.drawable.account_man_choose);
            manFlagView.setVisibility(VISIBLE);
            womanView.setImageResource(R.drawable.account_woman_unchoose);
            womanFlagView.setVisibility(GONE);
        }else if (gender == 2){
            manView.setImageResource(R.drawable.account_man_unchoose);
            manFlagView.setVisibility(GONE);
            womanView.setImageResource(R.drawable.account_woman_choose);
            womanFlagView.setVisibility(VISIBLE);
        }else {
            manView.setImageResource(R.drawable.account_man_unchoose);
            manFlagView.setVisibility(GONE);
            womanView.setImageResource(R.drawable.account_woman_unchoose);
            womanFlagView.setVisibility(GONE);
        }
    }

    /**
     * Accepts any code of 1 or more; below that it asks the user to choose through a toast and
     * returns false.
     */
    private boolean checkCompleteBtnStatus() {
        if (gender < 1) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_sex_choose));
            return false;
        }

        return true;
    }

    /**
     * Returning true claims every touch that reaches this layout, so touches on its empty areas
     * are handled here instead of reaching the parent's onTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
