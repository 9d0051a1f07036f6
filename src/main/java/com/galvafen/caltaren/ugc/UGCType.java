/*
 * Integer codes for which capture modes the UGC screens offer, plus a source-only IntDef
 * annotation that lets lint restrict annotated parameters and fields to these four values.
 */
package com.galvafen.caltaren.ugc;

import android.support.annotation.IntDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface UGCType {

    int TYPE_ALL = 0;
    int TYPE_PHOTO_ALBUM = 1;
    int TYPE_ALBUM = 2;
    int TYPE_VIDEO = 3;

    @IntDef({TYPE_ALL, TYPE_PHOTO_ALBUM, TYPE_ALBUM, TYPE_VIDEO})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @interface TypeDef {

    }
}
