/*
 * Shows album folders in a popup list and tracks which one is checked. bindFolder takes the folder
 * list. notifyDataCheckedStatus refreshes each folder's selected count from the current selection.
 * A tap marks only that folder checked and hands its name and media list to the listener. The
 * folder objects are shared with the caller, so changes made here are visible there too.
 */
package com.galvafen.caltaren.photo.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.photo.PhotoConstant;
import com.galvafen.caltaren.photo.R;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.bean.LocalMediaFolder;
import com.galvafen.caltaren.views.GlideApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 相册目录下拉窗：列出目录的封面、名称、数量和已选数量，点一项切换到该目录
 */
public class FolderPopWindow extends PopupWindow {

    private Context context;
    private List<LocalMediaFolder> folders = new ArrayList<>();
    private FolderAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String folderName, List<LocalMedia> images);
    }

    public FolderPopWindow(Context context, int mimeType) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.photo_window_folder, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 高度为屏幕的六成
        setHeight((int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f));
        // Being focusable, touchable outside and given a background lets a tap outside, or Back,
        // dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RecyclerView recyclerView = view.findViewById(R.id.rv_folder);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FolderAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void bindFolder(List<LocalMediaFolder> folders) {
        // Keeps the caller's list, not a copy; null becomes an empty list.
        this.folders = folders != null ? folders : new ArrayList<>();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first checked folder, or null if no folder has been tapped and none was marked
     * checked by the caller.
     */
    public LocalMediaFolder getCheckedFolder() {
        for (LocalMediaFolder folder : folders) {
            if (folder.isChecked()) {
                return folder;
            }
        }
        return null;
    }

    /**
     * 按已选媒体的路径重新计算每个目录的已选数量
     */
    public void notifyDataCheckedStatus(List<LocalMedia> selectedImages) {
        for (LocalMediaFolder folder : folders) {
            int num = 0;
            // A null selection, or a folder with no media list, gives a count of 0.
            if (selectedImages != null && folder.getImages() != null) {
                for (LocalMedia media : folder.getImages()) {
                    for (LocalMedia selected : selectedImages) {
                        if (TextUtils.equals(media.getPath(), selected.getPath())) {
                            num++;
                            // Stops at the first match, so each folder item counts once even if a
                            // path appears twice in the selection; a folder of 3 items with 2
                            // selected gets 2.
                            break;
                        }
                    }
                }
            }
            folder.setCheckedNum(num);
        }
        // Redraws every row because any folder's count may have changed.
        adapter.notifyDataSetChanged();
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(context).inflate(R.layout.photo_item_folder, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            LocalMediaFolder folder = folders.get(position);
            holder.tvName.setText(folder.getName());
            holder.tvNum.setText(String.format(Locale.getDefault(), "(%d)", folder.getImageNum()));
            // INVISIBLE rather than GONE keeps the badge's space in the row.
            holder.tvChecked.setVisibility(folder.getCheckedNum() > 0 ? View.VISIBLE : View.INVISIBLE);
            holder.tvChecked.setText(String.valueOf(folder.getCheckedNum()));
            holder.itemView.setSelected(folder.isChecked());
            GlideApp.with(context)
                    .load(folder.getFirstImagePath())
                    .override(PhotoConstant.DEFAULT_PHOTO_GRID_WIDTH, PhotoConstant.DEFAULT_PHOTO_GRID_HEIGHT)
                    .centerCrop()
                    .into(holder.imvCover);
            holder.itemView.setOnClickListener(v -> {
                if (ClickWrapper.canClick(v)) {
                    for (LocalMediaFolder f : folders) {
                        // Compares by reference, so exactly one folder ends up checked, and the
                        // full redraw clears the old highlight.
                        f.setChecked(f == folder);
                    }
                    notifyDataSetChanged();
                    if (onItemClickListener != null) {
                        // Passes the folder's own media list, not a copy.
                        onItemClickListener.onItemClick(folder.getName(), folder.getImages());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView imvCover;
            TextView tvName, tvNum, tvChecked;

            Holder(View itemView) {
                super(itemView);
                imvCover = itemView.findViewById(R.id.imv_folder_cover);
                tvName = itemView.findViewById(R.id.tv_folder_name);
                tvNum = itemView.findViewById(R.id.tv_folder_num);
                tvChecked = itemView.findViewById(R.id.tv_folder_checked);
            }
        }
    }
}
