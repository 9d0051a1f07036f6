/*
 * Backs a grid of picked works, each shown by its image or video cover, plus the shared ADD entry
 * that stands for the add tile. Taps on an image go to the click action. Taps on the delete mark
 * go through deleteImage, which keeps the add tile when the list empties and then reports to the
 * delete action. selectWorks hands callers the real works without the add tile.
 */
package com.galvafen.caltaren.publish.work;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.publish.R;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.views.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WorksAdapter extends BaseQuickAdapter<UgcResultBean, BaseViewHolder> {

    /**
     * One sentinel shared by every adapter; entries are matched against it with equals, and any
     * entry equal to it is treated as the add tile rather than a work.
     */
    public static final UgcResultBean ADD = new UgcResultBean();

    private OnViewNextAction<UgcResultBean> onClickAction;

    private OnNextAction<UgcResultBean> deleteAction;

    public void setOnClickAction(OnViewNextAction<UgcResultBean> onClickAction) {
        this.onClickAction = onClickAction;
    }

    public void setDeleteAction(OnNextAction<UgcResultBean> deleteAction) {
        this.deleteAction = deleteAction;
    }

    public WorksAdapter() {
        this(R.layout.item_works, new ArrayList<>());
    }

    public WorksAdapter(int layoutResId, @Nullable List<UgcResultBean> data) {
        super(layoutResId, data);
    }

    /**
     * Copies getData() into a new list, skipping entries equal to ADD, so a list holding only the
     * add tile yields an empty result.
     */
    public List<UgcResultBean> selectWorks() {
        List<UgcResultBean> works = new ArrayList<>();
        for (UgcResultBean path : getData()) {
            if (!ADD.equals(path)) {
                works.add(path);
            }
        }
        return works;
    }

    @Override
    protected void convert(BaseViewHolder helper, UgcResultBean item) {
        ImageView image = helper.getView(R.id.item_works_image);
        View viewDelete = helper.getView(R.id.item_works_delete);
        viewDelete.setVisibility(Objects.equals(ADD, item) ? View.GONE : View.VISIBLE);
        // Cells are recycled, so the play marker is hidden on every bind before deciding whether a
        // video needs it.
        helper.setGone(R.id.imv_work_play, false);
        if (Objects.equals(ADD, item)) {
            image.setImageDrawable(RWrapper.getDrawable(R.drawable.image_add));
        } else {
            // Videos show their cover and pictures their own file; a file that does not exist
            // shows a gray fill instead of loading.
            String path = item.isVideo ? item.coverPath : item.path;
            File file = new File(path);
            if (file.exists()) {
                GlideApp.with(mContext).load(file).centerCrop().into(image);
            } else {
                image.setImageDrawable(RWrapper.getDrawable(R.color.gray));
            }
            // The play marker is judged from the item's own path, not the cover path, so a video
            // shows it over its cover.
            helper.setGone(R.id.imv_work_play, PictureMimeType.isVideo(PictureMimeType.fileToType(new File(item.path))));
        }
        image.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                ActionUtils.next(onClickAction, item, v);
            }
        });
        viewDelete.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                // The position is read at tap time, because earlier removals shift cells and the
                // position from bind time would be stale.
                deleteImage(helper.getAdapterPosition(), item);
            }
        });
    }

    /**
     * Removes the first entry equal to item and re-adds ADD if that emptied the list, so the add
     * tile stays. It then notifies the removal at the given position and hands item to
     * deleteAction.
     */
    private void deleteImage(int position, UgcResultBean item) {
        List<UgcResultBean> data = getData();
        data.remove(item);
        if (data.size() == 0) {
            data.add(ADD);
        }
        notifyItemRemoved(position);
        ActionUtils.next(deleteAction, item);
    }

}
