/*
 * Lets a signed-in user write a feedback comment, add optional contact details and attach picked
 * media, then submit it. Picker results are appended to resultBeans, and updateData rebuilds the
 * grid from that list, adding the ADD tile while more may be picked. On submit with attachments,
 * an upload token is fetched, each file is uploaded under a generated path, and the paths are
 * joined with semicolons and sent with the text. Without attachments only the text request is
 * sent. The subscription is kept so onDestroy can cancel a request that is still running.
 */
package com.galvafen.caltaren.account;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.galvafen.caltaren.account.adapter.FeedbackAlbumAdapter;
import com.galvafen.caltaren.api.IFeedbackApi;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.feedback.Feedback;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.network.utils.SchedulerUtils;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.ugc.player.PlayerWrapperActivity;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.GridSpacingItemDecoration;
import com.galvafen.caltaren.views.LoadingWrapper;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class AccountFeedbackActivity extends BaseActivity {

    /**
     * Gap between grid cells in dp, converted to pixels in initData.
     */
    private static final int DEFAULT_SPACE_DIP = 8;

    private View rootView;
    private ImageView copyqqView;
    private TextView qqHintView;
    private XEditText commitView;
    private XEditText contactView;
    private RecyclerView albumView;
    private FeedbackAlbumAdapter albumAdapter;

    /**
     * Holds the running submit so onDestroy can dispose it.
     */
    private Disposable disposable;

    /**
     * Serves as the grid column count and as the attachment cap in addPhoto and updateData.
     */
    private static final int MAX_FEEDBACK_ALBUM_NUM = 3;

    /**
     * Picked media in pick order. It feeds the grid, the preview and the upload. The grid gets a
     * copy, so the ADD tile never enters this list.
     */
    private List<UgcResultBean> resultBeans = new ArrayList<>();

    /**
     * initView must run before initData, which uses the views. addListener must come last because
     * it uses albumAdapter, which initData creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_feedback);
        initView();
        initData();
        addListener();
    }

    private void initView() {
        rootView = findViewById(R.id.nsv_root);
        copyqqView = findViewById(R.id.iv_copy_qq);
        qqHintView = findViewById(R.id.tv_qq_hint);
        commitView = findViewById(R.id.et_commit);
        albumView = findViewById(R.id.rv_album);
        contactView = findViewById(R.id.et_contact);
    }

    private void initData() {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(RWrapper.getString(R.string.account_feedback_hint2));
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(RWrapper.getColor(R.color.text_color));
        // Colors characters 4 through 8 of the hint. setSpan throws if the string is shorter than
        // 9 characters.
        stringBuilder.setSpan(colorSpan, 4, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        qqHintView.setText(stringBuilder);

        albumAdapter = new FeedbackAlbumAdapter();
        albumView.setLayoutManager(new GridLayoutManager(this, MAX_FEEDBACK_ALBUM_NUM));
        albumView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dp2px(DEFAULT_SPACE_DIP), true));
        albumView.setAdapter(albumAdapter);
        // The list is still empty here, so the grid shows only the ADD tile.
        updateData();
    }

    /**
     * Each time the window gains focus, focus and the keyboard go to the comment box after 500 ms,
     * once the window is ready for input.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            commitView.postDelayed(() -> {
                commitView.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, commitView, true);
            }, 500);
        }
    }

    private void addListener() {
        // Copies the contact string from resources to the clipboard and confirms with a toast.
        copyqqView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("FeedbackQQ", RWrapper.getString(R.string.account_feedback_qq));
                cm.setPrimaryClip(mClipData);
                ToastWrapper.showToast(RWrapper.getString(R.string.account_copy_success));
            }
        });

        // Objects.equals against the shared ADD instance picks out the add tile, which opens the
        // picker. Any other tile opens the preview.
        albumAdapter.setOnClickAction(new OnViewNextAction() {
            @Override
            public void onNext(Object object, View extra) {
                UgcResultBean resultBean = (UgcResultBean) object;
                if (Objects.equals(FeedbackAlbumAdapter.ADD, resultBean)) {
                    addPhoto();
                    return;
                }

                openPreview(resultBean);
            }
        });

        albumAdapter.setDeleteAction(new OnNextAction() {
            @Override
            public void onNext(Object object) {
                UgcResultBean resultBean = (UgcResultBean) object;

                // When the only item is a video, the list is cleared and the grid refreshed.
                if (isSingleVideo()) {
                    resultBeans.clear();
                    updateData();
                    return;
                }

                // Otherwise only the tapped bean is removed and the grid is rebuilt.
                deletePhotoBean(resultBean);
            }
        });
    }


    /**
     * Passes every attachment path and the index of the tapped one, so tapping the second of three
     * starts playback at 1. If no bean matches, the index stays 0. If several beans are equal, the
     * last match wins.
     */
    private void openPreview(UgcResultBean b) {
        Intent intent = new Intent(this, PlayerWrapperActivity.class);
        ArrayList<String> paths = new ArrayList<>();
        int playIndex = 0;
        for (int i = 0, size = resultBeans.size(); i < size; i++) {
            UgcResultBean resultBean = resultBeans.get(i);
            paths.add(resultBean.path);
            if (Objects.equals(resultBean, b)) {
                playIndex = i;
            }
        }
        intent.putStringArrayListExtra("KeyPlayPaths", paths);
        intent.putExtra("KeyPlayIndex", playIndex);
        ActWrapper.startActivity(this, intent);
    }

    /**
     * Configures the picker to compress and crop to a 1:1 ratio, with both outputs saved in the
     * app cache directory. Camera capture is turned off.
     */
    private void addPhoto() {
        PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
        config.isCamera = false;
        config.isCompress = true;
        config.enableCrop = true;
        config.maxSelectNum = 1;
        config.aspect_ratio_x = 1;
        config.aspect_ratio_y = 1;
        // This value replaces the maxSelectNum set above. With 2 items already selected it gives
        // 1. With 3 or more the result is 0 or less, which is raised to 1.
        int maxNum = MAX_FEEDBACK_ALBUM_NUM - albumAdapter.selectAlbums().size();
        config.maxSelectNum = maxNum <= 0 ? 1 : maxNum;
        config.isCancelFirstWhenGreatThanMax = false;
        config.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        config.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        config.mimeType = albumAdapter.selectAlbums().isEmpty() ? 0 : 1;
        UgcWrapper.Builder.with(this)
                .selectionConfig(config)
                .needEdit(false)
                .type(2)
                .resultAction(new OnNextAction() {
                    @Override
                    public void onNext(Object object) {
                        // A null result leaves the list unchanged. Otherwise the picked items are
                        // appended and the grid is refreshed.
                        List<UgcResultBean> resultList = (List<UgcResultBean>) object;
                        if (resultList != null) {
                            resultBeans.addAll(resultList);
                            updateData();
                        }
                    }
                })
                .start();
    }

    /**
     * Builds the grid list as a copy of resultBeans plus the ADD tile when another pick is
     * allowed. Two photos give [p1, p2, ADD]. Three photos give [p1, p2, p3]. A video in the first
     * slot gives no ADD tile.
     */
    private void updateData() {
        List<UgcResultBean> addData = new ArrayList<>(resultBeans);
        if (resultBeans == null || resultBeans.isEmpty()) {
            addData.add(FeedbackAlbumAdapter.ADD);
        } else {
            if (!(resultBeans.get(0).isVideo) && resultBeans.size() < MAX_FEEDBACK_ALBUM_NUM) {
                addData.add(FeedbackAlbumAdapter.ADD);
            }
        }
        albumAdapter.setNewData(addData);
    }


    /**
     * Only true when the list holds exactly one item and it is a video. The delete handler then
     * clears the list.
     */
    private boolean isSingleVideo() {
        return resultBeans != null && resultBeans.size() == 1 && resultBeans.get(0).isVideo;
    }

    /**
     * Chooses request type 2 in getFeedbackObservable when any attachment is a video.
     */
    private boolean hasVideo() {
        for (UgcResultBean bean : resultBeans) {
            if (bean.isVideo) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Removes only the first equal bean, then rebuilds the grid.
     */
    private void deletePhotoBean(UgcResultBean b) {
        for (Iterator<UgcResultBean> it = resultBeans.iterator(); it.hasNext(); ) {
            UgcResultBean bean = it.next();
            if (Objects.equals(b, bean)) {
                it.remove();
                break;
            }
        }
        updateData();
    }

    /**
     * Runs only after checkInput passes, and hides the keyboard before the request starts.
     */
    private void feedback() {
        if (checkInput()) {
            ViewUtils.showSoftInputImplicitly(this, commitView, false);
            Observable<Feedback.Response> observable;
            if (!resultBeans.isEmpty()) {
                AliUploadToken.Request tokenRequest = new AliUploadToken.Request();
                UserInfo userInfo = UserInfoManager.getInstance().userInfo();
                // The token request is signed with the current user's phone.
                tokenRequest.phone = userInfo.getPhone();
                observable = Api.api(IUploadApi.class)
                        .getToken(tokenRequest.sign())
                        .map(response -> {
                            StringBuilder uploadPaths = new StringBuilder();
                            for (UgcResultBean resultBean : resultBeans) {
                                // Builds a new OSS client from the same token for each file and
                                // uploads the file inside the map step. The upload result is not
                                // checked.
                                AliUploadToken.Response uploadKeyInfo = response.getContent();
                                OSSClient oss = OssWrapper.genOss(uploadKeyInfo.getAccessKeyId(),
                                        uploadKeyInfo.getAccessKeySecret(),
                                        uploadKeyInfo.getSecurityToken(),
                                        uploadKeyInfo.getAliyun_endpoint());
                                // Gives a path such as "42/user/1/1000.jpg" for user 42, time 1000
                                // and a ".jpg" file.
                                String uploadPath = String.format(AccountConstants.OSS_HEADER_FILE_ID,
                                        userInfo.getId(), 1, System.currentTimeMillis(), FileUtil.getFileSuffix(resultBean.path));
                                uploadPaths.append(uploadPath).append(";");
                                OssWrapper.uploadFile(oss, uploadKeyInfo.getAliyun_bucketname(), uploadPath, resultBean.path);
                            }
                            // Drops the trailing separator, so "a.jpg;b.jpg;" becomes
                            // "a.jpg;b.jpg".
                            if (uploadPaths.length() > 0) {
                                uploadPaths.setLength(uploadPaths.length() - 1);
                            }

                            return uploadPaths.toString();
                        })
                        .flatMap(s -> getFeedbackObservable(s));
            } else {
                // Without attachments, the feedback request is sent directly with no token or
                // upload.
                observable = getFeedbackObservable(null);
            }
            // A loading dialog shows on subscribe, and doOnTerminate dismisses it after both
            // success and error. On a good status the screen shows a toast and finishes. Otherwise
            // it shows the server message, or a generic error when the response is null.
            disposable = observable
                    .compose(SchedulerUtils.ioToMain())
                    .doOnSubscribe(disposable -> LoadingWrapper.getInstance().show(this, RWrapper.getString(R.string.account_feedback_uploading), true))
                    .doOnTerminate(() -> LoadingWrapper.getInstance().dismiss())
                    .subscribe(response -> {
                        if (BaseResponse.checkStatus(response)) {
                            ToastWrapper.showToast(R.string.account_feedback_success);
                            finish();
                        } else {
                            ToastWrapper.showToast(response != null ? response.getMessage() : RWrapper.getString(R.string.account_feedback_upload_error));
                        }
                    }, throwable -> {
                        ToastWrapper.showToast(RWrapper.getString(R.string.account_feedback_upload_error, throwable.getMessage()));
                        throwable.printStackTrace();
                    });
        }
    }

    /**
     * attrUrl stays unset when there are no paths. type is 0 without paths, 2 if any attachment is
     * a video, and 1 for photos only.
     */
    private Observable<Feedback.Response> getFeedbackObservable(String path) {
        Feedback.Request request = new Feedback.Request();
        if (!TextUtils.isEmpty(path)) {
            request.attrUrl = path;
        }
        request.comment = commitView.getTextTrimmed();
        request.contactInformation = contactView.getTextTrimmed();
        if (TextUtils.isEmpty(path)) {
            request.type = 0;
        } else if (hasVideo()){
            request.type = 2;
        } else {
            request.type = 1;
        }
        return Api.api(IFeedbackApi.class)
                .save(request.sign());
    }

    /**
     * Requires user info and a non-blank comment. The contact field is optional.
     */
    private boolean checkInput() {
        if (UserInfoManager.getInstance().userInfo() == null) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_userinfo_exception));
            return false;
        }

        if (TextUtils.isEmpty(commitView.getTextTrimmed())) {
            ToastWrapper.showToast(R.string.account_input_advice);
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the keyboard after the default back handling.
        ViewUtils.showSoftInputImplicitly(this, commitView, false);
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.account_feedback));
        titleView.setRightText(RWrapper.getString(R.string.account_feedback_commit));
        titleView.setRightTextColor(RWrapper.getColor(R.color.blue));
        // The right title text submits the feedback, subject to ClickWrapper.canClick.
        titleView.setOnRightClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                feedback();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any submit still in flight so its callbacks do not reach a destroyed screen.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
