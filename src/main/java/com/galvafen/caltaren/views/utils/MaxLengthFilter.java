/*
 * Edit filter that rejects a whole insertion when it would push the text past maxLength, instead
 * of cutting it to fit, and passes the rejected text to an optional callback.
 */
package com.galvafen.caltaren.views.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.galvafen.caltaren.base.interfaces.OnNextAction;

public class MaxLengthFilter implements InputFilter {
    private int maxLength;
    private OnNextAction<String> overAction;

    public MaxLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public MaxLengthFilter(int maxLength, OnNextAction<String> overAction) {
        this.maxLength = maxLength;
        this.overAction = overAction;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String source1 = source.toString();
        String dest1 = dest.toString();

        // An empty source is a deletion, which can only shorten the text, so it is accepted.
        if (TextUtils.isEmpty(source1)) {
            source1 = "";
        } else {
            // Measures the old text with the replaced range swapped for the insertion. With
            // maxLength 5 and "abcd", typing "ef" gives 6, so "ef" is dropped.
            String result = dest1.substring(0, dstart) + source1 + dest1.substring(dend);
            if (result.length() > maxLength) {
                if (overAction != null) {
                    overAction.onNext(source1);
                }
                source1 = "";
            }
        }
        // Returning the source keeps the insertion as typed; returning an empty string drops it.
        return source1;
    }
}
