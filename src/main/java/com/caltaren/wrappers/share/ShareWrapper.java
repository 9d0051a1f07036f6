/*
 * Static entry points that forward each call to the WXShareManager singleton, whose first use
 * throws if the WeChatAppId meta-data is empty. The type parameters here are plain ints without
 * TypeDef.
 */
package com.caltaren.wrappers.share;

import android.graphics.Bitmap;

import com.caltaren.wrappers.share.wxapi.WXShareManager;
import com.galvafen.caltaren.base.interfaces.OnNextAction;

public class ShareWrapper {

    public static boolean shareText(int type, String text, OnNextAction<Boolean> result) {
        return WXShareManager.getInstance().shareText(type, text, result);
    }

    public static boolean shareWeb(int type, String url, String title, String desc, Bitmap bmp, OnNextAction<Boolean> result) {
        return WXShareManager.getInstance().shareWeb(type, url, title, desc, bmp, result);
    }

}
