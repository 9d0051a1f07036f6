/*
 * Dialog that shows a title, a text, and cancel and sure buttons, or a custom view in their place,
 * using the settings of a DialogWrapper.Builder. The constructor inflates activity_dialog and
 * wires the click handlers. The static show creates the dialog, fills it from the builder,
 * registers it as a DialogWrapper proxy and displays it. Both buttons run the builder's listener
 * and then dismiss. A tap on the root view acts like a back press.
 */
package com.galvafen.caltaren.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.views.R;

public class CustomAlertDialog extends Dialog implements IDialogProxy {

    private TextView tvTitle;
    private TextView tvContent;
    private Button   btnCancel;
    private Button   btnSure;
    private View     viewBtn;
    private Guideline viewGuideLine;

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener sureClickListener;
    private ConstraintLayout viewContent;
    private boolean isCancel = true;
    private ViewGroup container;
    private int     clickViewColor;

    public CustomAlertDialog(Context context) {
        this(context, R.style.dialog);
    }

    public CustomAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public static void show(DialogWrapper.Builder builder) {
        CustomAlertDialog alertDialog = new CustomAlertDialog(builder.activity);
        // getUuid makes a new random id on each call, so the proxy is registered under a freshly
        // generated key.
        alertDialog.initData(builder.getUuid(), builder);
        alertDialog.show();
    }

    //把builder初始化成view
    private void initData(@NonNull String uuid, @Nullable DialogWrapper.Builder builder) {
        // A null builder fails at once with an exception, before anything is registered.
        if (builder == null) throw new IllegalArgumentException("you assign uuid can not find dialog builder");
        DialogWrapper.getInstance().registerProxy(uuid, this);
        if (builder.customView != null) {
            addCustomView(builder.customView);
        } else {
            // A null or empty title hides the title view; any other title is shown.
            if (TextUtils.isEmpty(builder.title)) {
                tvTitle.setText(builder.title);
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setText(builder.title);
                tvTitle.setVisibility(View.VISIBLE);
            }
            tvContent.setText(builder.content);

            String cancel;
            // A null or empty text falls back to the string resource; the sure text below follows
            // the same rule.
            if (TextUtils.isEmpty(builder.cancelText))
                cancel = RWrapper.getString(R.string.cancel);
            else cancel = builder.cancelText;
            btnCancel.setText(cancel);

            String sure;
            if (TextUtils.isEmpty(builder.sureText))
                sure = RWrapper.getString(R.string.sure);
            else sure = builder.sureText;
            btnSure.setText(sure);

            // The click handlers wired in the constructor read these fields when a click happens,
            // so setting them here, after wiring, still takes effect.
            cancelClickListener = builder.cancelListener;
            sureClickListener = builder.sureListener;
            updateViewByType(builder.type);
        }

        // White by default, replaced only when the click view's background is a plain
        // ColorDrawable; other drawables keep white.
        clickViewColor = RWrapper.getColor(R.color.white);
        if (builder.clickView != null) {
            Drawable background = builder.clickView.getBackground();
            if (background instanceof ColorDrawable)
                clickViewColor = ((ColorDrawable) background).getColor();
        }
        // Passed to setCancelable, which decides whether a back press, and so also a tap on the
        // root, closes the dialog.
        isCancel = builder.isCancelable;
        this.setCancelable(isCancel);
    }

    /**
     * Replaces everything in the content area with the custom view, which matches the parent's
     * width, wraps its own height and is constrained to all four parent edges.
     */
    private void addCustomView(View customView) {
        viewContent.removeAllViews();
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(-1, -2);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        viewContent.addView(customView, params);
    }

    /**
     * TYPE_CANCEL and TYPE_SURE hide one button and move the guideline to 100% or 0%. TYPE_NONE
     * hides the button row, and TYPE_TWO_BTN leaves the inflated layout as it is.
     */
    private void updateViewByType(@DialogWrapper.DialogType.IntDef int type) {
        if (type == DialogWrapper.DialogType.TYPE_CANCEL) {      //只有一个取消键
            btnSure.setVisibility(View.GONE);

            viewGuideLine.setGuidelinePercent(1.0f);
        } else if (type == DialogWrapper.DialogType.TYPE_SURE) {
            btnCancel.setVisibility(View.GONE);
            viewGuideLine.setGuidelinePercent(0.0f);

            btnSure.setBackgroundResource(R.drawable.btn_blue_gradient_sure);
            // View.setForeground exists only from API 23, so older versions keep just the gradient
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                btnSure.setForeground(RWrapper.getDrawable(R.drawable.ripple_sure));
            }
        } else if (type == DialogWrapper.DialogType.TYPE_NONE) {      //不显示button
            viewBtn.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_dialog);
        container = findViewById(R.id.container);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        btnCancel = findViewById(R.id.btn_cancel);
        btnSure = findViewById(R.id.btn_sure);
        viewBtn = findViewById(R.id.view_button);
        viewGuideLine = findViewById(R.id.guide_line);
        viewContent = findViewById(R.id.view_content);
        addListener();
    }

    private void addListener() {
        btnCancel.setOnClickListener(v -> {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(v);
            }
            this.dismiss();
        });

        btnSure.setOnClickListener(v -> {
            if (sureClickListener != null) {
                sureClickListener.onClick(v);
            }
            this.dismiss();
        });

        // Dialog.onBackPressed cancels only when the dialog is cancelable, so this tap follows the
        // builder's isCancelable setting.
        findViewById(R.id.view_root).setOnClickListener(v -> CustomAlertDialog.this.onBackPressed());
    }
}
