/*
 * Singleton that starts dialogs from a Builder and keeps track of them by a generated uuid. show
 * stores the builder under that uuid. It then either shows a DialogWrapperDialog at once, for the
 * custom type with a custom view, or starts DialogWrapperActivity with the uuid in the "KeyUUID"
 * extra. The shown dialog can get its settings back through BuilderByUuid and register a proxy.
 * dismiss(uuid) closes a dialog through its proxy, and unRegisterProxy drops both map entries. The
 * uuid that show returns is the only handle a caller gets for later dismissal.
 */
package com.galvafen.caltaren.views.dialog;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.views.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class DialogWrapper {

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call, and class
     * initialization makes that creation happen only once.
     */
    private static final class Sub {
        private static final DialogWrapper INSTANCE = new DialogWrapper();
    }

    public static DialogWrapper getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * Plain HashMaps: meant for the main thread. A builder, activity included, is kept until its
     * dialog closes and unregisters its proxy.
     */
    private Map<String, Builder>     builderMap = new HashMap<>();
    /**
     * Filled by registerProxy from the dialog that is showing; dismiss can reach a dialog only
     * after it has registered here.
     */
    private Map<String, IDialogProxy> proxyMap   = new HashMap<>();

    @NonNull
    public String show(@NonNull Builder builder) {
        Activity activity = builder.activity;
        // A dialog can only be started from an activity; a builder without one fails before
        // anything is stored.
        if (activity == null) throw new NullPointerException("start this dialog must in activity!!!");
        View clickView = builder.clickView;
        // getUuid returns a new id on each call, so this value is the only key for this show and
        // is what gets returned.
        String uuid = builder.getUuid();
        builderMap.put(uuid, builder);
        // The direct-dialog route needs both the custom type and a custom view; a custom type
        // without a view goes through the activity route.
        if (builder.type == DialogType.TYPE_DIALOG_CUSTOM && builder.customView != null) {
            DialogWrapperDialog mDialog = new DialogWrapperDialog(activity, uuid);
            mDialog.setContentView(builder.customView);
            Window dialogWindow = mDialog.getWindow();
            // The window is set to full width and content height after the content view is in
            // place, then updated with the changed attributes.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mDialog.getWindow().setAttributes(lp);
            mDialog.show();
        } else {
            Intent intent = new Intent(activity, DialogWrapperActivity.class);
            intent.putExtra("KeyUUID", uuid);
            // TYPE_BOTTOM uses the bottom slide animations; every other type fades.
            int enter = builder.type == DialogType.TYPE_BOTTOM ? R.anim.act_enter_bottom : R.anim.act_enter_alpha;
            int exit = builder.type == DialogType.TYPE_BOTTOM ? R.anim.act_exit_bottom : R.anim.act_exit_alpha;
            if (clickView == null) {
                ActivityOptions options = ActivityOptions.makeCustomAnimation(activity, enter, exit);
                // From Lollipop the animations go in the ActivityOptions bundle; below it,
                // overridePendingTransition is used, and it must follow startActivity to apply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    activity.startActivity(intent, options.toBundle());
                else {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(enter, exit);
                }
            } else {
                // With a click view, the start is handed to ActWrapper with that view and the name
                // "morph_transition", and the enter and exit animations above are not used.
                ActWrapper.startActivity(activity, clickView, "morph_transition", intent);
            }
        }
        return uuid;
    }

    public void registerProxy(@NonNull String uuid, @NonNull IDialogProxy proxy) {
        proxyMap.put(uuid, proxy);
    }

    /**
     * Removing the builder also releases the activity and views it references.
     */
    public void unRegisterProxy(@NonNull String uuid) {
        proxyMap.remove(uuid);
        builderMap.remove(uuid);
    }

    public void dismiss(@NonNull String uuid) {
        IDialogProxy proxy = proxyMap.get(uuid);
        // An unknown or already unregistered uuid does nothing.
        if (proxy != null) proxy.dismiss();
    }


    @Nullable
    public Builder BuilderByUuid(@NonNull String uuid) {
        return builderMap.get(uuid);
    }

    public static class Builder {
        Activity   activity;                //用于弹出dialog
        View       clickView;               //从哪个view点击进入的，用于转场动画，default null
        View       customView;              //自定义view，用于显示出来
        int        customBackgroundColor = Color.WHITE;
        String     title;                   //dialog显示的title
        String     content;                 //dialog显示的content
        String     cancelText;              //dialog取消的文字
        String     sureText;                //dialog确认的文字
        View.OnClickListener cancelListener;          //dialog取消按钮点击的监听
        View.OnClickListener sureListener;            //dialog确认按钮点击监听
        @DialogType.IntDef
        int        type            = DialogType.TYPE_TWO_BTN; //dialog显示类型
        boolean    isCancelable    = true;  //点击外部是否包含取消
        RecyclerView.Adapter       adapter;                        //绘制dialog内容的adapter
        OnNextAction<Boolean>      onDismissAction;                //dialog 消失的回调
        IOnActivityResult          onActivityResult;               //启动的有关dialog的activity的回调
        /**
         * Stays 0 unless set.
         */
        int        bottomDialogMaxHeight;          //启动bottom dialog 最大的高度

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder clickView(View clickView) {
            this.clickView = clickView;
            return this;
        }

        public Builder customView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder customBackgroundColor(int customBackgroundColor) {
            this.customBackgroundColor = customBackgroundColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder cancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder sureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder cancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder sureListener(View.OnClickListener sureListener) {
            this.sureListener = sureListener;
            return this;
        }

        public Builder type(@DialogType.IntDef int type) {
            this.type = type;
            return this;
        }

        public Builder isCancelable(boolean cancelable) {
            isCancelable = cancelable;
            return this;
        }

        public Builder adapter(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder onDismissAction(OnNextAction<Boolean> onDismissAction) {
            this.onDismissAction = onDismissAction;
            return this;
        }

        public Builder onActivityResult(IOnActivityResult onActivityResult) {
            this.onActivityResult = onActivityResult;
            return this;
        }

        public Builder bottomDialogMaxHeight(int bottomDialogMaxHeight) {
            this.bottomDialogMaxHeight = bottomDialogMaxHeight;
            return this;
        }

        public String getUuid() {
            // Random UUID with its dashes removed, so 32 hex characters; nothing is stored, and
            // each call gives a different value.
            return UUID.randomUUID().toString().replaceAll("-", "");
        }

        /**
         * Entry point for the fluent chain; the other setters return the same builder.
         */
        public static Builder with(Activity activity) {
            Builder builder = new Builder();
            builder.activity(activity);
            return builder;
        }

        @NonNull
        public String show() {
            return DialogWrapper.getInstance().show(this);
        }
    }

    /**
     * Values 0 to 5 for Builder.type; the nested IntDef is a source-only marker with no members,
     * so it labels these fields and parameters but does not restrict their values.
     */
    public interface DialogType {
        int TYPE_TWO_BTN = 0x0;      //两个button
        int TYPE_CANCEL  = 0x1;      //只有cancel button
        int TYPE_SURE    = 0x2;      //只有sure button
        int TYPE_NONE    = 0x3;      //没有button
        int TYPE_BOTTOM  = 0x4;      //显示bottom dialog
        int TYPE_DIALOG_CUSTOM  = 0x5;  //显示自定义 dialog

        @Target({ElementType.PARAMETER, ElementType.FIELD})
        @Retention(RetentionPolicy.SOURCE)
        @interface IntDef {

        }
    }
}
