/*
 * Adapter for a grid of attached feedback pictures and videos. A shared ADD sentinel item is drawn
 * as an add tile with no delete button. Real items load a thumbnail from disk, using the cover for
 * videos, and show a play badge when the file is a video. Taps go to the click callback. Delete
 * removes the item, puts ADD back when the list becomes empty, refreshes the view and then calls
 * the delete callback. selectAlbums returns the list without the sentinel.
 */
package com.galvafen.caltaren.account.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.account.R;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.photo.config.PictureMimeType;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.views.GlideApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeedbackAlbumAdapter extends BaseQuickAdapter<UgcResultBean, BaseViewHolder> {
  /**
   * Shared sentinel: callers place it in the data to show the add tile, and it is recognised with
   * equals.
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

  public FeedbackAlbumAdapter() {
    this(R.layout.view_feedback_album, new ArrayList<>());
  }

  public FeedbackAlbumAdapter(int layoutResId, @Nullable List<UgcResultBean> data) {
    super(layoutResId, data);
  }

  /**
   * 获取列表中 全部相册路径
   */
  public List<UgcResultBean> selectAlbums() {
    List<UgcResultBean> works = new ArrayList<>();
    for (UgcResultBean path : getData()) {
      // Leaves the sentinel out, so a list holding only ADD yields an empty result.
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
    // Views are recycled, so the play badge is hidden first and shown again only for video items.
    helper.setGone(R.id.imv_work_play, false);

    if (Objects.equals(ADD, item)) {
      image.setImageDrawable(RWrapper.getDrawable(R.drawable.image_add));
    } else {
      String path;
      // Video items show their cover image, while the video check below uses the media path
      // itself.
      if (item.isVideo) {
        path = item.coverPath;
      } else {
        path = item.path;
      }
      // The chosen path must be non-null, since new File rejects null; a path that does not exist
      // shows plain gray.
      File file = new File(path);
      if (file.exists()) {
        GlideApp.with(mContext).load(file)
            .centerCrop()
            .into(image);
      } else {
        image.setImageDrawable(RWrapper.getDrawable(R.color.gray));
      }
      helper.setGone(R.id.imv_work_play, PictureMimeType.isVideo(PictureMimeType.fileToType(new File(item.path))));
    }

    image.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        // Passes both the item and the tapped view to the click callback.
        ActionUtils.next(onClickAction, item, v);
      }
    });

    viewDelete.setOnClickListener(v -> {
      if (ClickWrapper.canClick(v)) {
        // The position is read when the click happens rather than when the row was bound, so it
        // reflects earlier removals.
        deleteImage(helper.getAdapterPosition(), item);
      }
    });
  }

  private void deleteImage(int position, UgcResultBean item) {
    List<UgcResultBean> data = getData();
    data.remove(item);
    // Removing the last real item leaves the add tile so the user can still add media.
    if (data.size() == 0) {
      data.add(ADD);
    }
    notifyItemRemoved(position);
    // Runs after the list has changed, so the callback sees the updated data.
    ActionUtils.next(deleteAction, item);
  }
}
