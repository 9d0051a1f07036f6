/*
 * Supplies the process-wide list of photo filters through a lazily created singleton.
 * getFilterBean builds the list on its first call and returns that same instance afterwards. Every
 * caller therefore shares the same beans and any selection flags set on them.
 */
package com.galvafen.caltaren.ugc.edit.photo;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.InvertFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.KuwaharaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.PixelationFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SepiaFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SketchFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.SwirlFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.ToonFilterTransformation;
import jp.wasabeef.glide.transformations.gpu.VignetteFilterTransformation;

public class ImageFilterManager {

  /**
   * Volatile so the double-checked creation in getInstance publishes a fully constructed object to
   * other threads.
   */
  private static volatile ImageFilterManager instance;

  private List<FilterBean> filterBeans;

  private ImageFilterManager() {

  }

  /**
   * Checks once without the lock for the common case, then again inside it, so two threads racing
   * past the first check create only one instance.
   */
  public static ImageFilterManager getInstance() {
    if (instance == null) {
      synchronized (ImageFilterManager.class) {
        if (instance == null) {
          instance = new ImageFilterManager();
        }
      }
    }

    return instance;
  }

  public List<FilterBean> getFilterBean() {
    if (filterBeans == null) {
      filterBeans = new ArrayList<>();
      // The first entry has no transformation, which FilterAdapter loads as the plain image; at
      // index 0 it also gets the leading spacer.
      filterBeans.add(new FilterBean("原图"));

      // Tints with a red overlay of alpha 80 out of 255. The other entries use each library
      // transformation's default parameters.
      filterBeans.add(new FilterBean("彩色", new ColorFilterTransformation(Color.argb(80, 255, 0, 0))));
      filterBeans.add(new FilterBean("灰度", new GrayscaleTransformation()));
      filterBeans.add(new FilterBean("毛玻璃", new BlurTransformation()));
      filterBeans.add(new FilterBean("卡通", new ToonFilterTransformation()));
      filterBeans.add(new FilterBean("水墨", new SepiaFilterTransformation()));
      filterBeans.add(new FilterBean("对比度", new ContrastFilterTransformation()));
      filterBeans.add(new FilterBean("反转", new InvertFilterTransformation()));
      filterBeans.add(new FilterBean("像素", new PixelationFilterTransformation()));
      filterBeans.add(new FilterBean("素描", new SketchFilterTransformation()));
      filterBeans.add(new FilterBean("旋涡", new SwirlFilterTransformation()));
      filterBeans.add(new FilterBean("高亮", new BrightnessFilterTransformation()));
      filterBeans.add(new FilterBean("桑原", new KuwaharaFilterTransformation()));
      filterBeans.add(new FilterBean("插图", new VignetteFilterTransformation()));
    }

    return filterBeans;
  }
}
