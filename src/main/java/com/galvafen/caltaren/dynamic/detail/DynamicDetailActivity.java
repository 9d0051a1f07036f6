/*
 * Shows the detail screen for one work: its title header, text, image or video media, extra panel
 * and comment area, and lets the user comment, reply, like or delete. Start-up takes a serialized
 * WorkInfo, a work id or both, renders any passed object at once and always refetches it by id
 * through IWorksApi. Every later refresh funnels through refreshWorkInfo, which rebinds the child
 * views and can restart media playback. Video playback hands its position back and forth with a
 * temporary player stored in DynamicWrapper, and lifecycle callbacks pause, resume or cancel the
 * delayed start via one shared Handler.
 */
package com.galvafen.caltaren.dynamic.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.dynamic.DynamicCommentCache;
import com.galvafen.caltaren.dynamic.DynamicContract;
import com.galvafen.caltaren.dynamic.DynamicDBUtils;
import com.galvafen.caltaren.dynamic.DynamicOperateHelper;
import com.galvafen.caltaren.dynamic.DynamicUtils;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.R;
import com.galvafen.caltaren.dynamic.media.MediaPlayerView;
import com.galvafen.caltaren.dynamic.plusone.EmptyDesireView;
import com.galvafen.caltaren.dynamic.plusone.PublishExtraView;
import com.galvafen.caltaren.dynamic.title.ViewItemTitle;
import com.galvafen.caltaren.eventbus.EventUpdateWorkInfo;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.widget.keyboard.FloatEditKeyboardWrapper;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener;
import com.galvafen.caltaren.widget.keyboard.ScrollAnimKeyboardListener2;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/dynamic/v1/dynamic_detail")
public class DynamicDetailActivity extends BaseActivity implements DynamicContract.DynamicView {
    /**
     * Intent extra keys; at least one of the first two must be supplied, or onCreate throws.
     */
    public static final String KEY_SER_DYNAMIC_WORK_INFO = "KeySerDynamicWorkInfo";
    public static final String KEY_DYNAMIC_WORK_ID = "KeyDynamicWorkInfoId";
    public static final String KEY_BOOL_DYNAMIC_BACK_HOME = "KeyBooleanDynamicBackHome";

    /**
     * When true, going back also opens the home route before this screen finishes.
     */
    private boolean isBackHome;
    /**
     * Zero means no id was supplied; replaced by the passed object's id when one is given.
     */
    private Long workId;
    /**
     * Screen width in pixels, used as both sides of the default square media area.
     */
    private int defaultMediaWidth;

    private EmojiconTextView tvContent;
    private ViewItemTitle viewItemTitle;
    private ViewDetailComment detailComment;
    private PublishExtraView plusOneView;
    private EmptyDesireView emptyDesireView;

    private MediaPlayerView playerView;

    private DynamicOperateHelper operateHelper;

    private WorkInfo workInfo;
    private View viewScroll;
    private View viewInput;
    private TextView tvInput;

    /**
     * Set only once a video has been started, so onBackPressed knows to stop it and store this
     * player.
     */
    private boolean isVideoMode;

    /**
     * Created on the thread that builds the activity and shared by every delayed playback task, so
     * removing its callbacks cancels them all at once.
     */
    private Handler handler = new Handler();
    /**
     * The delayed video start posted by playMedia while it has not run yet.
     */
    private Runnable videoStartRunnable;
    /**
     * Posted by onResume to restart a video that is not currently playing.
     */
    private Runnable playRunnable = new Runnable() {
        @Override
        public void run() {
            playerView.autoPlay(true);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_detail);

        //获取数据
        workInfo = (WorkInfo) getIntent().getSerializableExtra(KEY_SER_DYNAMIC_WORK_INFO);
        // getLongExtra returns 0 when the key is absent, which is why 0 is treated as "no id"
        // below.
        workId = getIntent().getLongExtra(KEY_DYNAMIC_WORK_ID, 0L);

        if (workInfo == null && workId == 0L) {
            throw new NullPointerException("you must set workInfo or workId first!!!");
        }

        //是否有跳转
        isBackHome = getIntent().getBooleanExtra(KEY_BOOL_DYNAMIC_BACK_HOME, false);

        // Must be read before initView, which sizes the player from it.
        defaultMediaWidth = DensityUtil.getScreenWidth(this);

        initView();

        // A passed object is shown immediately and its media started, so the network reload below
        // does not start media a second time.
        if (workInfo != null) {
            workId = workInfo.getId();
            refreshWorkInfo(workInfo, true);
        }

        //刷新数据
        loadDetail();

        //注册
        EventBus.getDefault().register(this);
    }

    /**
     * Fetches the work by workId and applies it to the UI; failures only show the server message
     * as a toast.
     */
    private void loadDetail() {
        WorkGet.Request request = new WorkGet.Request();
        request.id = workId;

        Api.load(this,
                Api.api(IWorksApi.class).get(request.sign()),
                (act, isShow) -> {
                },
                response -> {
                    // The fetched content is re-sorted before display, and media is played only
                    // when no object was shown earlier, i.e. when workInfo is still null at
                    // callback time.
                    if (BaseResponse.checkContent(response)) {
                        DynamicUtils.reSortWorkInfo(response.getContent());
                        refreshWorkInfo(response.getContent(), workInfo == null);
                    }
                },
                //保存到数据库
                response -> {
                    // A second success callback stores the content through DynamicDBUtils; the
                    // false argument passed to checkContent differs from the UI callback's call.
                    if (BaseResponse.checkContent(response, false)) {
                        DynamicDBUtils.saveWorkInfo(response.getContent());
                    }
                },
                (status, message) -> ToastWrapper.showToast(message));
    }

    /**
     * Central rebind used by start-up, the network reply and the update event; it replaces the
     * cached workInfo first so every child view reads the same object.
     */
    private void refreshWorkInfo(WorkInfo workInfo, boolean needPlayMedia) {
        this.workInfo = workInfo;

        this.viewItemTitle.updateUI(this.workInfo);
        this.detailComment.updateUI(this.workInfo);

        this.tvContent.setText(this.workInfo.getTitle());

        this.tvContent.setVisibility(TextUtils.isEmpty(this.workInfo.getTitle()) ? View.GONE : View.VISIBLE);

        // Card type "2" with type 3 and no work objects gets the empty placeholder instead of the
        // player and extra panel.
        if (TextUtils.equals(this.workInfo.getCardType(), "2")
                && this.workInfo.getType() == 3
                && (this.workInfo.getWorkObject() == null || this.workInfo.getWorkObject().isEmpty())) {
            this.emptyDesireView.setVisibility(View.VISIBLE);
            this.playerView.setVisibility(View.GONE);
            this.plusOneView.setVisibility(View.GONE);

            this.emptyDesireView.updateUI(this.workInfo);
        } else {
            this.emptyDesireView.setVisibility(View.GONE);
            this.playerView.setVisibility(View.VISIBLE);

            // Otherwise the extra panel is shown only for card types "1" and "2"; any other card
            // type hides it.
            if (TextUtils.equals(this.workInfo.getCardType(), "2")
                    || TextUtils.equals(this.workInfo.getCardType(), "1")) {
                this.plusOneView.setVisibility(View.VISIBLE);
                plusOneView.updateUI(this.workInfo);
            } else {
                this.plusOneView.setVisibility(View.GONE);
            }
        }

        //播放资源
        if (needPlayMedia) {
            playMedia();
        }
    }

    /**
     * Type 1 is played as an image sequence and type 2 as a video; any other type leaves the
     * player untouched.
     */
    private void playMedia() {
        if (this.workInfo.getType() == 1) {
            List<WorkBean> list = this.workInfo.getWorkObject();
            if (list != null && !list.isEmpty()) {
                List<String> paths = new ArrayList<>();
                for (WorkBean bean : list) {
                    paths.add(bean.getObjectUrl());
                }

                // Defaults to a square of screen width; the height is rescaled from the first
                // item's size when both are non-zero.
                int imageWidth = defaultMediaWidth;
                int imageHigh = defaultMediaWidth;

                Integer width = list.get(0).getWidth();
                Integer high = list.get(0).getHigh();

                if (high != null && width != null && !Objects.equals(high, 0) && !Objects.equals(width, 0)) {

                    // Keeps the first image's aspect ratio at full screen width; for example a
                    // 1080 px screen and a 540×720 image give ratio 2.0 and a height of 1440.
                    float ratio = defaultMediaWidth * 1.0f / width;
                    imageHigh = (int) (ratio * high);

                }

                ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
                layoutParams.width = imageWidth;
                layoutParams.height = imageHigh;
                playerView.setLayoutParams(layoutParams);

                playerView.playImages(paths, imageWidth, imageHigh);
            }
        } else if (this.workInfo.getType() == 2) {
            // Set before the list check, so it is true even if the video list is empty.
            isVideoMode = true;
            // Read now, before the delay, so the position is taken from whatever player was stored
            // before this screen replaces it below.
            MediaPlayerView videoPlayer = DynamicWrapper.getInstance().getTempVideoMediaPlayerView();
            List<WorkBean> list = this.workInfo.getWorkObject();
            if (list != null && !list.isEmpty()) {
                WorkBean bean = list.get(0);
                // The thumbnail shows during the 500 ms wait before the video starts.
                playerView.showVideoThumb(bean.getThumbnailUrl());

                videoStartRunnable = () -> {
                    videoStartRunnable = null;
                    playerView.setMute(false);
                    playerView.playVideo(bean.getObjectUrl(), true);
                    // Continues from the stored player's current playback time, or from the start
                    // when none is stored.
                    int position = 0;
                    if (videoPlayer != null) {
                        position = (int) videoPlayer.getPlayerView().getCurrentPlaybackTime();
                    }
                    playerView.getPlayerView().seekTo(position);
                    // Registers this player as the temporary one so the next screen can read its
                    // position.
                    DynamicWrapper.getInstance().setTempVideoMediaPlayerView(playerView);
                };
                handler.postDelayed(videoStartRunnable, 500);
            }
        }
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);

        titleView.setCenterTitle(RWrapper.getString(R.string.dynamic_detail));
    }

    private void initView() {
        viewItemTitle = (ViewItemTitle) findViewById(R.id.view_detail_title);

        emptyDesireView = (EmptyDesireView) findViewById(R.id.empty_desire);

        playerView = (MediaPlayerView) findViewById(R.id.dynamic_detail_player_media);
        plusOneView = (PublishExtraView) findViewById(R.id.plus_one_layout);

        tvContent = (EmojiconTextView) findViewById(R.id.tv_work_content);
        detailComment = (ViewDetailComment) findViewById(R.id.view_detail_operate);

        viewScroll = findViewById(R.id.view_scroll);
        viewInput = findViewById(R.id.view_input);
        tvInput = (TextView) findViewById(R.id.tv_send_content);

        // Starts as a square of screen width; playMedia may change the height for images.
        ViewGroup.LayoutParams layoutParams = playerView.getLayoutParams();
        layoutParams.width = defaultMediaWidth;
        layoutParams.height = defaultMediaWidth;
        playerView.setLayoutParams(layoutParams);

        // Created only after the views exist, since its results come back through the DynamicView
        // methods this activity implements.
        operateHelper = new DynamicOperateHelper(this);

        addAction();
    }

    private void addAction() {
        viewItemTitle.setMoreAction(workInfo -> {
            operateHelper.showMoreDialog(workInfo);
        });

        detailComment.setCommentAction((workInfo, view) -> {
            showInputActivity();
        });

        // A tap on the user's own comment offers deletion; a tap on anyone else's opens a reply
        // keyboard.
        detailComment.setReplayAction((workInfo, workComment, view) -> {
            if (Objects.equals(workComment.getUserId(), UserInfoManager.getInstance().userId())) {
                operateHelper.showDeleteCommentDialog(workInfo, workComment);
            } else {
                // The hint stays empty when the commenter has no nickname.
                String hint = "";
                if (!TextUtils.isEmpty(workComment.getNickName())) {
                    hint = RWrapper.getString(R.string.dynamic_reply_hint, workComment.getNickName());
                }

                // Reply drafts are cached per work and comment pair, so each comment keeps its own
                // unfinished text.
                String draft = DynamicCommentCache.getInstance().getCache(workInfo, workComment);
                draft = draft == null ? "" : draft;

                FloatEditKeyboardWrapper.Builder
                        .with(this)
                        .maxLength(500)
                        .sentFinish(true)
                        .hint(hint)
                        .draft(draft)
                        .onFloatKeyboardListener(new ScrollAnimKeyboardListener2(viewScroll, view) {
                            @Override
                            public void onSend(String content) {
                                // The draft is cleared before the reply is sent, so reopening the
                                // keyboard starts empty.
                                if (!DynamicUtils.verifyInputContent(content)) {
                                    ToastWrapper.showToast(R.string.dynamic_comment_empty);
                                } else {
                                    DynamicCommentCache.getInstance().removeCache(workInfo, workComment);
                                    operateHelper.replayComment(workInfo, workComment, content);
                                }
                            }
                        })
                        .onTextChangedAction(content -> DynamicCommentCache.getInstance().putCache(workInfo, workComment, (String) content))
                        .show();
            }
        });

        detailComment.setLikeAction(workInfo -> {
            operateHelper.like(workInfo);
        });

        viewInput.setOnClickListener(v -> {
            // ClickWrapper.canClick gates repeated taps so only some of them open the keyboard.
            if (ClickWrapper.canClick(v)) {
                showInputActivity();
            }
        });
    }

    /**
     * Opens the comment keyboard on the whole work, seeded with its cached draft.
     */
    private void showInputActivity() {
        String draft = DynamicCommentCache.getInstance().getCache(this.workInfo);
        draft = draft == null ? "" : draft;

        FloatEditKeyboardWrapper.Builder
                .with(this)
                .maxLength(500)
                .sentFinish(true)
                .draft(draft)
                .onFloatKeyboardListener(new ScrollAnimKeyboardListener(viewScroll, detailComment) {
                    @Override
                    public void onSend(String content) {
                        // Content that fails DynamicUtils.verifyInputContent only produces a
                        // toast; the draft is kept.
                        if (!DynamicUtils.verifyInputContent(content)) {
                            ToastWrapper.showToast(R.string.dynamic_comment_empty);
                        } else {
                            DynamicCommentCache.getInstance().removeCache(DynamicDetailActivity.this.workInfo);
                            operateHelper.commentWork(DynamicDetailActivity.this.workInfo, content);
                        }
                    }
                })
                .onTextChangedAction(content -> DynamicCommentCache.getInstance().putCache(workInfo, (String) content))
                .show();
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * This screen has no list, so the list-related contract methods return null.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    public BaseQuickAdapter<WorkInfo, BaseViewHolder> getAdapter() {
        return null;
    }

    /**
     * Once the work has been removed there is nothing left to show, so the screen closes.
     */
    @Override
    public void updateDataRemove(WorkInfo workInfo) {
        onBackPressed();
    }

    /**
     * Operation results refresh only the comment area; the media and header are not rebound.
     */
    @Override
    public void updateData(WorkInfo workInfo, int position) {
        this.workInfo = workInfo;
        this.detailComment.updateUI(this.workInfo);
    }

    @Override
    public void onBackPressed() {
        // The home route is opened before finishing so it is started while this screen is still
        // alive.
        if (isBackHome) {
            ARouter.getInstance().build("/app/v1/home").navigation(this);
        }

        super.onBackPressed();

        // Stops playback and stores this player so the previous screen can continue from its
        // position.
        if (isVideoMode) {
            playerView.getPlayerView().stopPlay();
            DynamicWrapper.getInstance().setTempVideoMediaPlayerView(playerView);
        }
    }

    @Override
    public void setPresenter(@NonNull DynamicContract.Presenter presenter) {

    }

    /**
     * The new intent is stored so getIntent returns it; any work object or id it carries replaces
     * the current one and the work is then reloaded by workId.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        WorkInfo newWorkInfo = (WorkInfo) intent.getSerializableExtra(KEY_SER_DYNAMIC_WORK_INFO);
        long newWorkId = intent.getLongExtra(KEY_DYNAMIC_WORK_ID, 0L);
        if (newWorkInfo != null) {
            boolean isOtherWork = !Objects.equals(newWorkInfo.getId(), workId);
            workId = newWorkInfo.getId();
            refreshWorkInfo(newWorkInfo, isOtherWork);
        } else if (newWorkId != 0L && newWorkId != workId) {
            workId = newWorkId;
            workInfo = null;
        }

        loadDetail();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts a paused video after 500 ms; removing the earlier post first keeps at most one
        // such post pending.
        if (videoStartRunnable != null) {
            handler.removeCallbacks(videoStartRunnable);
            handler.postDelayed(videoStartRunnable, 500);
        } else if (workInfo != null && this.workInfo.getType() == 2 && playerView != null && !playerView.isVideoPlaying()) {
            handler.removeCallbacks(playRunnable);
            handler.postDelayed(playRunnable, 500);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (videoStartRunnable != null) {
            handler.removeCallbacks(videoStartRunnable);
        }

        if (workInfo != null && this.workInfo.getType() == 2
                && playerView != null && playerView.isVideoPlaying()) {
            // Clears every pending task, including the delayed video start from playMedia, before
            // pausing.
            handler.removeCallbacksAndMessages(null);
            playerView.autoPlay(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the EventBus registration made in onCreate and drops any pending
        // delayed playback tasks.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Delivered on the main thread; a non-null work from the event is rebound and its media is
     * played again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventUpdateWorkInfo event) {
        WorkInfo workInfo = event.workInfo;
        if (workInfo != null) {
            refreshWorkInfo(workInfo, true);
        }
    }
}
