/*
 * Binds a feed of works to list items, each with a title bar, text content, a media player or an
 * empty-wish placeholder, a like/comment bar and an extra publish strip. The first payload of a
 * partial notify picks which part to rebind: 1 is the title, 2 the media, 3 the like/comment bar,
 * and no payload or 0 means all three. updateData and updateRemoveData replace or drop one work by
 * id, shifting positions by the header count, and removal also stops a video at that position.
 * Click callbacks come from the presenter, and videos share one mute flag held in DynamicWrapper.
 */
package com.galvafen.caltaren.dynamic.list;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.dynamic.operate.ViewItemOperate;
import com.galvafen.caltaren.dynamic.plusone.EmptyDesireView;
import com.galvafen.caltaren.dynamic.plusone.PublishExtraView;
import com.galvafen.caltaren.dynamic.title.ViewItemTitle;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class DynamicAdapter extends BaseQuickAdapter<WorkInfo, BaseViewHolder> {

    /**
     * While null, binding wires up no title, operate or content click actions.
     */
    private DynamicContract.Presenter dynamicPresenter;

    public void setDynamicPresenter(DynamicContract.Presenter dynamicPresenter) {
        this.dynamicPresenter = dynamicPresenter;
    }

    public DynamicAdapter() {
        this(R.layout.item_dynamic_view, new ArrayList<>());
    }

    private boolean isNewData = false;
    /**
     * Screen width in pixels, used as both the default width and height of the media view.
     */
    private int defaultMediaWidth;

    public DynamicAdapter(int layoutResId, @Nullable List<WorkInfo> data) {
        super(layoutResId, data);
        defaultMediaWidth = DensityUtil.getScreenWidth(mContext);
    }

    /**
     * Scans the list and replaces the first work matching either workInfoId (when non-null and
     * non-zero) or the new work's own id. It notifies that row with flag as the payload, so
     * convert rebinds only the chosen part. Each element is checked against workInfoId first, then
     * its id. Nothing happens when nothing matches or workInfo is null.
     */
    public void updateData(WorkInfo workInfo, int flag, Long workInfoId) {
        if (workInfo != null) {
            List<WorkInfo> data = getData();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                WorkInfo workInfo1 = data.get(i);
                if (workInfoId != null && workInfoId != 0 && Objects.equals(workInfo1.getId(), workInfoId)) {
                    data.set(i, workInfo);
                    // Adapter positions count header views, so the data index is shifted by
                    // getHeaderLayoutCount.
                    notifyItemChanged(getHeaderLayoutCount() + i, flag);
                    return;
                }
                if (Objects.equals(workInfo1.getId(), workInfo.getId())) {
                    data.set(i, workInfo);
                    notifyItemChanged(getHeaderLayoutCount() + i, flag);
                    return;
                }
            }
        }
    }

    /**
     * Removes the first work matching by id or by getI and redraws the whole list. It then looks
     * up the media view at the removed row's adapter position.
     */
    public void updateRemoveData(WorkInfo workInfo) {
        if (workInfo != null) {
            List<WorkInfo> data = getData();
            int removePosition = 0;
            // removePosition is only incremented when the loop goes on, so after break it holds
            // the removed element's index. If nothing matched, it ends at the list size.
            for (Iterator<WorkInfo> iterator = data.iterator(); iterator.hasNext(); removePosition++) {
                WorkInfo next = iterator.next();
                if (Objects.equals(next.getId(), workInfo.getId()) || Objects.equals(next.getI(), workInfo.getI())) {
                    iterator.remove();
                    notifyDataSetChanged();
                    break;
                }
            }
            int headLayoutCount = removePosition + getHeaderLayoutCount();
            View viewByPosition = getViewByPosition(headLayoutCount, R.id.dynamic_view_player_media);
            if (viewByPosition != null && viewByPosition instanceof MediaPlayerView && ((MediaPlayerView) viewByPosition).isVideo()) {
                //被删的如果是视频，就停止播放
                ((MediaPlayerView) viewByPosition).getPlayerView().stopPlay();
            }
        }
    }

    /**
     * Holds the payload list of the bind in progress so convert, which gets no payloads itself,
     * can read it. It is replaced on every bind.
     */
    private List<Object> payLoads;

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int positions, @NonNull List<Object> payloads) {
        payLoads = payloads;
        // Stored before super so any convert call made from it sees this bind's payloads.
        super.onBindViewHolder(holder, positions, payloads);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkInfo item) {
        // This position includes header views, and playMedia uses it to decide autoplay.
        final int adapterPosition = helper.getAdapterPosition();
        // 第一个payload决定刷新哪部分，0表示全部刷新
        int op = 0;
        // Only the first payload counts, and it must be an Integer. For example,
        // notifyItemChanged(pos, 3) from updateData rebinds just the like/comment bar.
        if (payLoads != null && !payLoads.isEmpty()) op = (Integer) payLoads.get(0);

        ViewItemTitle viewItemTitle = helper.getView(R.id.view_item_title);
        EmptyDesireView emptyDesireView = helper.getView(R.id.empty_desire);
        MediaPlayerView dynamic_view_player_media = helper.getView(R.id.dynamic_view_player_media);
        EmojiconTextView tv_work_content = helper.getView(R.id.tv_work_content);
        ViewItemOperate view_item_operate = helper.getView(R.id.view_item_operate);
        PublishExtraView plus_one_layout = helper.getView(R.id.plus_one_layout);

        // The text content is set on every bind, whatever op is.
        String title = item.getTitle();
        tv_work_content.setText(title);
        tv_work_content.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        if (op == 1) {
            viewItemTitle.updateUI(item);
        }
        if (op == 3) {
            view_item_operate.updateUI(item);
        }
        if (op == 2) {
            playMedia(dynamic_view_player_media, item, adapterPosition);
        }

        if (op == 0) {
            viewItemTitle.updateUI(item);
            view_item_operate.updateUI(item);
            playMedia(dynamic_view_player_media, item, adapterPosition);
        }

        // Listeners are set again on every bind, partial ones included, so reused views always act
        // on the current item.
        if (dynamicPresenter != null) {
            viewItemTitle.setMoreAction(dynamicPresenter.titleMoreAction());
            view_item_operate.setReplayAction(dynamicPresenter.operateReplayAction());
            view_item_operate.setLikeAction(dynamicPresenter.operateLikeAction());
            view_item_operate.setCommentAction(dynamicPresenter.operateCommentAction());
            tv_work_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickWrapper.canClick(v)) return;
                    ActionUtils.next(dynamicPresenter.contentClickAction(), item, dynamic_view_player_media);
                }
            });
        }


        // The empty-wish view shows only when cardType is "2", type is 3 and there are no work
        // objects. For example, a cardType "2", type 3 work with a null list takes the else
        // branch. Otherwise the media view shows, and the publish strip appears only for cardType
        // "1" or "2".
        if (!TextUtils.equals(item.getCardType(), "2") || item.getType() != 3 || (item.getWorkObject() != null && !item.getWorkObject().isEmpty())) {
            emptyDesireView.setVisibility(View.GONE);
            dynamic_view_player_media.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.getCardType(), "1") || TextUtils.equals(item.getCardType(), "2")) {
                plus_one_layout.setVisibility(View.VISIBLE);
                plus_one_layout.updateUI(item);
            } else {
                plus_one_layout.setVisibility(View.GONE);
            }
        } else {
            emptyDesireView.setVisibility(View.VISIBLE);
            dynamic_view_player_media.setVisibility(View.GONE);
            plus_one_layout.setVisibility(View.GONE);
            emptyDesireView.updateUI(item);
        }
    }

    /**
     * Sizes the media view as a screen-wide square, then acts on the type. Type 1 plays the image
     * list, and type 2 shows a video. Any other type, or an empty work list, keeps the square and
     * plays nothing.
     */
    private void playMedia(MediaPlayerView player_media, WorkInfo item, int position) {
        ViewGroup.LayoutParams params = player_media.getLayoutParams();
        params.width = defaultMediaWidth;
        params.height = defaultMediaWidth;

        if (item.getType() == 1) {
            List<WorkBean> workObject = item.getWorkObject();
            if (workObject != null && !workObject.isEmpty()) {
                ArrayList<String> paths = new ArrayList<>();
                for (WorkBean workBean : workObject) {
                    paths.add(workBean.getObjectUrl());
                }
                int height = defaultMediaWidth;
                Integer width1 = workObject.get(0).getWidth();
                Integer height1 = workObject.get(0).getHigh();

                // Scaling keeps the first image's aspect ratio. For example, a 1080px screen with
                // a 720x960 image gives a scale of 1.5 and a height of 1440. A null width or
                // height is treated like 0 and keeps the default height.
                if (height1 != null && width1 != null && !Objects.equals(height1, 0) && !Objects.equals(width1, 0)) {
                    // Multiplying by 1f keeps the division in float, so ratios below 1 are not
                    // truncated to 0.
                    float scale = defaultMediaWidth * 1f / width1;
                    // The cast truncates toward zero. For example, 1000 x 1.337 gives 1337.
                    height = (int) (height1 * scale);
                }
                params.height = height;
                player_media.playImages(paths, defaultMediaWidth, height);
            }
        } else if (item.getType() == 2) {
            List<WorkBean> workObject = item.getWorkObject();
            if (workObject != null && !workObject.isEmpty()) {
                WorkBean workBean = workObject.get(0);
                // A work whose first object has no URL shows no video and keeps the square size.
                if (!TextUtils.isEmpty(workBean.getObjectUrl())) {
                    player_media.showVideoThumb(workBean.getThumbnailUrl());
                    // Toggling mute on one item stores the value in the shared DynamicWrapper
                    // flag. Each bind applies that flag, so the setting carries over to videos
                    // bound later.
                    player_media.setMuteClickAction(new OnNextAction() {
                        @Override
                        public void onNext(Object data) {
                            Boolean isVideoMute = (Boolean) data;
                            DynamicWrapper.getInstance().isItemVideoMute = isVideoMute;
                        }
                    });
                    player_media.setMute(DynamicWrapper.getInstance().isItemVideoMute);
                    boolean autoPlay;
                    // Only the row at adapter position 0 starts playing by itself. Since positions
                    // include headers, one header moves the first work to position 1, and it will
                    // not autoplay.
                    if (position == 0) autoPlay = true;
                    else autoPlay = false;
                    player_media.playVideo(workBean.getObjectUrl(), autoPlay);
                }
            }
        }
        // Params are applied last so the height chosen above takes effect, including the scaled
        // image height.
        player_media.setLayoutParams(params);
    }
}
