/*
 * Keeps a process-wide registry of Builders under generated uuid strings. This is how options, the
 * activity and result callbacks reach screens that only receive a string in Intent extras or
 * fragment arguments. A caller fills a Builder and calls start, which registers it and launches
 * SelectPhotoActivity for TYPE_ALBUM or RecordVideoActivity otherwise. Alternatively,
 * startFragment registers it and returns an embeddable SelectAndRecordFragment. Screens then fetch
 * the builder with getBuilder and drop it with removeBuilder, while the static init and isVerify
 * methods set up and probe the Tencent SDK.
 */
package com.galvafen.caltaren.ugc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.tencent.rtmp.TXLiveBase;
import com.tencent.ugc.TXUGCBase;
import com.galvafen.caltaren.base.AppUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.photo.SelectPhotoActivity;
import com.galvafen.caltaren.ugc.video.RecordConfig;
import com.galvafen.caltaren.utils.NumberUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UgcWrapper {

    private static final String TAG = UgcWrapper.class.getName();

    private static final String TENCENT_UGC_KEY = "TencentUgcKey";
    private static final String TENCENT_UGC_LICENSE_URL = "TencentUgcLicenseUrl";

    public static final String KEY_EXTRA_BUILDER_UUID = "KeyExtraBuilderUUID";

    /**
     * Holder class: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static final class Sub {
        private static final UgcWrapper INSTANCE = new UgcWrapper();
    }

    public static UgcWrapper getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * Every builder started is stored under a fresh uuid until the screen it was started for
     * finishes and removes it.
     */
    private Map<String, Builder> builderMap = new HashMap<>();

    public static class Builder {

        /**
         * Defaults to TYPE_ALL, which start sends to RecordVideoActivity and
         * SelectAndRecordFragment shows with all three tabs.
         */
        public @UGCType.TypeDef int type = UGCType.TYPE_ALL;
        public boolean needEdit;
        public Activity activity;
        public OnNextAction<List<UgcResultBean>> resultAction;
        public PictureSelectionConfig selectionConfig;
        public RecordConfig recordConfig;
        public boolean noEditJustFinishSelf;

        /**
         * A value of -1 means no animation was given. start only uses the custom launch animation
         * when both enterAnimId and exitAnimId are set.
         */
        public int enterAnimId = -1;
        public int exitAnimId = -1;
        public int finishEnterAnimId = -1;
        public int finishExitAnimId = -1;

        public Builder activity(Activity act) {
            this.activity = act;
            return this;
        }

        public Builder type(@UGCType.TypeDef int type) {
            this.type = type;
            return this;
        }

        public Builder selectionConfig(PictureSelectionConfig selectionConfig) {
            this.selectionConfig = selectionConfig;
            return this;
        }

        public Builder recordConfig(RecordConfig recordConfig) {
            this.recordConfig = recordConfig;
            return this;
        }

        public Builder resultAction(OnNextAction<List<UgcResultBean>> action) {
            this.resultAction = action;
            return this;
        }

        public Builder needEdit(boolean needEdit) {
            this.needEdit = needEdit;
            return this;
        }

        public Builder noEditJustFinishSelf(boolean justSelf) {
            this.noEditJustFinishSelf = justSelf;
            return this;
        }

        public Builder customAnim(int enterAnim, int exitAnim) {
            this.enterAnimId = enterAnim;
            this.exitAnimId = exitAnim;
            return this;
        }

        public Builder customFinishAnim(int finishEnterAnim, int finishExitAnim) {
            this.finishEnterAnimId = finishEnterAnim;
            this.finishExitAnimId = finishExitAnim;
            return this;
        }

        public static Builder with(Activity act) {
            return new Builder().activity(act);
        }

        /**
         *
         * @return 返回当前构造出来的builderUUID
         */
        public String start() {
            // Both entry points reject a builder without an activity before anything is
            // registered, so a failed call leaves builderMap unchanged.
            if (activity == null) throw new NullPointerException("you must set activity");
            return UgcWrapper.getInstance().start(this);
        }

        public SelectAndRecordFragment startFragment() {
            if (activity == null) throw new NullPointerException("you must set activity");
            // The returned fragment is not attached here; the caller adds it to its own layout.
            return UgcWrapper.getInstance().startFragment(this);
        }

    }

    /**
     * 腾讯UGC初始化，必须先调用这个方法
     * @param context
     */
    public static void init(Context context) {
        // Both values are read through AppUtils.getMetaData under the TencentUgcKey and
        // TencentUgcLicenseUrl names, then passed to the SDK licence setter.
        String ugcKey = AppUtils.getMetaData(context, TENCENT_UGC_KEY);
        String ugcLicenseUrl = AppUtils.getMetaData(context, TENCENT_UGC_LICENSE_URL);
        TXLiveBase.getInstance().setLicence(context, ugcLicenseUrl, ugcKey);

        // Console logging at level 2 is turned on for debug builds only.
        if (AppUtils.isApkInDebugMode(context)) {
            TXLiveBase.setConsoleEnabled(true);
            TXLiveBase.setLogLevel(2);
        }
    }

    /**
     * 打印 licence 信息，并通过 TXLiveBase.getSDKVersionStr() 是否为空判断 SDK 是否可用
     * @return true 表示 SDK 版本号不为空
     */
    public static boolean isVerify() {
        String info = TXUGCBase.getInstance().getLicenceInfo(BaseApp.getInstance());
        LogWrapper.i(TAG, "-- get tencent licence info >>" + info);
        String version = TXLiveBase.getSDKVersionStr();
        return !TextUtils.isEmpty(version);
    }

    @NonNull
    public Builder getBuilder(String uuid) {
        Builder builder = builderMap.get(uuid);
        if (builder == null) {
            throw new IllegalArgumentException("you set builder uuid is not find!!!");
        }
        return builder;
    }

    /**
     * Drops the builder once the screen it was registered for has finished.
     */
    public void removeBuilder(String uuid) {
        // Removing a uuid that is absent does nothing.
        builderMap.remove(uuid);
    }

    /**
     *
     * @param builder
     * @return builderUUID
     */
    private String start(Builder builder) {
        // Each call draws a new uuid, so starting the same Builder twice registers it under two
        // keys.
        String builderUuid = NumberUtils.genUUID();
        builderMap.put(builderUuid, builder);
        // Only TYPE_ALBUM opens SelectPhotoActivity. TYPE_ALL, TYPE_PHOTO_ALBUM and TYPE_VIDEO all
        // open RecordVideoActivity.
        if (builder.type == UGCType.TYPE_ALBUM) {
            Intent intent = new Intent(builder.activity, SelectPhotoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_EXTRA_BUILDER_UUID, builderUuid);
            // A custom animation needs both ids. If enterAnimId is set and exitAnimId is still -1,
            // the plain launch is used.
            if (builder.enterAnimId != -1 && builder.exitAnimId != -1) {
                ActWrapper.startActivityCustomAnim(builder.activity, intent, builder.enterAnimId, builder.exitAnimId);
            } else {
                ActWrapper.startActivity(builder.activity, intent);
            }
        } else {
            Intent intent = new Intent(builder.activity, RecordVideoActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_EXTRA_BUILDER_UUID, builderUuid);
            if (builder.enterAnimId != -1 && builder.exitAnimId != -1) {
                ActWrapper.startActivityCustomAnim(builder.activity, intent, builder.enterAnimId, builder.exitAnimId);
            } else {
                ActWrapper.startActivity(builder.activity, intent);
            }
        }
        // Returned so the caller can refer to the builder it registered.
        return builderUuid;
    }

    private SelectAndRecordFragment startFragment(Builder builder) {
        // Registers the builder like start does but launches nothing. The uuid travels in the
        // fragment's arguments instead of an Intent.
        String builderUuid = NumberUtils.genUUID();
        builderMap.put(builderUuid, builder);
        SelectAndRecordFragment fragment = SelectAndRecordFragment.newInstance(builderUuid);
        return fragment;
    }
}
