/*
 * Shared settings: a three-day age limit in milliseconds (259,200,000), a 500-character comment
 * cap, a separator and two type codes.
 */
package com.galvafen.caltaren.dynamic;

import java.util.concurrent.TimeUnit;

public class DynamicConstant {
    public static final Long DYNAMIC_DEADLINE = TimeUnit.DAYS.toMillis(3);
    public static final String DB_OPERATE_CHAR = "-";
    public static final int MAX_COMMENT_LENGTH = 500;

    public static final String TYPE_PLUS_ONE = "1";
    public static final String TYPE_DESIRE = "2";
}
