/*
 * Full-screen input page with an emoji panel, driven entirely by the Builder stored in
 * FloatEditKeyboardWrapper. onCreate fetches that Builder, and initView applies its length limit,
 * hint and draft; attach then wires keyboard and panel switching. The keyboard opens once the
 * window gains focus. The first time the keyboard shows, the spacer view's visible height is
 * measured and reported through onShow(true, height). The page closes when the keyboard hides
 * without a switch to the emoji panel, when the spacer is tapped, or after send if configured;
 * finish then saves unsent text as a draft and reports onShow(false, height).
 */
package com.galvafen.caltaren.widget.keyboard;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.widget.R;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconGridFragment;
import io.github.rockerhieu.emojicon.EmojiconsFragment;
import io.github.rockerhieu.emojicon.emoji.Emojicon;

public class FloatKeyboardActivity extends AppCompatActivity implements EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconGridFragment.OnEmojiconClickedListener {

    // 输入布局根视图
    private View rootView;

    // 底部需要加载的面版内容
    private KPSwitchPanelLinearLayout kpSwitchPanel;

    //编辑框
    private EmojiconEditText editText;
    //表情按钮
    private ImageView imvEmoji;
    //发送按钮
    private Button btnSend;
    private View viewSpace;
    private View viewInputSend;
    //键盘 表情等面板高度
    private int panelHeight;
    private boolean isKeyBoardShowing;
    /**
     * Both flags are updated by attach's callbacks; onKeyBoardShow uses the panel flag to tell a
     * switch to emojis apart from a dismissal.
     */
    private boolean isEmojiPanelShowing;
    /**
     * Set on send, so finish does not save the sent text as a draft.
     */
    private boolean isSent;

    private FloatEditKeyboardWrapper.Builder builder;
    private EmojiconsFragment emojiconsFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvitity_float_input_edit);
        // Null when the activity was started other than through FloatEditKeyboardWrapper.show.
        builder = FloatEditKeyboardWrapper.getInstance().getBuilder();
        if (builder == null) {
            throw new IllegalArgumentException("you must start with builder!!!");
        }
        if (! builder.isStatusBarLight) {
            StatusBarUtils.setStatusBarDarkMode(this, true);
        }
        initView();
        attach();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The keyboard is requested on focus gain, so it also reopens whenever the window regains
        // focus.
        if (hasFocus) {
            // 显示输入键盘
            KPSwitchConflictUtil.showKeyboard(kpSwitchPanel, editText);
        }
    }

    private void attach() {
        KeyboardUtil.attach(this, kpSwitchPanel, this::onKeyBoardShow);

        // Toggling the emoji button moves focus off the editor while the panel shows, and back
        // when the keyboard returns.
        KPSwitchConflictUtil.attach(kpSwitchPanel, imvEmoji, editText, switchToPanel -> {
            isEmojiPanelShowing = switchToPanel;
            if (switchToPanel) {
                editText.clearFocus();
            } else {
                editText.requestFocus();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is enabled for any non-empty text, including spaces only, while the
                // callback gets the trimmed text.
                btnSend.setEnabled(s.toString().length() > 0);
                if (builder.textChangedAction != null) {
                    builder.textChangedAction.onNext(s.toString().trim());
                }
            }
        });
    }

    private void onKeyBoardShow(boolean isShowing) {
        isKeyBoardShowing = isShowing;
        // panelHeight 0 means not yet measured, so the measurement and the onShow(true) report
        // happen once per activity.
        if (panelHeight == 0 && isShowing) {
            Rect rect = new Rect();
            viewSpace.getLocalVisibleRect(rect);
            // Listeners treat this value as a screen y and compare it with their own views' screen
            // positions.
            panelHeight = rect.bottom;
            builder.onFloatKeyboardListener.onShow(true, panelHeight);
        }
        // A hidden keyboard with no emoji panel means the user dismissed input, so the page
        // closes.
        if (! isShowing && ! isEmojiPanelShowing) {
            finish();
        }
    }

    private void initView() {
        rootView = findViewById(R.id.view_kps_root);
        editText = (EmojiconEditText) findViewById(R.id.edit_content);
        imvEmoji = (ImageView) findViewById(R.id.imv_emoji);
        btnSend = (Button) findViewById(R.id.btn_send);
        kpSwitchPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.view_kps_panel);
        viewSpace = findViewById(R.id.view_space);
        viewInputSend = findViewById(R.id.view_input_send);
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        emojiconsFragment = (EmojiconsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_emoji_icons);

        //setting
        int maxLength = builder.maxLength;
        // 0 leaves the length unlimited.
        if (maxLength != 0) {
            InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
            editText.setFilters(filters);
        }
        if (! TextUtils.isEmpty(builder.hint)) {
            editText.setHint(builder.hint);
        }
        if (! TextUtils.isEmpty(builder.draft)) {
            editText.setText(builder.draft);
        }

        // Tapping the spacer closes the page, but only when ClickWrapper.canClick allows it.
        viewSpace.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                finish();
            }
        });

        btnSend.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                // onSend gets the untrimmed text; isSentFinish finishes right away, while
                // isSentClose only hides the keyboard and panel.
                if (editText.getText() != null) {
                    isSent = true;
                    builder.onFloatKeyboardListener.onSend(editText.getText().toString());
                }
                if (builder.isSentFinish) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
                    finish();
                }
                if (builder.isSentClose) {
                    KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
                }
            }
        });
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(editText, emojicon);
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(editText);
    }

    @Override
    public void finish() {
        // Saving into the shared Builder lets the next show with the same Builder restore the
        // text; text that was sent is not kept.
        if (!isSent && editText.getText() != null) {
            builder.draft(editText.getText().toString());
        }
        KPSwitchConflictUtil.hidePanelAndKeyboard(kpSwitchPanel);
        viewInputSend.setVisibility(View.GONE);
        // Reports the close with the last measured height, which is 0 if the keyboard never
        // showed.
        builder.onFloatKeyboardListener.onShow(false, panelHeight);
        super.finish();
    }
}
