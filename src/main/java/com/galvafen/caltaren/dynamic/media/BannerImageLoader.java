/*
 * Loads banner slides through Glide into ImageViews that crop to fill. The request size comes from
 * the width and height given to the constructor.
 */
package com.galvafen.caltaren.dynamic.media;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.widget.banner.loader.ImageLoaderInterface;

/**
 * MediaPlayerView 多图轮播的图片加载：按给定宽高裁剪加载，与单图 playImage 一致
 */
public class BannerImageLoader implements ImageLoaderInterface<ImageView> {

    private int imageWidth;
    private int imageHeight;

    public BannerImageLoader(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // override fixes the request size, and sizeMultiplier then scales it, so 1000x500 is
        // decoded at about 800x400. RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha. A
        // gray placeholder shows until the load finishes.
        GlideApp.with(context).load(path).encodeQuality(80).override(imageWidth, imageHeight).sizeMultiplier(0.8f)
                .format(DecodeFormat.PREFER_RGB_565).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(RWrapper.getDrawable(R.color.gray))
                .into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // CENTER_CROP fills the whole slide and trims whatever overflows, so slides of different
        // aspect ratios show no bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
