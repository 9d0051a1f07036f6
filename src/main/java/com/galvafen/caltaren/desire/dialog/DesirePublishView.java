/*
 * Shows one desire's title and day count, and lets the user attach a single image to it from the
 * camera or the album. setDesireInfo stores the desire and a callback and draws the initial state.
 * The add and update buttons open the same bottom dialog. Its camera choice goes through a lazily
 * created TakePhotoController, and its album choice goes through UgcWrapper. Both paths end in
 * onChooseWorkInfo, which keeps the image, redraws the view and passes the image to the callback.
 * The host routes activity results to the camera controller through the handler from
 * getActivityResult.
 */
package com.galvafen.caltaren.desire.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.desire.R;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.photo.take.ITakePhoto;
import com.galvafen.caltaren.photo.take.TakePhotoController;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.dialog.BottomDialogAdapter;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.dialog.IOnActivityResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责挑选作品
 */
public class DesirePublishView extends ConstraintLayout {

    private ImageView workInfoView;
    private ImageView addWorkInfoView;
    private ImageView updateWorkInfoView;
    private TextView daysView;
    private TextView titleView;

    /**
     * Read by refreshUI for the day count and title; setDesireInfo rejects null.
     */
    private DesireInfo mDesireInfo;
    /**
     * Called with each newly chosen image, after the view has redrawn.
     */
    private OnNextAction<UgcResultBean> mChooseBeanAction;
    /**
     * The chosen image, null until the first pick; refreshUI picks its layout and text colours
     * from whether this is set.
     */
    private UgcResultBean mBean;
    /**
     * Created on the first camera request and reused, so later activity results reach the same
     * instance.
     */
    private TakePhotoController photoController;

    public DesirePublishView(Context context) {
        this(context, null);
    }

    public DesirePublishView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesirePublishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_desire_publish, this);
        workInfoView = findViewById(R.id.iv_workinfo);
        addWorkInfoView = findViewById(R.id.iv_add_workinfo);
        updateWorkInfoView = findViewById(R.id.iv_update_workinfo);
        titleView = findViewById(R.id.tv_title);
        daysView = findViewById(R.id.tv_days);
        // Only one of the add and update buttons is visible at a time, so both open the same
        // chooser, each gated by ClickWrapper.canClick.
        addWorkInfoView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                showAlbumOrCameraDialog();
            }
        });
        updateWorkInfoView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                showAlbumOrCameraDialog();
            }
        });
    }


    public void setDesireInfo(DesireInfo desireInfo, OnNextAction<UgcResultBean> chooseBeanAction) {
        this.mDesireInfo = desireInfo;
        this.mChooseBeanAction = chooseBeanAction;
        // The callback is stored before this check, so a null desire still replaces the previous
        // callback before the exception is thrown.
        if (this.mDesireInfo == null) {
            throw new IllegalArgumentException("you must set DesireInfo");
        }
        refreshUI();
    }

    /**
     * With no image, the add button shows and text uses the normal colour; with an image, the
     * update button shows, text turns white and the image is loaded with 12dp rounded corners.
     */
    private void refreshUI() {
        if (mBean == null) {
            addWorkInfoView.setVisibility(VISIBLE);
            updateWorkInfoView.setVisibility(GONE);
            daysView.setTextColor(RWrapper.getColor(R.color.text_color));
            titleView.setTextColor(RWrapper.getColor(R.color.text_color));
        } else {
            addWorkInfoView.setVisibility(GONE);
            updateWorkInfoView.setVisibility(VISIBLE);
            daysView.setTextColor(RWrapper.getColor(R.color.white));
            titleView.setTextColor(RWrapper.getColor(R.color.white));
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dp2px(12));
            GlideApp.with(getContext())
                    .load(mBean.path)
                    .transform(roundedCorners)
                    .into(workInfoView);
        }

        // Finds the first occurrence of the day count in the formatted text and enlarges it to
        // 32sp; e.g. for days 7 and text "Takes 7 days", start is 6 and end is 7. The format
        // string must contain the number as digits, or indexOf returns -1 and setSpan throws.
        String daysStr = RWrapper.getString(R.string.desire_cost_days, mDesireInfo.getDays());
        SpannableString builder = new SpannableString(daysStr);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtil.sp2px(32));
        String days = String.valueOf(mDesireInfo.getDays());
        int start = daysStr.indexOf(days);
        int end = start + days.length();
        builder.setSpan(sizeSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daysView.setText(builder);
        titleView.setText(mDesireInfo.getTitle());
    }

    /**
     * 弹出从相册选择还是拍摄图片类型dialog
     */
    private void showAlbumOrCameraDialog() {
        // The branch later depends on which item object was clicked, not on its text.
        List<BottomDialogAdapter.Item> data = new ArrayList<>();
        final BottomDialogAdapter.Item item1 = () -> RWrapper.getString(R.string.take_photo);
        final BottomDialogAdapter.Item item2 = () -> RWrapper.getString(R.string.album);
        data.add(item1);
        data.add(item2);
        BottomDialogAdapter adapter = new BottomDialogAdapter(getContext(), data);
        // The cast requires this view to live in an Activity; show returns an id that the click
        // handler uses to dismiss this dialog.
        String dialogId = DialogWrapper.Builder.with(((Activity) getContext()))
                .type(4)
                .adapter(adapter)
                .show();
        // Every click first dismisses the dialog; any item other than the camera item, compared by
        // reference, opens the album.
        adapter.setViewClickAction((object, view) -> {
            DialogWrapper.getInstance().dismiss(dialogId);
            BottomDialogAdapter.Item item = (BottomDialogAdapter.Item) object;
            if (item == item1) {
                takeHeaderPhoto();
            } else {
                selectAlbum();
            }
        });
    }

    /**
     * 从相册中选择作品
     */
    private void selectAlbum() {
        // 设置参数
        PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
        // Album picking hides the camera entry, compresses and crops to 1:1, and allows one
        // selection.
        config.isCamera = false;
        config.isCompress = true;
        config.enableCrop = true;
        config.maxSelectNum = 1;
        config.aspect_ratio_x = 1;
        config.aspect_ratio_y = 1;
        UgcWrapper.Builder
                .with(((Activity) getContext()))
                .selectionConfig(config)
                .needEdit(false)
                .type(2)
                .resultAction(object -> {
                    // An unchecked cast of the picker result; a null or empty list shows an error
                    // toast, and otherwise only the first bean is used, since only one can be
                    // picked.
                    List<UgcResultBean> beanList = (List<UgcResultBean>) object;
                    if (beanList == null || beanList.isEmpty()) {
                        ToastWrapper.showToast(R.string.desire_choose_album_error);
                    } else {
                        UgcResultBean bean = beanList.get(0);
                        onChooseWorkInfo(bean);
                    }
                })
                .start();
    }

    /**
     * 调起拍照
     */
    private void takeHeaderPhoto() {
        if (photoController == null) {
            // Supplies the host activity, the camera output path and a fresh 1:1 cropped,
            // compressed config each time the controller asks.
            photoController = new TakePhotoController(new ITakePhoto() {
                @Override
                public Activity getActivity() {
                    return ((Activity) getContext());
                }

                @Override
                public String outputCameraPath() {
                    return FileUtil.getCameraPath(getContext());
                }

                @Override
                public PictureSelectionConfig selectionConfig() {
                    PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
                    config.isCamera = true;
                    config.isCompress = true;
                    config.enableCrop = true;
                    config.aspect_ratio_x = 1;
                    config.aspect_ratio_y = 1;
                    return config;
                }

                @Override
                public void onResult(LocalMedia media) {
                    // A null media means capture failed, so only a toast is shown and the current
                    // image is kept.
                    if (media == null) {
                        ToastWrapper.showToast(R.string.desire_camera_error);
                    } else {
                        // The compressed path is used as both the image and its cover, and the
                        // bean is marked as not a video.
                        UgcResultBean bean = new UgcResultBean();
                        bean.path = media.getCompressPath();
                        bean.isVideo = false;
                        bean.coverPath = media.getCompressPath();
                        bean.width = media.getWidth();
                        bean.height = media.getHeight();
                        onChooseWorkInfo(bean);
                    }
                }
            });
        }
        photoController.startOpenCamera();
    }

    /**
     * Replaces any earlier image; redrawing before notifying means the callback runs with the view
     * already showing the new image.
     */
    private void onChooseWorkInfo(UgcResultBean bean) {
        this.mBean = bean;
        refreshUI();
        mChooseBeanAction.onNext(mBean);
    }

    /**
     * Each call returns a new handler; results are dropped until the camera has been opened once,
     * and album results never pass through here.
     */
    public IOnActivityResult getActivityResult() {
        return (requestCode, resultCode, data) -> {
            if (photoController != null) {
                photoController.onActivityResult(requestCode, resultCode, data);
            }
        };
    }
}
