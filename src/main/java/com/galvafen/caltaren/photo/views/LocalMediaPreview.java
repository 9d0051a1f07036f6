/*
 * Square preview that shows one LocalMedia at a time, switching between a video view and an image
 * crop layout by the media's picture type. playMedia records the media it last showed, and
 * playVideo compares against it so repeated calls for the same video neither reload nor restart
 * it. When the context is a FragmentActivity, a lifecycle observer stops video on pause (saving
 * its position), seeks back on resume and drops the video view on destroy. The public onPause and
 * onResume give callers a separate stop and restart. cropLocalMedia asks the image layout for crop
 * files and marks each cropped image as cut.
 */
package com.galvafen.caltaren.photo.views;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.photo.crop.CropImageLayout;

import java.io.File;
import java.util.List;

public class LocalMediaPreview extends FrameLayout
{
    private VideoView videoMedia;
    private CropImageLayout imvMedia;

    /**
     * Position saved by pauseVideo just before stopping playback; the lifecycle resume seeks to it
     * and it starts at 0.
     */
    private int lastPosition;
    /**
     * Media from the previous playMedia call, image or video; onPause and onResume use its type to
     * decide whether to act.
     */
    private LocalMedia lastMedia;
    /**
     * Whether start() has been called for the current video path; reset whenever a new path is
     * set.
     */
    private boolean hasStart;
    /**
     * Read by the prepared listener, so the value from the latest playVideo call applies the next
     * time a video prepares.
     */
    private boolean isMute;

    public LocalMediaPreview(Context context)
    {
        this(context, null);
    }

    public LocalMediaPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        inflate(context, R.layout.view_local_media_preview, this);
        initViews();
    }

    private void initViews()
    {
        imvMedia = findViewById(R.id.imv_media);
        videoMedia = findViewById(R.id.video_media);

        addListener();
    }

    private void addListener()
    {
        // No observer is added for any other context, so pausing and resuming then rely on the
        // caller using onPause and onResume.
        if (getContext() instanceof FragmentActivity)
        {
            ((FragmentActivity) getContext()).getLifecycle().addObserver(new LifecycleObserver()
            {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume(LifecycleOwner owner)
                {
                    videoMedia.seekTo(lastPosition);
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                public void onPause(LifecycleOwner owner)
                {
                    pauseVideo();
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy(LifecycleOwner owner)
                {
                    // After this, pauseVideo, onPause and onResume see a null videoMedia and do
                    // nothing.
                    owner.getLifecycle().removeObserver(this);
                    videoMedia = null;
                }
            });
        }

        // Runs each time a video is prepared: mute sets both channel volumes to zero, and looping
        // makes the preview repeat.
        videoMedia.setOnPreparedListener(mp ->
        {
            if (isMute)
            {
                mp.setVolume(0, 0);
            }
            mp.setLooping(true);
        });
    }

    private void pauseVideo()
    {
        // The position is read before stopPlayback, which releases the player.
        if (videoMedia != null && videoMedia.isPlaying())
        {
            lastPosition = videoMedia.getCurrentPosition();
            videoMedia.stopPlayback();
        }
    }

    /**
     * isFirst only reaches the image layout and isPageVisible only matters for video; exactly one
     * of the two views stays visible.
     */
    public void playMedia(@NonNull LocalMedia media, boolean isMute, boolean isFirst, boolean isPageVisible)
    {
        String pictureType = media.getPictureType();
        boolean isVideo = PictureMimeType.isVideo(pictureType);
        imvMedia.setVisibility(isVideo ? GONE : VISIBLE);
        videoMedia.setVisibility(isVideo ? VISIBLE : GONE);
        if (isVideo)
        {
            playVideo(media, isMute, isPageVisible);
        }
        else
        {
            // Showing an image stops any video still playing from an earlier call.
            pauseVideo();
            loadImg(media, isFirst);
        }
        // Updated for images too: video A, then image B, then video A again gives lastMedia B, so
        // the path differs, A is set again and restarts from the beginning.
        lastMedia = media;
    }

    private void loadImg(LocalMedia media, boolean isFirst)
    {
        imvMedia.setImage(media.getPath(), isFirst);
    }

    private void playVideo(LocalMedia media, boolean isMute, boolean isPageVisible)
    {
        this.isMute = isMute;
        // The same path as last time reloads nothing and does not restart once started, so repeated
        // calls leave playback alone. When the page is hidden, the new path is set but not started
        // until a later call with the page visible.
        if (lastMedia == null || !TextUtils.equals(lastMedia.getPath(), media.getPath()))
        {
            videoMedia.setVideoPath(media.getPath());
            hasStart = false;
        }
        if (isPageVisible && !hasStart)
        {
            videoMedia.start();
            hasStart = true;
        }
    }

    public void cropLocalMedia(File saveDir, List<LocalMedia> medias)
    {
        if (medias != null)
        {
            for (LocalMedia media : medias)
            {
                // Only media whose picture type starts with "image" are cropped; an empty crop
                // path leaves that media unchanged. Media are updated in place, and a null list
                // does nothing.
                boolean eqImg = media.getPictureType().startsWith("image");
                if (eqImg)
                {
                    String cropPath = imvMedia.getCropFile(saveDir, media.getPath());
                    if (!TextUtils.isEmpty(cropPath))
                    {
                        media.setCut(true);
                        media.setCutPath(cropPath);
                    }
                }
            }
        }
    }

    // keeps the view square, sized by the smaller side
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: a 1080 by 1920 spec takes the width branch and measures 1080 by 1080, reusing
        // the width spec's mode for both sides.
        if (widthSize > heightSize)
        {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
        else
        {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    /**
     * Stops only when the last media is a video that is playing and can pause; unlike the
     * lifecycle pause it does not save lastPosition, and it hides the video view.
     */
    public void onPause()
    {
        if (lastMedia != null)
        {
            if (videoMedia != null && videoMedia.isPlaying() && videoMedia.canPause())
            {
                String pictureType = lastMedia.getPictureType();
                boolean isVideo = PictureMimeType.isVideo(pictureType);
                if (isVideo)
                {
                    videoMedia.stopPlayback();
                    videoMedia.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Shows and starts the video view only when the last media is a video that is not playing.
     */
    public void onResume()
    {
        if (lastMedia != null)
        {
            if (videoMedia != null && !videoMedia.isPlaying())
            {
                String pictureType = lastMedia.getPictureType();
                boolean isVideo = PictureMimeType.isVideo(pictureType);
                if (isVideo)
                {
                    videoMedia.setVisibility(VISIBLE);
                    videoMedia.start();
                }
            }
        }
    }
}
