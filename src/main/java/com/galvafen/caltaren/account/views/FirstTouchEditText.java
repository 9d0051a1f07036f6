/*
 * Swallows the whole first touch gesture on this text field and, when that gesture ends, reports
 * it once through firstTouchAction; later gestures get normal EditText handling until reset
 * re-arms it.
 */
package com.galvafen.caltaren.account.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.galvafen.caltaren.base.interfaces.OnNextAction;

public class FirstTouchEditText extends EditText {

    private boolean firstTouch = true;
    private OnNextAction<Boolean> firstTouchAction;

    public FirstTouchEditText(Context context) {
        super(context);
    }

    public FirstTouchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstTouchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFirstTouchAction(OnNextAction<Boolean> firstTouchAction) {
        this.firstTouchAction = firstTouchAction;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean result = true;

        // Until the first ACTION_UP, every event of the gesture returns true without reaching
        // super, so it gets no EditText handling.
        if (firstTouch){
            if (event.getAction() == MotionEvent.ACTION_UP){
                if (firstTouchAction != null){
                    firstTouchAction.onNext(true);
                }
                firstTouch = false;
            }
        }else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    /**
     * Makes the next gesture be swallowed and reported again.
     */
    public void reset(){
        firstTouch = true;
    }
}
