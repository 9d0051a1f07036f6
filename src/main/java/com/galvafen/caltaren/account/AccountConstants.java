/*
 * Shared keys, mode codes, length limits, an upload path format and gender codes for the account
 * screens. ModeDef is a source-only marker for fields, parameters and constructors.
 */
package com.galvafen.caltaren.account;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface AccountConstants {
    String KEY_CACHE_PWD = "KeyCachePwd";

    String KEY_CACHE_PHONE = "KeyCachePhone";
    
    String KEY_MODE = "KeyCachePwd";

    String KEY_AUTO_LOGIN_PHONE = "KeyAutoLoginPhone";
    
    String KEY_AUTO_LOGIN_PWD = "KeyAutoLoginPwd";

    int KEY_MODE_REGISTER = 0;

    int KEY_MODE_FORGET_PWD = 1;

    int KEY_MODE_UPDATE_PWD = 2;

    int DEFAULT_CODE_LENGTH = 6;

    int MIN_PWD_LENGTH = 6;

    /**
     * The feedback screen fills this with the user id, 1, the current time in milliseconds and the
     * file suffix, so 42, 1, 1000 and ".jpg" give "42/user/1/1000.jpg".
     */
    String OSS_HEADER_FILE_ID = "%d/user/%d/%d%s";

    int MAN = 1;
    
    int WOMAN = 2;

    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.CONSTRUCTOR})
    public @interface ModeDef {
    }
}
