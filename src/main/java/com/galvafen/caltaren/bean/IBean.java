/*
 * Shared constants for entity beans: status codes for `operate` fields and byte flags.
 */
package com.galvafen.caltaren.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface IBean {
    /**
     * Zero means no pending operation; the other codes are negative.
     */
    int STATUS_DEFAULT = 0;
    int STATUS_INVALID = -1;
    int STATUS_UPDATE = -2;
    int STATUS_DELETE = -3;

    /**
     * Keeps `SOURCE` retention, so the annotation exists only while compiling.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @interface OperateInf {}

    Byte TURE = (byte)1;

    Byte FALSE = (byte)0;
}
