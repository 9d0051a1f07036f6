/*
 * Contract for sharing text or a web page to a destination picked by a ShareType constant,
 * reporting a boolean send result.
 */
package com.caltaren.wrappers.share;

import android.graphics.Bitmap;

import com.galvafen.caltaren.base.interfaces.OnNextAction;

public interface IShareManager {

    boolean shareText(@ShareType.TypeDef int type, String text, OnNextAction<Boolean> result);

    boolean shareWeb(@ShareType.TypeDef int type, String url, String title, String desc, Bitmap bmp, OnNextAction<Boolean> result);

}
