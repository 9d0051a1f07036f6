/*
 * Loads URLs into ImageViews through Glide, one static method per preset. Each call builds fresh
 * RequestOptions from a private factory or inline, applies them, adds a cross-fade where wanted
 * and targets the given view; Glide.with ties the request to the given context's lifecycle.
 */
package com.galvafen.caltaren.views.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class GlideUtils {
    /**
     * No load animation; skipMemoryCache(false) keeps memory caching on, as in the other presets.
     */
    private static RequestOptions getDefOptions(){
        return new RequestOptions()
                .dontAnimate()
                .skipMemoryCache(false);
    }

    private static RequestOptions getAnimationOptions(){
        return new RequestOptions()
                .skipMemoryCache(false);
    }

    /**
     * Uses the drawable currently shown in the view as placeholder, so the old image stays visible
     * until the new one arrives.
     */
    private static RequestOptions getChangeOptons(Drawable drawable){
        return new RequestOptions()
                .placeholder(drawable)
                .skipMemoryCache(false);
    }

    private static RequestOptions getWebpOptions(){
        // SIZE_ORIGINAL keeps the source's pixel size instead of downsampling to the view's size.
        return new RequestOptions()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    public static void loadAnimationImage(Context context, String url, ImageView img){
        Glide.with(context)
                .load(url)
                .apply(getAnimationOptions())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
    }

    public static void loadDefaultImage(Context context, String url, ImageView img){
        Glide.with(context)
                .load(url)
                .apply(getDefOptions())
                .into(img);
    }

    public static void loadChangeImage(Context context, String url, ImageView img){
        Glide.with(context)
                .load(url)
                .apply(getChangeOptons(img.getDrawable()))
                .into(img);
    }

    public static void loadBlurImage(Context context, String url, ImageView img){
        Glide.with(context)
                .load(url)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 5))
                        .dontAnimate()
                        .skipMemoryCache(false))
                .into(img);
    }
    public static void loadWebpImage(Context context, String url, ImageView img){
        Glide.with(context)
                .load(url)
                .apply(getWebpOptions())
                .transition(new DrawableTransitionOptions().crossFade(200))
                .into(img);
    }

    /**
     * BitmapTransformation that hands each bitmap to BlurBitmapUtil together with the requested
     * output width and height.
     */
    static class  GlideBlurformation extends BitmapTransformation{
        private Context context;
        public GlideBlurformation(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return BlurBitmapUtil.instance().blurBitmap(context,toTransform,20,outWidth,outHeight);
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }
    }
}
