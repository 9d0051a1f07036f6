/*
 * Shows a list of media as square grid cells and keeps its own ordered selection list, whose order
 * is the number drawn on each selected cell. Selection is matched by path, not by object, so a
 * media rebuilt from another list still counts as selected. Every change redraws the whole grid
 * through notifyDataSetChanged, so the numbers after a removed item move down. It then reports the
 * live selection list through onChange.
 */
package com.galvafen.caltaren.photo.select;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.photo.PhotoConstant;
import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选图网格：点图片预览，点右上角的选择框选中/取消，选中的显示序号。
 * 图片和视频不能同时选，视频只能选一个，选满 maxSelectNum 后按 isCancelFirstWhenGreatThanMax
 * 取消最早的一个或提示已达上限。
 */
public class PictureImageGridAdapter extends RecyclerView.Adapter<PictureImageGridAdapter.ViewHolder> {

    private Context context;
    private PictureSelectionConfig config;
    private List<LocalMedia> images = new ArrayList<>();
    /**
     * Oldest selection first; index 0 is the one dropped when the limit is hit with cancel-first
     * on.
     */
    private ArrayList<LocalMedia> selectImages = new ArrayList<>();
    private OnPhotoSelectChangedListener listener;

    public interface OnPhotoSelectChangedListener {
        void onTakePhoto();

        void onChange(List<LocalMedia> selectImages);

        void onPictureClick(LocalMedia media, int position, boolean isFirst);
    }

    public PictureImageGridAdapter(Context context, PictureSelectionConfig config) {
        this.context = context;
        this.config = config;
    }

    public void setOnPhotoSelectChangedListener(OnPhotoSelectChangedListener listener) {
        this.listener = listener;
    }

    public void bindImagesData(List<LocalMedia> images) {
        // Keeps the caller's list itself, so later changes to it show on the next redraw; null
        // becomes an empty list.
        this.images = images != null ? images : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setSelectImages(List<LocalMedia> selected) {
        selectImages.clear();
        if (selected != null) {
            // Copies the given items, so later changes to the caller's list do not alter the
            // selection.
            selectImages.addAll(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public ArrayList<LocalMedia> getSelectedImages() {
        return selectImages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.photo_item_grid, parent, false);
        // 格子为正方形，边长为列宽
        RecyclerView.LayoutManager manager = parent instanceof RecyclerView ? ((RecyclerView) parent).getLayoutManager() : null;
        if (manager instanceof GridLayoutManager && parent.getWidth() > 0) {
            // For example, a 1080 px wide grid with 4 columns gives cells 270 px tall; before the
            // parent is laid out its width is 0 and the inflated height is kept.
            view.getLayoutParams().height = parent.getWidth() / ((GridLayoutManager) manager).getSpanCount();
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocalMedia media = images.get(position);
        GlideApp.with(context)
                .load(media.getPath())
                .override(PhotoConstant.DEFAULT_PHOTO_GRID_WIDTH, PhotoConstant.DEFAULT_PHOTO_GRID_HEIGHT)
                .centerCrop()
                .into(holder.imvPhoto);
        boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
        holder.tvDuration.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        if (isVideo) {
            // 125000 ms gives 125 s and shows "02:05"; minutes are not capped, so 3725 s shows
            // "62:05".
            long seconds = media.getDuration() / 1000;
            holder.tvDuration.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
        }
        int index = indexOfSelected(media);
        // Selected cells show their 1-based order, so the third selected item shows "3".
        holder.tvCheck.setSelected(index >= 0);
        holder.tvCheck.setText(index >= 0 ? String.valueOf(index + 1) : "");

        holder.imvPhoto.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v) && listener != null) {
                // Read at click time rather than bind time because the holder may have moved; it
                // is RecyclerView.NO_POSITION when the holder is no longer bound.
                int pos = holder.getAdapterPosition();
                listener.onPictureClick(media, pos, isFirst(media));
            }
        });
        holder.tvCheck.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                changeCheckState(media, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private void changeCheckState(LocalMedia media, int position) {
        // Tapping an already selected item removes it with no type or limit check.
        int index = indexOfSelected(media);
        if (index >= 0) {
            selectImages.remove(index);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onChange(selectImages);
            }
            return;
        }
        boolean isVideo = PictureMimeType.isVideo(media.getPictureType());
        // Only the first selected item is compared; that is enough because these checks keep the
        // list all images or all videos.
        if (!selectImages.isEmpty()) {
            boolean firstIsVideo = PictureMimeType.isVideo(selectImages.get(0).getPictureType());
            if (firstIsVideo != isVideo) {
                ToastWrapper.showToast(R.string.picture_rule);
                return;
            }
        }
        // At most one video. For example, with max 9 and cancel-first on, a tenth image drops the
        // oldest and becomes the ninth.
        int max = isVideo ? 1 : config.maxSelectNum;
        if (selectImages.size() >= max) {
            if (config.isCancelFirstWhenGreatThanMax) {
                selectImages.remove(0);
            } else {
                // The limit is passed as the format argument of the message.
                ToastWrapper.showToast(RWrapper.getString(isVideo ? R.string.picture_message_video_max_num
                        : R.string.picture_message_max_num, max));
                return;
            }
        }
        selectImages.add(media);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onChange(selectImages);
            // After an add, the click callback also fires, with isFirst true only when this item
            // is the first in the selection.
            listener.onPictureClick(media, position, isFirst(media));
        }
    }

    /**
     * 没有选中任何一张，或它就是第一张选中的
     */
    private boolean isFirst(LocalMedia media) {
        return selectImages.isEmpty() || TextUtils.equals(selectImages.get(0).getPath(), media.getPath());
    }

    /**
     * Linear scan by path; returns -1 when absent, and the first match if the same path was added
     * twice.
     */
    private int indexOfSelected(LocalMedia media) {
        for (int i = 0; i < selectImages.size(); i++) {
            if (TextUtils.equals(selectImages.get(i).getPath(), media.getPath())) {
                return i;
            }
        }
        return -1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imvPhoto;
        TextView tvCheck;
        TextView tvDuration;

        ViewHolder(View itemView) {
            super(itemView);
            imvPhoto = itemView.findViewById(R.id.imv_photo);
            tvCheck = itemView.findViewById(R.id.tv_check);
            tvDuration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
