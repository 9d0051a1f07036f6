package com.galvafen.caltaren.photo.crop.status;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 裁切状态定义
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
public @interface CropStatusDefine {

  /**
   * 根状态, 图片初始未确定
   */
  int STATUS_ROOT = 0;
  /**
   * 点击了 正方形
   */
  int STATUS_FIRST_SQUARE = STATUS_ROOT + 1;
  /**
   * 点击了 裁切
   */
  int STATUS_FIRST_CROP = STATUS_ROOT + 2;
  /**
   * 点击了 充满
   */
  int STATUS_FIRST_FILL = STATUS_ROOT + 3;


  /**
   * <p>正方形上次点击状态</p>
   * 点击了 应用
   */
  int STATUS_SECOND_SQUARE = STATUS_FIRST_SQUARE + 3;
  /**
   * <p>充满上次点击状态</p>
   * 点击了 应用
   */
  int STATUS_SECOND_FILL = STATUS_FIRST_FILL + 2;
  /**
   * <p>充满上次点击状态</p>
   * 点击了 继续
   */
  int STATUS_SECOND_PADDING = STATUS_FIRST_FILL + 3;
  /**
   * <p>裁切上次点击状态</p>
   * 点击了 应用
   */
  int STATUS_SECOND_CROP = STATUS_FIRST_CROP + 5;



}
