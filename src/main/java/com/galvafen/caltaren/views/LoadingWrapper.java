package com.galvafen.caltaren.views;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * One loading dialog at a time for the whole app: a spinner with an optional line of text over
 * the given activity. A new show replaces the one showing.
 */
public class LoadingWrapper {

    private static final class Sub {
        private static final LoadingWrapper INSTANCE = new LoadingWrapper();
    }

    public static LoadingWrapper getInstance() {
        return Sub.INSTANCE;
    }

    private Dialog dialog;
    private TextView tvText;

    private LoadingWrapper() {
    }

    public void show(FragmentActivity activity) {
        show(activity, "", true);
    }

    /**
     * cancelable false keeps the dialog up on back until dismiss.
     */
    public void show(FragmentActivity activity, String text, boolean cancelable) {
        dismiss();
        if (activity == null || activity.isFinishing()) return;
        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(R.layout.view_loading_dialog);
        tvText = dialog.findViewById(R.id.tv_loading);
        updateText(text);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Changes the text of the dialog showing; empty text hides the line.
     */
    public void updateText(String text) {
        if (tvText == null) return;
        tvText.setText(text);
        tvText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        tvText = null;
    }
}
