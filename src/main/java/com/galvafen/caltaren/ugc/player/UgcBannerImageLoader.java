/*
 * Image loader for the multi-image banner in UgcMediaPlayerView, built on Glide.
 */
package com.galvafen.caltaren.ugc.player;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.widget.banner.loader.ImageLoaderInterface;

/**
 * UgcMediaPlayerView 多图轮播的图片加载：整图居中显示
 */
public class UgcBannerImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // path can be anything Glide's load accepts, such as a file path or a URL string.
        // AUTOMATIC leaves it to Glide what to cache on disk, based on where the data comes from.
        GlideApp.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(imageView);
    }

    @Override
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }
}
