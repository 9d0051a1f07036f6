/*
 * Share destination constants. TypeDef has SOURCE retention, so it only lets tools check arguments
 * at compile time and adds no runtime check.
 */
package com.caltaren.wrappers.share;

import android.support.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface ShareType {

    int WE_CHAT = 0;
    int WE_CHAT_CIRCLE = 1;
    int WE_CHAT_FAVORITE = 2;

    @IntDef({WE_CHAT, WE_CHAT_CIRCLE, WE_CHAT_FAVORITE})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @interface TypeDef {
    }
}
