/*
 * Lets the user choose an avatar and enter a nickname, then saves both and logs in. The avatar
 * comes from the camera through a lazily built TakePhotoController, or from the album through
 * UgcWrapper, each cropped to a square. Both routes end in showHeader, which sets headerPath for
 * the submit step to read. Submitting runs one Rx chain: get OSS upload credentials for the phone,
 * upload the image under a key built from the user id, update the profile with that key and the
 * trimmed nickname, then log in with the phone and hashed password. On success it stores the user,
 * starts push, saves auto-login data and hands off to the home action.
 */
package com.galvafen.caltaren.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSClient;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.user.UserLogin;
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
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.LoadingWrapper;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.dialog.BottomDialogAdapter;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewUtils;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

//添加头像和昵称
public class AddHeaderActivity extends BaseActivity {
    /**
     * Intent extra key for the user id. onCreate reads it with a default of -1 and throws if that
     * default comes back.
     */
    public static final String KEY_EXTRA_USER_ID = "KeyExtraUserID";
    private XEditText xetName;
    private Button btnNext;
    private ImageView imvHeader, imvCamera;
    private View line, viewHeader;
    private TextView tvHeaderHint;
    private TakePhotoController photoController;
    /**
     * Kept so onDestroy can dispose the submit chain if the activity goes away while requests are
     * still running.
     */
    private Disposable uploadHeaderDisposable;

    /**
     * Local path of the chosen avatar. Only showHeader sets it, and only with a non-empty path;
     * checkHeader blocks submitting while it is empty.
     */
    private String headerPath;
    /**
     * Remote object key written in the upload step and read by the profile-update step that
     * follows in the same chain.
     */
    private String headerPhotoId;
    private String phone;
    private String pwd;
    private Long userId;
    /**
     * How far rootView is currently scrolled up to clear the keyboard; 0 means not scrolled, so
     * the restore branch does nothing.
     */
    private int keyboardScrollDistance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_header);
        // phone and pwd are both required; they are reused for the upload token request, the login
        // request and the saved auto-login values.
        phone = getIntent().getStringExtra("KeyCachePhone");
        pwd = getIntent().getStringExtra("KeyCachePwd");
        userId = getIntent().getLongExtra(KEY_EXTRA_USER_ID, -1);
        AssertUtils.assertNotNullString(phone, "you must input phone by KEY_CACHE_PHONE!!!");
        AssertUtils.assertNotNullString(pwd, "you must input pwd by KEY_CACHE_PHONE!!!");
        // userId unboxes here; -1 means the extra was absent, and an upload key built from it
        // would be wrong, so the activity fails fast.
        if (userId == -1) {
            throw new IllegalArgumentException("you must input user id by KEY_EXTRA_USER_ID!!!");
        }
        initView();
    }

    private void initView() {
        viewHeader = findViewById(R.id.view_header);
        imvHeader = findViewById(R.id.imv_header);
        imvCamera = findViewById(R.id.imv_camera);
        xetName = findViewById(R.id.xet_nick_name);
        line = findViewById(R.id.view_line_nick_name);
        btnNext = findViewById(R.id.btn_add_finish);
        tvHeaderHint = findViewById(R.id.tv_header_hint);
        addListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Waits 800 ms after the window gains focus before focusing the name field and showing
            // the keyboard.
            xetName.postDelayed(() -> {
                xetName.requestFocus();
                ViewUtils.showSoftInput(this, xetName, true);
            }, 800);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photoController exists only after the camera option was used once; album picks return
        // through UgcWrapper, not here, so null is expected.
        if (photoController != null) {
            photoController.onActivityResult(requestCode, resultCode, data);
        }
    }

    //检查头像是否获取到
    private boolean checkHeader() {
        if (TextUtils.isEmpty(headerPath)) {
            ToastWrapper.showToast(RWrapper.getString(R.string.account_add_header_select_hint));
            return false;
        }
        return true;
    }

    //检查名称是否获取到
    private boolean checkName() {
        // Uses trimmed text, so a name of only spaces is rejected.
        if (TextUtils.isEmpty(xetName.getTextTrimmed())) {
            ToastWrapper.showToast(R.string.account_name_hint);
            return false;
        }
        return true;
    }

    private void addListener() {
        View rootView = findViewById(R.id.view_root);
        xetName.setKeyboardListener((isActive, keyboardHeight) -> {
            // Measures the space below the finish button: screen height minus the button's top
            // minus its visible height. With screen 1920, top 1500 and height 120, that leaves
            // 300; an 800 keyboard then scrolls the root up by 500 and fades the avatar out. If
            // the space already fits, nothing scrolls.
            if (keyboardHeight > 0) {
                int[] location = new int[2];
                btnNext.getLocationOnScreen(location);
                Rect rect = new Rect();
                btnNext.getLocalVisibleRect(rect);
                int screenHeight = DensityUtil.getScreenHeight(AddHeaderActivity.this);
                int distance = screenHeight - location[1] - (rect.bottom - rect.top);
                if (distance < keyboardHeight) {
                    keyboardScrollDistance = keyboardHeight - distance;
                    if (keyboardScrollDistance > 0) {
                        rootView.scrollBy(0, keyboardScrollDistance);
                        startHeaderAnim(true);
                    }
                }
            } else if (keyboardScrollDistance != 0) {
                rootView.scrollBy(0, -keyboardScrollDistance);
                keyboardScrollDistance = 0;
                startHeaderAnim(false);
            }
        });
        xetName.setOnXFocusChangeListener((v, hasFocus) -> {
            // The divider under the name field turns blue while it has focus and gray otherwise.
            line.setBackground(RWrapper.getDrawable(hasFocus ? R.color.blue : R.color.gray_line));
        });
        btnNext.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                updateUserInfo();
            }
        });
        findViewById(R.id.view_header).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                showAddHeaderDialog();
            }
        });
    }

    //添加头像动画
    private void startHeaderAnim(boolean isShow) {
        // Fades the avatar area out while the keyboard pushes content up and back in on restore.
        // fillAfter keeps the final alpha, so the hidden header stays invisible until the reverse
        // animation runs.
        AlphaAnimation anim;
        if (isShow) {
            anim = new AlphaAnimation(1, 0);
        } else {
            anim = new AlphaAnimation(0, 1);
        }
        anim.setDuration(500);
        anim.setFillAfter(true);
        // One animation instance drives both the avatar view and its hint text, so they fade
        // together.
        viewHeader.startAnimation(anim);
        tvHeaderHint.startAnimation(anim);
    }

    private void showAddHeaderDialog() {
        List<BottomDialogAdapter.Item> dataList = new ArrayList<>();
        BottomDialogAdapter.Item item1 = () -> RWrapper.getString(R.string.take_photo);
        BottomDialogAdapter.Item item2 = () -> RWrapper.getString(R.string.album);
        dataList.add(item1);
        dataList.add(item2);
        BottomDialogAdapter adapter = new BottomDialogAdapter(this, dataList);
        // show returns a tag that the click action uses later to dismiss this same dialog.
        String dialogTag = DialogWrapper.Builder.with(this)
                .type(4)
                .adapter(adapter)
                .show();
        adapter.setViewClickAction((o, v) -> {
            BottomDialogAdapter.Item selcetItem = (BottomDialogAdapter.Item) o;
            DialogWrapper.getInstance().dismiss(dialogTag);
            // Compares by identity with the item1 lambda instance; any other item is treated as
            // the album choice.
            if (selcetItem == item1) {
                takeHeaderPhoto();
            } else {
                selectAlbum();
            }
        });
    }

    //选择相册
    private void selectAlbum() {
        // Starts from a clean config, then asks for a single square, cropped and compressed image
        // saved in the app cache.
        PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
        config.isCamera = false;
        config.isCompress = true;
        config.enableCrop = true;
        config.maxSelectNum = 1;
        config.aspect_ratio_x = 1;
        config.aspect_ratio_y = 1;
        config.isCancelFirstWhenGreatThanMax = true;
        config.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        config.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());
        UgcWrapper.Builder.with(this)
                .selectionConfig(config)
                .needEdit(false)
                .type(2)
                .resultAction(o -> {
                    // The result arrives as a plain Object and is cast to a list. Only the first
                    // entry is used; a null or empty list shows an error toast.
                    @SuppressWarnings("unchecked")
                    List<UgcResultBean> resultBeans = (List<UgcResultBean>) o;
                    if (resultBeans != null && !resultBeans.isEmpty()) {
                        UgcResultBean bean = resultBeans.get(0);
                        showHeader(bean.path);
                    } else {
                        ToastWrapper.showToast(RWrapper.getString(R.string.account_select_header_error));
                    }
                })
                .start();
    }

    //拍照
    private void takeHeaderPhoto() {
        // Built once and reused; onActivityResult forwards camera results to this controller.
        if (photoController == null) {
            photoController = new TakePhotoController(new ITakePhoto() {
                @Override
                public Activity getActivity() {
                    return AddHeaderActivity.this;
                }

                @Override
                public String outputCameraPath() {
                    return FileUtil.getCameraPath(AddHeaderActivity.this);
                }

                @Override
                public PictureSelectionConfig selectionConfig() {
                    PictureSelectionConfig config = PictureSelectionConfig.getCleanInstance();
                    config.isCamera = true;
                    config.isCompress = true;
                    config.enableCrop = true;
                    config.aspect_ratio_x = 1;
                    config.aspect_ratio_y = 1;
                    config.compressSavePath = FileUtil.getCachePath(BaseApp.getInstance());
                    config.cropSavePath = FileUtil.getCachePath(BaseApp.getInstance());
                    return config;
                }

                @Override
                public void onResult(LocalMedia media) {
                    if (media != null) {
                        // Prefers the compressed file and falls back to the original path. A null
                        // media is ignored without a message.
                        String path = media.getCompressPath();
                        if (TextUtils.isEmpty(path)) {
                            path = media.getPath();
                        }
                        showHeader(path);
                    }
                }
            });
        }
        photoController.startOpenCamera();
    }

    //显示头像
    private void showHeader(String path) {
        // An empty path shows an error and keeps any earlier headerPath.
        if (TextUtils.isEmpty(path)) {
            ToastWrapper.showToast(getString(R.string.account_add_header_error));
        } else {
            headerPath = path;
            GlideApp.with(this)
                    .load(headerPath)
                    .placeholder(RWrapper.getDrawable(R.drawable.icon_default_user_header))
                    .circleCrop()
                    .into(imvHeader);
        }
    }

    //保存用户信息
    private void updateUserInfo() {
        // The checks short-circuit, with the header first, so at most one toast appears.
        if (checkHeader() && checkName()) {
            AliUploadToken.Request requestToken = new AliUploadToken.Request();
            requestToken.phone = phone;
            // Each valid click starts a new chain and replaces the stored disposable.
            uploadHeaderDisposable = Api.api(IUploadApi.class)
                    .getToken(requestToken.sign())
                    .map(response -> {
                        AliUploadToken.Response content = response.getContent();
                        OSSClient client = OssWrapper.genOss(content.getAccessKeyId(), content.getAccessKeySecret(),
                                content.getSecurityToken(), content.getAliyun_endpoint());
                        // Builds "<userId>/user/1/<millis><suffix>". For example, user 42, millis
                        // 123456789 and suffix ".jpg" give "42/user/1/123456789.jpg". The millis
                        // part keeps repeated uploads from sharing a key.
                        String remoteDir = String.format("%d/user/%d/%d%s", userId, 1, System.currentTimeMillis(), FileUtil.getFileSuffix(headerPath));
                        // Stored in a field because the next flatMap needs the key, and this
                        // lambda returns only the upload result.
                        headerPhotoId = remoteDir;
                        return OssWrapper.uploadFile(client, content.getAliyun_bucketname(), remoteDir, headerPath);
                    })
                    .flatMap(result -> {
                        // The upload result is not inspected; the profile update always follows
                        // with the stored key and the current trimmed nickname.
                        UserUpdate.Request requestUpdate = new UserUpdate.Request();
                        requestUpdate.localPhoto = headerPhotoId;
                        requestUpdate.setUserId(userId);
                        requestUpdate.nickName = xetName.getTextTrimmed();
                        return Api.api(IUserInfoApi.class).update(requestUpdate.sign());
                    })
                    .flatMap(response -> {
                        // A failed update throws, which skips login and routes the chain to the
                        // error consumer below.
                        if (!BaseResponse.checkContent(response)) {
                            throw new IllegalStateException(response != null ? response.getMessage() : getString(R.string.account_add_header_error));
                        }
                        //账号密码登录
                        UserLogin.Request request = new UserLogin.Request();
                        request.phone = phone;
                        // The password is sent as its MD5 hash; the same hash is saved for
                        // auto-login in saveUserInfo.
                        request.password = MD5Util.getMD5String(pwd);
                        return Api.api(IUserInfoApi.class).login(request.sign());
                    })
                    .compose(SchedulerUtils.ioToMain())
                    .doOnSubscribe(disposable -> LoadingWrapper.getInstance().show(AddHeaderActivity.this, getString(R.string.account_header_uploading), true))
                    .doOnTerminate(() -> LoadingWrapper.getInstance().dismiss())
                    .subscribe(response -> {
                        // A login response that fails checkContent shows its message and leaves
                        // the user on this screen to retry.
                        if (BaseResponse.checkContent(response)) {
                            UserInfo userInfo = response.getContent();
                            saveUserInfo(userInfo);
                        } else {
                            ToastWrapper.showToast(response != null ? response.getMessage() : getString(R.string.account_add_header_error));
                        }
                    }, e -> {
                        // Any exception from the token, upload, update or login step ends here,
                        // and its message is shown in the toast.
                        ToastWrapper.showToast(RWrapper.getString(R.string.account_load_fail, e.getMessage()));
                        e.printStackTrace();
                    });
        }
    }

    //保存用户信息，开启push，开启应用
    private void saveUserInfo(UserInfo userInfo) {
        // Stores the logged-in user before starting push and saving the auto-login phone and
        // password hash, then moves on.
        UserInfoManager.getInstance().inject(userInfo);
        AccountWrapper.getInstance().startPush();
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPhone", phone);
        PreWrapper.putString("galvafen_sp", "KeyAutoLoginPwd", MD5Util.getMD5String(pwd));
        enterHome();
    }

    //进入主页
    private void enterHome() {
        // Uses a registered login-success action if there is one, otherwise the default home
        // action; this activity finishes either way.
        OnNextAction<Boolean> action = AccountWrapper.getInstance().getLoginSuccessAction();
        if (action == null) {
            action = AccountWrapper.getInstance().defaultHomeAction();
        }
        ActionUtils.next(action, true);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and passes false to hide the keyboard for the name
        // field.
        ViewUtils.showSoftInputImplicitly(this, xetName, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending chain, so its callbacks do not reach a destroyed activity.
        if (uploadHeaderDisposable != null && !uploadHeaderDisposable.isDisposed()) {
            uploadHeaderDisposable.dispose();
        }
    }
}
