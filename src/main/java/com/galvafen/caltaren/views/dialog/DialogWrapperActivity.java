/*
 * Shows a dialog as an activity whose content comes from a DialogWrapper.Builder found through the
 * UUID in the launching intent. onCreate binds the views and click handlers, then initData reads
 * the builder, registers this activity as that UUID's proxy and picks the card dialog or the
 * bottom sheet, inserting the builder's custom view or filling in title, text and buttons. Every
 * close goes through onBackPressed, which fires onDismissAction, unregisters the proxy and
 * finishes, morphing back to the click view when one was given. finish and onActivityResult read
 * the builder, so both depend on initData having stored it.
 */
package com.galvafen.caltaren.views.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ArcMotion;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.views.R;
import com.galvafen.caltaren.views.utils.ViewUtils;

public class DialogWrapperActivity extends AppCompatActivity implements IDialogProxy {
    public static final String KEY_UUID = "KeyUUID";
    private Button btnCancel;
    private Button btnSure;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvBottomCancel;
    private View viewBtn;
    private CardView container;
    private ConstraintLayout viewContent;
    private ConstraintLayout viewBottomDialog;
    private RecyclerView recyclerView;
    private Guideline viewGuideLine;
    /**
     * Looked up by uuid in initData; it stays null only on the early-finish path where no builder
     * was found.
     */
    private DialogWrapper.Builder builder;
    private String uuid;
    /**
     * Background color of the builder's click view, used as the start and end color of both morph
     * transitions.
     */
    private int clickViewColor;
    private boolean hasClickViewColor;
    /**
     * Starts true and is then replaced by builder.isCancelable; false makes back presses and
     * outside taps do nothing.
     */
    private boolean isCancelable = true;
    /**
     * Run before closing by both the card's cancel button and the bottom sheet's cancel text.
     */
    private View.OnClickListener cancelClickListener;
    /**
     * Only set for the card dialog without a custom view; otherwise the sure button just closes.
     */
    private View.OnClickListener sureClickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        initView();
        initData();
    }

    private void initData() {
        // A missing or empty extra makes onCreate throw.
        uuid = getIntent().getStringExtra(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            throw new IllegalArgumentException("you must assign uuid to find dialog builder");
        }
        DialogWrapper.Builder builder = DialogWrapper.getInstance().BuilderByUuid(uuid);
        if (builder == null) {
            // Restored after the process was killed: the builder and its callbacks are gone, so
            // the dialog closes (super.finish, as finish reads the builder).
            super.finish();
            return;
        }
        this.builder = builder;

        // Lets DialogWrapper reach this activity through IDialogProxy under the same uuid;
        // onBackPressed unregisters it.
        DialogWrapper.getInstance().registerProxy(uuid, this);
        // type 4 is the bottom dialog
        boolean isBottom = builder.type == 4;
        container.setVisibility(isBottom ? View.GONE : View.VISIBLE);
        viewBottomDialog.setVisibility(isBottom ? View.VISIBLE : View.GONE);
        isCancelable = builder.isCancelable;

        // A custom view wins for every type and skips updateViewByType, so no listeners are
        // copied, no adapter is set and an unknown type is not rejected.
        if (builder.customView != null) {
            addCustomView(builder.type, builder.customView);
        } else if (!isBottom) {
            /*default dialog*/
            String title = builder.title;
            tvTitle.setText(title);
            tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tvContent.setText(builder.content);
            // Empty or null builder texts fall back to the library's cancel and sure strings.
            String cancelText = TextUtils.isEmpty(builder.cancelText) ? RWrapper.getString(com.galvafen.caltaren.views.R.string.cancel) : builder.cancelText;
            btnCancel.setText(cancelText);
            String sureText = TextUtils.isEmpty(builder.sureText) ? RWrapper.getString(com.galvafen.caltaren.views.R.string.sure) : builder.sureText;
            btnSure.setText(sureText);
            cancelClickListener = builder.cancelListener;
            sureClickListener = builder.sureListener;
            // Runs after the texts are set because it hides buttons and moves the guideline
            // according to the type.
            updateViewByType();

            // No usable color turns off the morph transition. hasClickViewColor stays false when
            // the click view's background is not a plain ColorDrawable.
            clickViewColor = -1;
            hasClickViewColor = false;
            if (builder.clickView != null) {
                Drawable clickBackground = builder.clickView.getBackground();
                if (clickBackground instanceof ColorDrawable) {
                    clickViewColor = ((ColorDrawable) clickBackground).getColor();
                    hasClickViewColor = true;
                }
            }
            // Must follow the color check, since it does nothing unless hasClickViewColor is true.
            setupSharedElementTransitions();
        } else {
            // The bottom sheet has no sure button, so only the cancel listener is kept;
            // updateViewByType then attaches the builder's adapter.
            cancelClickListener = builder.cancelListener;
            updateViewByType();
        }
    }

    /**
     * Places customView at full width with wrapped height, pinned to all four parent edges. The
     * host's padding and default children are removed first, so the custom view replaces the
     * built-in layout instead of sitting beside it; type 4 uses the bottom sheet, other types the
     * card.
     */
    private void addCustomView(int type, View customView) {
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        if (type == 4) {
            viewBottomDialog.setPadding(0, 0, 0, 0);
            viewBottomDialog.removeAllViews();
            viewBottomDialog.addView(customView, params);
        } else {
            // The builder's default white keeps the card's own color; any other color is applied.
            if (builder.customBackgroundColor != Color.WHITE) {
                container.setBackgroundColor(builder.customBackgroundColor);
                container.setCardBackgroundColor(builder.customBackgroundColor);
            }
            viewContent.setPadding(0, 0, 0, 0);
            viewContent.removeAllViews();
            viewContent.addView(customView, params);
        }
    }

    /**
     * Adjusts the dialog for the builder type: 0 keeps both buttons, 1 hides sure and moves the
     * guideline to the end, 2 hides cancel, moves the guideline to the start and restyles sure, 3
     * hides the button row, and 4 fills the bottom sheet's list. Any other value throws during
     * onCreate.
     */
    private void updateViewByType() {
        switch (builder.type) {
            case 1:
                btnSure.setVisibility(View.GONE);
                viewGuideLine.setGuidelinePercent(1);
                break;
            case 2:
                btnCancel.setVisibility(View.GONE);
                viewGuideLine.setGuidelinePercent(0);
                btnSure.setBackgroundResource(com.galvafen.caltaren.views.R.drawable.btn_blue_gradient_sure);
                // View.setForeground exists on plain views only from API 23, so older devices keep
                // just the gradient background.
                if (Build.VERSION.SDK_INT >= 23) {
                    btnSure.setForeground(RWrapper.getDrawable(
                            com.galvafen.caltaren.views.R.drawable.ripple_sure));
                }
                break;
            case 0:
                break;
            case 3:
                viewBtn.setVisibility(View.GONE);
                break;
            case 4:
                if (builder.adapter != null) {
                    recyclerView.setAdapter(builder.adapter);
                }
                // Zero means no limit was set, leaving the sheet's own maximum height.
                if (builder.bottomDialogMaxHeight != 0) {
                    viewBottomDialog.setMaxHeight(builder.bottomDialogMaxHeight);
                }
                break;
            default:
                throw new IllegalArgumentException(String.format("not support %d type!!!", builder.type));
        }
    }

    private void initView() {
        container = findViewById(com.galvafen.caltaren.views.R.id.container);
        tvTitle = findViewById(com.galvafen.caltaren.views.R.id.tv_title);
        tvContent = findViewById(com.galvafen.caltaren.views.R.id.tv_content);
        btnCancel = findViewById(com.galvafen.caltaren.views.R.id.btn_cancel);
        btnSure = findViewById(com.galvafen.caltaren.views.R.id.btn_sure);
        viewBtn = findViewById(com.galvafen.caltaren.views.R.id.view_button);
        viewGuideLine = findViewById(com.galvafen.caltaren.views.R.id.guide_line);
        viewContent = findViewById(com.galvafen.caltaren.views.R.id.view_content);
        viewBottomDialog = findViewById(com.galvafen.caltaren.views.R.id.view_bottom_dialog);
        tvBottomCancel = findViewById(com.galvafen.caltaren.views.R.id.tv_bottom_cancel);
        recyclerView = findViewById(R.id.rv_bottom);
        // The divider here is 1 raw pixel, unlike the one-argument overload, which converts 1dp.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ViewUtils.addRecyclerDivideLine(recyclerView,
                RWrapper.getColor(com.galvafen.caltaren.views.R.color.gray_line), 1);
        addListener();
    }

    private void addListener() {
        btnCancel.setTag(R.id.clickwrapper, "anything");
        btnCancel.setOnClickListener(this::onCancelClick);
        btnSure.setTag(R.id.clickwrapper, "anything");
        btnSure.setOnClickListener(this::onSureClick);
        // Taps on the root route through onBackPressed, so they respect isCancelable like the back
        // key.
        findViewById(R.id.view_root).setOnClickListener(this::onRootClick);
        tvBottomCancel.setTag(R.id.clickwrapper, "anything");
        tvBottomCancel.setOnClickListener(this::onBottomCancelClick);
    }

    /**
     * The caller's listener runs while the dialog is still open; dismiss then closes it even when
     * the dialog is not cancelable.
     */
    final void onCancelClick(View view) {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
        dismiss();
    }

    final void onSureClick(View view) {
        if (sureClickListener != null) {
            sureClickListener.onClick(view);
        }
        dismiss();
    }

    final void onRootClick(View view) {
        onBackPressed();
    }

    /**
     * Bottom sheet counterpart of onCancelClick, sharing the same cancelClickListener.
     */
    final void onBottomCancelClick(View view) {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(view);
        }
        dismiss();
    }

    public void setupSharedElementTransitions() {
        // Shared-element window transitions need API 21, and the morph needs a known start color.
        if (hasClickViewColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ArcMotion arcMotion = new ArcMotion();
            // Minimum angles of 50 degrees keep the path between the click view and the dialog
            // curved rather than straight.
            arcMotion.setMinimumHorizontalAngle(50f);
            arcMotion.setMinimumVerticalAngle(50f);

            Interpolator easeInOut = AnimationUtils.loadInterpolator(this,
                    android.R.interpolator.fast_out_linear_in);

            // Enter and return use the same color, so the card grows out of and shrinks back into
            // the click view's color.
            MorphFabToDialog sharedEnter = new MorphFabToDialog(clickViewColor);
            sharedEnter.setPathMotion(arcMotion);
            sharedEnter.setInterpolator(easeInOut);

            MorphDialogToFab sharedReturn = new MorphDialogToFab(clickViewColor);
            sharedReturn.setPathMotion(arcMotion);
            sharedReturn.setInterpolator(easeInOut);

            // Targeting only the card keeps the morph from applying to any other shared view.
            if (container != null) {
                sharedEnter.addTarget(container);
                sharedReturn.addTarget(container);
            }

            getWindow().setSharedElementEnterTransition(sharedEnter);
            getWindow().setSharedElementReturnTransition(sharedReturn);
        }
    }

    @Override
    public void onBackPressed() {
        // When not cancelable this does nothing; dismiss sets the flag first, so button and
        // programmatic closes still get through. The order is notify onDismissAction with true,
        // unregister the proxy, set result 0 (RESULT_CANCELED), then close; super.onBackPressed is
        // never called, so closing always goes through closeDialog.
        if (isCancelable) {
            if (builder.onDismissAction != null) {
                builder.onDismissAction.onNext(true);
            }
            DialogWrapper.getInstance().unRegisterProxy(uuid);
            setResult(0);
            closeDialog();
        }
    }

    public void closeDialog() {
        // With a click view, ActivityCompat.finishAfterTransition lets the return morph play on
        // API 21 and later and simply finishes on older devices; both paths end in the finish
        // override below.
        if (builder.clickView != null) {
            ActivityCompat.finishAfterTransition(this);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish to set the exit animation: none for the activity beneath,
        // act_exit_bottom for the bottom sheet and act_exit_alpha for every other type.
        overridePendingTransition(0, builder.type == 4 ? R.anim.act_exit_bottom : R.anim.act_exit_alpha);
    }

    @Override
    public void dismiss() {
        // Forcing the flag true turns this into an unconditional close along the onBackPressed
        // path.
        isCancelable = true;
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so code that started an activity from this dialog activity receives
        // them through the builder's IOnActivityResult.
        if (builder.onActivityResult != null) {
            builder.onActivityResult.onActivityResult(requestCode, resultCode, data);
        }
    }
}
