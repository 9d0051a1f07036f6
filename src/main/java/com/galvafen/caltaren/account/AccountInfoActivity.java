/*
 * Edits the signed-in user's avatar, nickname and gender, then saves them to the server. The
 * current profile is read from UserInfoManager on create; the modify fields start from it and
 * change as the user types, picks a gender, or picks an album image or camera shot. When the title
 * bar's right button is pressed, updateInfo builds one observable chain: if a new image was
 * chosen, it fetches an upload token, uploads the file to OSS under a key stored in iconUploadId,
 * and then sends the profile update. A successful response is injected back into UserInfoManager
 * before the screen finishes.
 */
package com.galvafen.caltaren.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.sdk.android.oss.OSSClient;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.account.views.ChooseGenderView;
import com.galvafen.caltaren.account.views.FirstTouchEditText;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.user.UserUpdate;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.network.utils.SchedulerUtils;
import com.galvafen.caltaren.photo.bean.LocalMedia;
import com.galvafen.caltaren.photo.config.PictureSelectionConfig;
import com.galvafen.caltaren.photo.take.ITakePhoto;
import com.galvafen.caltaren.photo.take.TakePhotoController;
import com.galvafen.caltaren.ugc.UgcWrapper;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.views.CircleImageView;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.LoadingWrapper;
import com.galvafen.caltaren.views.dialog.BottomDialogAdapter;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/account/v1/user_info")
public class AccountInfoActivity extends BaseActivity {
    /**
     * Upper bound on the nickname's length in chars, enforced by the input filter built in
     * initListener.
     */
    private static final int MAX_INPUT_LENGTH = 16;
    private CircleImageView headerView;
    private FirstTouchEditText nickNameView;
    private ConstraintLayout sexLayout;
    private TextView sexView;

    private ITitleView titleView;

    private TakePhotoController photoController;
    private String genderDialogUuid;

    /**
     * Local path of the newly chosen avatar image; empty means the avatar is unchanged and no
     * upload happens.
     */
    private String modifyIcon;
    private String modifyNickName;
    /**
     * Gender code: 0 when the profile has none, 1 and 2 for the two choices showSex can display.
     */
    private int modifyGender;
    /**
     * OSS object key of the uploaded avatar; it is only set inside the upload step of updateInfo,
     * so getUpdateInfoObservable sends it instead of the old photo id.
     */
    private String iconUploadId;
    private UserInfo userInfo;
    /**
     * Subscription of the save request, held so onDestroy can cancel it.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        initView();
        // Listeners are attached only when a profile was loaded; otherwise the screen stays inert
        // after the toast.
        if (initData())
            initListener();
    }

    private void initView() {
        headerView = findViewById(R.id.circle_imv_header);
        nickNameView = findViewById(R.id.et_nickname);
        sexLayout = findViewById(R.id.cl_sex);
        sexView = findViewById(R.id.tv_sex);
    }

    private boolean initData() {
        userInfo = UserInfoManager.getInstance().userInfo();
        if (userInfo == null) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_userinfo_exception));
            return false;
        }
        modifyNickName = userInfo.getNickName();
        // Gender is a nullable boxed value, so the null check keeps modifyGender at 0 instead of
        // unboxing null.
        if (userInfo.getGender() != null)
            modifyGender = userInfo.getGender();
        LogWrapper.i(AccountInfoActivity.class.getSimpleName(), userInfo.getLocalPhoto() + ";" + userInfo.getLocalPhotoId());
        showHeaderIcon(userInfo.getLocalPhoto());
        showNickName(modifyNickName);
        showSex(modifyGender);
        return true;
    }

    private void initListener() {
        if (userInfo == null)
            return;

        headerView.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                ViewUtils.showSoftInput(this, nickNameView, false);
                showAddHeaderDialog();
            }
        });

        nickNameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                modifyNickName = editable.toString().trim();
            }
        });

        // Rejects a whole insertion by returning an empty string when the existing text, less the
        // range being replaced, plus the inserted text exceeds MAX_INPUT_LENGTH. For example, 14
        // chars present plus 3 typed gives 17 > 16, so nothing is inserted and a toast appears. An
        // empty source (a deletion) passes through unchanged.
        nickNameView.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String str;
            String oldStr = source.toString();
            String destStr = dest.toString();
            if (TextUtils.isEmpty(oldStr)) {
                str = "";
            } else if (destStr.length() - (dend - dstart) + oldStr.length() > MAX_INPUT_LENGTH) {
                ToastWrapper.showToast("昵称过长");
                str = "";
            } else {
                str = oldStr;
            }
            return str;
        }});

        // On the first touch of the field, moves the cursor to the end of the current nickname
        // before the keyboard is shown.
        nickNameView.setFirstTouchAction(info -> {
            nickNameView.setSelection(nickNameView.getText().toString().length());
            ViewUtils.showSoftInputImplicitly(this, nickNameView, true);
        });

        sexLayout.setOnClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                ViewUtils.showSoftInput(this, nickNameView, false);
                showGenderChooseDialog();
            }
        });
    }

    /**
     * 检查存储按钮状态
     *
     * @return 保存按钮是否可用
     */
    private boolean checkSaveButtonStatus() {
        // Returns true only when the title bar has been set up and the trimmed nickname is not
        // empty; an empty nickname also shows a toast.
        if (titleView != null) {
            if (TextUtils.isEmpty(modifyNickName)) {
                ToastWrapper.showToast(RWrapper.getString(R.string.account_invalid_nickname));
            } else {
                return true;
            }
        }
        return false;
    }

    private void showHeaderIcon(String iconPath) {
        // Loads from a local path or URL with a default avatar as placeholder, cropped to a
        // circle; a null path leaves the placeholder shown.
        GlideApp.with(this)
                .load(iconPath)
                .placeholder(RWrapper.getDrawable(R.drawable.icon_default_user_header))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .circleCrop()
                .into(headerView);
    }

    private void showNickName(String nickName) {
        if (nickName != null)
            nickNameView.setText(nickName);
    }

    private void showSex(int sex) {
        // Any value below 1 shows the undefined text; values above 2 leave the current text
        // unchanged.
        if (sex < 1) {
            sexView.setText(RWrapper.getString(R.string.account_sex_undefine));
        } else if (sex == 1) {
            sexView.setText(RWrapper.getString(R.string.account_sex_man));
        } else if (sex == 2) {
            sexView.setText(RWrapper.getString(R.string.account_sex_woman));
        }
    }

    private void showAddHeaderDialog() {
        List<BottomDialogAdapter.Item> items = new ArrayList<>();
        BottomDialogAdapter.Item takePhotoItem = () -> RWrapper.getString(R.string.take_photo);
        BottomDialogAdapter.Item selectAlbumItem = () -> RWrapper.getString(R.string.album);
        items.add(takePhotoItem);
        items.add(selectAlbumItem);

        BottomDialogAdapter dialogAdapter = new BottomDialogAdapter(this, items);
        // The returned id is captured by the click handler below so it can dismiss this exact
        // dialog.
        String dialogId = DialogWrapper.Builder.with(this).type(4).adapter(dialogAdapter).show();
        dialogAdapter.setViewClickAction((o, view) -> {
            BottomDialogAdapter.Item currentItem = (BottomDialogAdapter.Item) o;
            DialogWrapper.getInstance().dismiss(dialogId);
            // Items are compared by identity with the lambda instance created above, so any item
            // other than the photo one opens the album.
            if (currentItem == takePhotoItem) {
                takeHeaderPhoto();
            } else {
                selectAlbum();
            }
        });
    }

    private void selectAlbum() {
        // Single image, square crop, with compressed and cropped output written to the app cache
        // path.
        PictureSelectionConfig selectionConfig = PictureSelectionConfig.getCleanInstance();
        selectionConfig.isCamera = false;
        selectionConfig.isCompress = true;
        selectionConfig.enableCrop = true;
        selectionConfig.maxSelectNum = 1;
        selectionConfig.aspect_ratio_x = 1;
        selectionConfig.aspect_ratio_y = 1;
        selectionConfig.isCancelFirstWhenGreatThanMax = true;
        selectionConfig.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        selectionConfig.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());

        UgcWrapper.Builder.with(this)
                .selectionConfig(selectionConfig)
                .needEdit(false)
                .type(2)
                .resultAction(any -> {
                    // The result arrives untyped and is cast to a list; only the first entry is
                    // used because at most one image can be selected.
                    List<UgcResultBean> medias = (List<UgcResultBean>) any;
                    if (medias == null || medias.isEmpty()) {
                        ToastWrapper.showToast(RWrapper.getString(R.string.account_select_header_error));
                    } else {
                        UgcResultBean media = medias.get(0);
                        modifyIcon = media.path;
                        if (TextUtils.isEmpty(modifyIcon)) {
                            ToastWrapper.showToast(RWrapper.getString(R.string.account_add_header_error));
                        } else {
                            showHeaderIcon(modifyIcon);
                        }
                    }
                }).start();
    }

    private void takeHeaderPhoto() {
        // The controller is created once and reused for later taps, so onActivityResult always
        // forwards to the same instance.
        if (photoController == null) {
            photoController = new TakePhotoController(new ITakePhoto() {
                @Override
                public Activity getActivity() {
                    return AccountInfoActivity.this;
                }

                @Override
                public String outputCameraPath() {
                    return FileUtil.getCameraPath(AccountInfoActivity.this);
                }

                @Override
                public PictureSelectionConfig selectionConfig() {
                    PictureSelectionConfig selectionConfig = PictureSelectionConfig.getCleanInstance();
                    selectionConfig.isCamera = true;
                    selectionConfig.isCompress = true;
                    selectionConfig.enableCrop = true;
                    selectionConfig.aspect_ratio_x = 1;
                    selectionConfig.aspect_ratio_y = 1;
                    selectionConfig.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
                    selectionConfig.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());
                    return selectionConfig;
                }

                @Override
                public void onResult(LocalMedia local) {
                    if (local == null) {
                        ToastWrapper.showToast(RWrapper.getString(R.string.account_camera_header_error));
                    } else {
                        // Prefers the compressed file and falls back to the original capture path
                        // when no compressed path was produced.
                        modifyIcon = local.getCompressPath();
                        if (TextUtils.isEmpty(modifyIcon)) {
                            modifyIcon = local.getPath();
                        }
                        if (TextUtils.isEmpty(modifyIcon)) {
                            ToastWrapper.showToast(RWrapper.getString(R.string.account_camera_header_error));
                        } else {
                            showHeaderIcon(modifyIcon);
                        }
                    }
                }
            });
        }
        photoController.startOpenCamera();
    }

    private void showGenderChooseDialog() {
        // The dialog starts with the current modifyGender preselected; a choice dismisses the
        // dialog through genderDialogUuid, stores the code and updates the label.
        ChooseGenderView chooseGenderView = new ChooseGenderView(this, modifyGender, o -> {
            int currentGender = (int) o;
            DialogWrapper.getInstance().dismiss(genderDialogUuid);
            modifyGender = currentGender;
            showSex(modifyGender);
        });
        genderDialogUuid = DialogWrapper.Builder.with(this)
                .customView(chooseGenderView)
                .clickView(sexView)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results come back to this activity, so they must be forwarded for
        // TakePhotoController to deliver onResult.
        if (photoController != null) {
            photoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        this.titleView = titleView;
        titleView.setCenterTitle(RWrapper.getString(R.string.account_setting));
        titleView.setRightText(RWrapper.getString(R.string.account_save));
        titleView.setRightTextColor(RWrapper.getColor(R.color.blue));
        titleView.setOnLeftClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                ViewUtils.showSoftInput(this, nickNameView, false);
                onBackPressed();
            }
        });
        titleView.setOnRightClickListener(view -> {
            if (ClickWrapper.canClick(view)) {
                // The save button does nothing without a loaded profile or with an empty nickname.
                if (userInfo == null || !checkSaveButtonStatus())
                    return;

                ViewUtils.showSoftInput(this, nickNameView, false);
                updateInfo();
            }
        });
    }

    private void updateInfo() {
        Observable<UserUpdate.Response> loginObservable;
        // A new avatar requires the token, upload and update steps in sequence; without one, only
        // the update request is sent.
        if (!TextUtils.isEmpty(modifyIcon)) {
            AliUploadToken.Request tokenRequest = new AliUploadToken.Request();
            tokenRequest.phone = userInfo.getPhone();
            loginObservable =
                    Api.api(IUploadApi.class)
                            .getToken(tokenRequest.sign())
                            .map(response -> {
                                AliUploadToken.Response tokenInfo = response.getContent();
                                // Builds an OSS client from the temporary credentials and endpoint
                                // returned with the token.
                                OSSClient client = OssWrapper.genOss(tokenInfo.getAccessKeyId()
                                        , tokenInfo.getAccessKeySecret()
                                        , tokenInfo.getSecurityToken()
                                        , tokenInfo.getAliyun_endpoint());
                                // Key layout is user id, the literal "user", the number 1, the
                                // current millis and the file suffix. For example, user id 42 at
                                // millis 123456 with suffix .jpg gives 42/user/1/123456.jpg.
                                iconUploadId = String.format("%d/user/%d/%d%s"
                                        , userInfo.getId()
                                        , 1
                                        , System.currentTimeMillis()
                                        , FileUtil.getFileSuffix(modifyIcon));
                                // The upload runs inside map on the io thread, and the update
                                // request is only built afterwards in flatMap, which is what lets
                                // it read the freshly set iconUploadId.
                                return OssWrapper.uploadFile(client
                                        , tokenInfo.getAliyun_bucketname()
                                        , iconUploadId
                                        , modifyIcon);
                            })
                            .flatMap(result -> getUpdateInfoObservable());
        } else {
            loginObservable = getUpdateInfoObservable();
        }
        // Work runs on the io scheduler with results delivered on the main thread; the loading
        // dialog is shown on subscribe and dismissed on both success and error through
        // doOnTerminate.
        disposable = loginObservable.compose(SchedulerUtils.ioToMain())
                .doOnSubscribe(disposable -> LoadingWrapper.getInstance().show(this,
                        RWrapper.getString(R.string.account_update_info), true))
                .doOnTerminate(() -> LoadingWrapper.getInstance().dismiss())
                .subscribe(response -> {
                    // On valid content the returned profile replaces the cached one,
                    // AccountWrapper refreshes, and the screen closes; otherwise the server
                    // message is shown, or a generic error when the response is null.
                    if (BaseResponse.checkContent(response)) {
                        UserInfoManager.getInstance().inject(response.getContent());
                        AccountWrapper.getInstance().refreshUserInfo();
                        finish();
                    } else {
                        ToastWrapper.showToast(response != null ? response.getMessage()
                                : RWrapper.getString(R.string.account_update_info_error));
                    }
                }, throwable -> {
                    // The error string resource is formatted with the throwable's message.
                    ToastWrapper.showToast(RWrapper.getString(R.string.account_update_info_error, throwable.getMessage()));
                    throwable.printStackTrace();
                });
    }

    private Observable<UserUpdate.Response> getUpdateInfoObservable() {
        UserUpdate.Request updateRequest = new UserUpdate.Request();
        // Sends the new OSS key when an upload happened in this save; otherwise it resends the
        // existing photo id so the avatar is kept.
        if (!TextUtils.isEmpty(iconUploadId)) {
            updateRequest.localPhoto = iconUploadId;
        } else {
            updateRequest.localPhoto = userInfo.getLocalPhotoId();
        }
        if (!TextUtils.isEmpty(modifyNickName)) {
            updateRequest.nickName = modifyNickName;
        }
        // Gender is only included when one has been chosen (code 1 or above); 0 leaves the field
        // unset in the request.
        if (modifyGender >= 1) {
            updateRequest.gender = modifyGender;
        }
        // Fields this screen does not edit are copied from the cached profile and sent along with
        // the edited ones.
        updateRequest.descriptions = userInfo.getDescriptions();
        updateRequest.email = userInfo.getEmail();
        updateRequest.userName = userInfo.getUserName();
        return Api.api(IUserInfoApi.class)
                .update(updateRequest.sign());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // A touch released on an area that no child view consumed calls
            // ViewUtils.showSoftInput with false for the nickname field, the same call made before
            // every dialog and before saving.
            case MotionEvent.ACTION_UP:
                ViewUtils.showSoftInput(this, nickNameView, false);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished save so its callbacks cannot touch the finished activity or its
        // views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
