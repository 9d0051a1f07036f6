/*
 * Runs a camera capture flow. startOpenCamera creates an output file, records its path and
 * launches the image-capture activity with request code 909. The host must forward its activity
 * results to onActivityResult, which builds a LocalMedia from the recorded path, asks the media
 * scanner to index it, then starts a crop, compresses, or hands the media straight to the host. A
 * crop result (request code 69) becomes a cut copy of the stored camera media and is then
 * compressed. Compression success and failure both end in ITakePhoto.onResult, with failure
 * falling back to the uncompressed media.
 */
package com.galvafen.caltaren.photo.take;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvafen.caltaren.crop.UCrop;
import com.galvafen.caltaren.photo.CropHelper;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.compress.Luban;
import com.galvafen.caltaren.photo.compress.OnCompressListener;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class TakePhotoController
{
    /**
     * Set only by startOpenCamera; the camera result handler builds a File from it, and new
     * File(null) throws, so a start must come before that result in the same instance.
     */
    private String cameraPath;
    /**
     * Built on the camera result and kept so a later crop result can copy its path, duration,
     * position and number.
     */
    private LocalMedia cameraMedia;
    private ITakePhoto takePhoto;

    public TakePhotoController(ITakePhoto takePhoto)
    {
        this.takePhoto = takePhoto;
    }

    /**
     * Does nothing when no installed activity can handle the capture intent, so no result will
     * arrive.
     */
    public void startOpenCamera()
    {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Activity act = takePhoto.getActivity();
        if (cameraIntent.resolveActivity(act.getPackageManager()) != null)
        {
            PictureSelectionConfig config = takePhoto.selectionConfig();
            // a mime type of 0 (all) falls back to 1 (image) for the camera file
            File cameraFile = CameraUtils.createCameraFile(act,
                    config.mimeType == 0 ? 1 : config.mimeType,
                    takePhoto.outputCameraPath());
            cameraPath = cameraFile.getAbsolutePath();
            Uri imageUri = CameraUtils.parUri(act, cameraFile);
            // With EXTRA_OUTPUT the camera writes the full image to the file created above, which
            // is why the result handler reads cameraPath instead of the returned Intent.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 909: camera request code
            act.startActivityForResult(cameraIntent, 909);
        }
    }

    /**
     * Results other than RESULT_OK, and request codes other than 909 and 69, are ignored and leave
     * cameraMedia unchanged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 909)
            {
                File file = new File(cameraPath);
                // The scan broadcast lets the gallery index the new photo file.
                takePhoto.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                cameraMedia = new LocalMedia();
                cameraMedia.setPath(cameraPath);
                String pictureType = PictureMimeType.createImageType(cameraPath);
                cameraMedia.setPictureType(pictureType);
                cameraMedia.setMimeType(1);
                PictureSelectionConfig config = takePhoto.selectionConfig();
                // Crop takes precedence: with enableCrop set, compression happens later in
                // singleCropResult even when isCompress is false.
                if (config.enableCrop)
                {
                    CropHelper.startCrop(takePhoto.getActivity(), cameraMedia.getPath(), config);
                }
                else if (config.isCompress)
                {
                    compress(cameraMedia);
                }
                else
                {
                    takePhoto.onResult(cameraMedia);
                }
            }
            // 69: crop request code
            else if (requestCode == 69)
            {
                singleCropResult(data, cameraMedia);
            }
        }
    }

    /**
     * Does nothing, and never calls onResult, when the crop returned no output Uri or media is
     * null. The copy keeps the original path, and the cropped file goes into cutPath.
     */
    public void singleCropResult(Intent data, LocalMedia media)
    {
        final Uri resultUri = UCrop.getOutput(data);
        if (resultUri != null)
        {
            String cutPath = resultUri.getPath();
            if (media != null)
            {
                LocalMedia cutMedia = new LocalMedia(media.getPath(), media.getDuration(), false, media.getPosition(),
                        media.getNum(), 1);
                cutMedia.setCutPath(cutPath);
                cutMedia.setCut(true);
                String imageType = PictureMimeType.createImageType(cutPath);
                cutMedia.setPictureType(imageType);
                // Cropped media is always compressed; config.isCompress is not consulted here.
                compress(cutMedia);
            }
        }
    }

    /**
     * Wraps the single media in a list and reads the minimum size and target directory from the
     * current selection config.
     */
    private void compress(LocalMedia media)
    {
        PictureSelectionConfig config = takePhoto.selectionConfig();
        Luban.with(takePhoto.getActivity())
                .loadLocalMedia(Collections.singletonList(media))
                .ignoreBy(config.minimumCompressSize)
                .setTargetDir(config.compressSavePath)
                .setCompressListener(new OnCompressListener()
                {
                    @Override
                    public void onStart()
                    {
                    }

                    @Override
                    public void onSuccess(List<LocalMedia> list)
                    {
                        // Only the first element is passed on; a null or empty list falls back to
                        // the input media.
                        if (list != null && !list.isEmpty())
                        {
                            takePhoto.onResult(list.get(0));
                        }
                        else
                        {
                            takePhoto.onResult(media);
                        }

                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        takePhoto.onResult(media);
                    }
                }).launch();
    }
}
