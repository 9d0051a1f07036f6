/*
 * Launches a floating text input screen and hands it its settings through a process-wide
 * singleton. Callers configure a Builder; show() then stores that Builder in the singleton and
 * starts FloatKeyboardActivity, which reads it back with getBuilder(). The Builder is therefore
 * shared state, valid only after show() and replaced by each later show(). The activity reads the
 * Builder's package-private fields directly and writes unsent text back into draft, so reusing a
 * Builder restores the last text.
 */
package com.galvafen.caltaren.widget.keyboard;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

/**
 * 悬浮键盘工具类（只能弹出那种）
 * 输入弹出键盘就可以了
 */
public class FloatEditKeyboardWrapper {

    private static final String TAG = FloatEditKeyboardWrapper.class.getName();
    //当前监控器
    private Builder builder;

    private FloatEditKeyboardWrapper() {
    }

    /**
     * Sub is loaded on the first call, so the instance is created lazily under the JVM's
     * class-initialization lock.
     */
    public static FloatEditKeyboardWrapper getInstance() {
        return Sub.INSTANCE;
    }

    @NonNull
    public Builder getBuilder() {
        return builder;
    }

    private static final class Sub {
        private final static FloatEditKeyboardWrapper INSTANCE = new FloatEditKeyboardWrapper();
    }

    public void show(Builder builder) {
        this.builder = builder;
        Intent intent = new Intent(builder.activity, FloatKeyboardActivity.class);
        builder.activity.startActivity(intent);
    }

    public static class Builder {
        Activity activity;
        boolean isStatusBarLight;

        String draft;
        int maxLength;//0 无限制
        /**
         * When true, pressing send also closes the input screen.
         */
        boolean isSentFinish;

        String hint;
        OnNextAction<String> textChangedAction;

        private OnFloatKeyboardListener defaultFloatListener = new OnFloatKeyboardListener() {
            @Override
            public void onShow(boolean isShow, int height) {
                LogWrapper.i(TAG, "on keyboard show " + isShow + " height :" + height);
            }

            @Override
            public void onSend(String result) {
                LogWrapper.i(TAG, "on send click " + result);
            }
        };

        /**
         * Starts as a listener that only logs; onFloatKeyboardListener ignores null, so this field
         * is never left null.
         */
        OnFloatKeyboardListener onFloatKeyboardListener = defaultFloatListener;
        boolean isSentClose = true; //点击发送是否直接关闭

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder onFloatKeyboardListener(OnFloatKeyboardListener onFloatKeyboardListener) {
            if (onFloatKeyboardListener != null) {
                this.onFloatKeyboardListener = onFloatKeyboardListener;
            }
            return this;
        }

        public Builder statusBarLight(boolean isLight) {
            this.isStatusBarLight = isLight;
            return this;
        }

        public Builder draft(String text) {
            this.draft = text;
            return this;
        }

        public Builder sentClose(boolean sentClose) {
            isSentClose = sentClose;
            return this;
        }

        public Builder sentFinish(boolean sentFinish) {
            isSentFinish = sentFinish;
            return this;
        }

        public Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder hint(String hint) {
            this.hint = hint;
            return this;
        }

        /**
         * Receives the trimmed text after every edit.
         */
        public Builder onTextChangedAction(OnNextAction<String> textChangedAction) {
            this.textChangedAction = textChangedAction;
            return this;
        }

        public static Builder with(Activity activity) {
            return new Builder().activity(activity);
        }

        /**
         * Shorthand for getInstance().show(this); activity must already be set, because show
         * dereferences it.
         */
        public void show() {
            getInstance().show(this);
        }
    }

    /**
     * onShow reports open or close with the measured height, and onSend receives the untrimmed
     * text when send is pressed.
     */
    public interface OnFloatKeyboardListener {
        void onShow(boolean isShow, int height);

        void onSend(String result);
    }
}
