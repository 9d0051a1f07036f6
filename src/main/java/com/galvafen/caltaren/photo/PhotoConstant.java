/*
 * Shared limits for photo picking: at most nine selections and a default 160 by 160 grid cell.
 */
package com.galvafen.caltaren.photo;

/**
 * @des 预设常量
 */

public final class PhotoConstant {
    /**
     * 最多选择9张照片
     */
    public static final int MAX_SELECT_PHOTO = 9;
    /**
     * 默认显示的格子的宽和高
     */
    public static final int DEFAULT_PHOTO_GRID_WIDTH = 160;
    public static final int DEFAULT_PHOTO_GRID_HEIGHT = 160;
}
