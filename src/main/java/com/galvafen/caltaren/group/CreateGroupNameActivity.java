/*
 * Second step of group creation: the user names a group whose type was chosen earlier and arrives
 * as a serialized GroupTypeInfo extra. The type supplies the fixed suffix, default hint, header
 * icon and type id, and the suffix also shortens the allowed name length. A keyboard listener
 * shifts the whole layout up when the keyboard would cover the next button, fading the header out,
 * and shifts it back by the same stored distance when the keyboard hides. On confirm, the typed
 * name plus suffix, type id and sync choice are sent, and a successful response opens
 * GroupSuccessActivity with both the type and the new group.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.ActStackHelper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.DensityUtil;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupAdd;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.utils.AssertUtils;
import com.galvafen.caltaren.views.GlideApp;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.Arrays;

/**
 * 填写一个名字
 */
public class CreateGroupNameActivity extends BaseActivity {
    private XEditText xetGroupName;
    private ImageView imvGroupHeader;
    private TextView tvSuffix;
    private Button btnNext;

    private View line;
    private CheckBox cbSync;

    /**
     * Starts true, so the sync option is on unless the user toggles it; it decides
     * whetherSyncWorks in the request.
     */
    private boolean isSync = true;
    private GroupTypeInfo groupTypeInfo;
    /**
     * Holds how far the root was scrolled when the keyboard appeared, so hiding can undo exactly
     * that amount; zero means no shift is active.
     */
    private int keyboardScrollDistance;//键盘滚动距离

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_name);

        // 获取从前面传递过来的groupType
        groupTypeInfo = (GroupTypeInfo) getIntent().getSerializableExtra(GroupConstant.KEY_CACHE_GROUP_TYPE);
        // Every later step reads the suffix, hint, icon and id from this object, so opening the
        // screen without it is stopped here.
        AssertUtils.assertNotNullParams(groupTypeInfo, "you must set group type info by KEY_CACHE_GROUP_TYPE!!!");

        // The screen is pushed onto ActStackHelper before the views are set up.
        ActStackHelper.getInstance().push(this);
        initView();
        initValue();
    }

    // 初始化值
    private void initValue() {
        tvSuffix.setText(groupTypeInfo.getSuffix());
        // The type's default title is shown only as a hint; the request is built from the typed
        // text alone.
        xetGroupName.setHint(groupTypeInfo.getDefaultTitle());

        GlideApp.with(this)
                .load(groupTypeInfo.getIconUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(RWrapper.getDrawable(R.drawable.circle_image_place_holder))
                .into(imvGroupHeader);
    }

    private void initView() {
        imvGroupHeader = findViewById(R.id.imv_group_header);
        xetGroupName = findViewById(R.id.xet_group_name);
        tvSuffix = findViewById(R.id.tv_suffix);
        line = findViewById(R.id.view_line_group_name);
        cbSync = findViewById(R.id.cb_sync);
        btnNext = findViewById(R.id.btn_create_invite);

        // 设置可输入的最大字符数大小
        int maxLength = GroupConstant.KEY_MAX_GROUP_NAME_LENGTH;
        // The suffix is appended to the name on submit, so its length is taken off the limit of
        // 16. Example: a 2-character suffix leaves 14; a suffix of 16 or more gives 0 or less, and
        // the fallback below sets 6.
        if (!TextUtils.isEmpty(groupTypeInfo.getSuffix())) {
            maxLength -= groupTypeInfo.getSuffix().length();
        }
        maxLength = maxLength > 0 ? maxLength : 6;
        xetGroupName.setMaxEms(maxLength);
        InputFilter[] filters = Arrays.copyOf(xetGroupName.getFilters(), xetGroupName.getFilters().length + 1);
        filters[filters.length - 1] = new InputFilter.LengthFilter(maxLength);
        xetGroupName.setFilters(filters);
        addListener();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs every time the window regains focus, not only on first show, so returning to
        // this screen re-focuses the field and reopens the keyboard after 800 ms.
        if (hasFocus) {
            // 延迟获取焦点并弹出软键盘
            xetGroupName.postDelayed(() -> {
                xetGroupName.requestFocus();
                ViewUtils.showSoftInputImplicitly(this, xetGroupName, true);
            }, 800);
        }
    }

    private void addListener() {

        final View rootView = findViewById(R.id.view_root);
        // 本地监听输入法软键盘弹出/隐藏
        // 键盘弹起，头像隐藏
        XEditText.KeyboardLayoutListener listener = (isActive, keyboardHeight) -> {
            // A positive height means the keyboard is showing; zero or less is treated as hidden.
            if (keyboardHeight > 0) {
                int[] location = new int[2];
                btnNext.getLocationOnScreen(location);
                Rect rect = new Rect();
                btnNext.getLocalVisibleRect(rect);
                int screenHeight = DensityUtil.getScreenHeight(this);
                // 按钮下方到屏幕底部的距离
                int showHeight = screenHeight - location[1] - (rect.bottom - rect.top);
                // If the button already sits above the keyboard, nothing moves and the header
                // stays visible.
                if (showHeight < keyboardHeight) {
                    // 距离不够就上移
                    keyboardScrollDistance = keyboardHeight - showHeight;
                    if (keyboardScrollDistance > 0) {
                        rootView.scrollBy(0, keyboardScrollDistance);
                        startHeaderAnim(true);
                    }
                }
            } else {
                // 键盘隐藏，回复头像
                if (keyboardScrollDistance != 0) {
                    rootView.scrollBy(0, -keyboardScrollDistance);
                    keyboardScrollDistance = 0;
                    startHeaderAnim(false);
                }
            }
        };
        xetGroupName.setKeyboardListener(listener);
        xetGroupName.setOnXFocusChangeListener((view, isActive) -> line.setBackground(RWrapper.getDrawable(isActive ? R.color.blue : R.color.gray_line)));
        xetGroupName.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the field holds at least one character, and the
                // suffix is greyed out when the field is empty; spaces alone still enable it,
                // which checkGroupName rejects later.
                boolean enable = s.length() > 0;
                btnNext.setEnabled(enable);
                tvSuffix.setTextColor(RWrapper.getColor(enable ? R.color.text_color : R.color.text_gray));
            }
        });

        btnNext.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                createInvite();
            }
        });

        // The whole row toggles the flag and the checkbox is set from the flag, so the stored
        // value and the box stay in step.
        findViewById(R.id.view_check_sync).setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                isSync = !isSync;
                cbSync.setChecked(isSync);
            }
        });
    }

    // 软键盘弹出/隐藏过程中，头像的显示变换
    private void startHeaderAnim(boolean isHeaderHide) {
        AlphaAnimation alphaAnimation;
        if (isHeaderHide) {
            alphaAnimation = new AlphaAnimation(1, 0);
        } else {
            alphaAnimation = new AlphaAnimation(0, 1);
        }
        alphaAnimation.setDuration(500);
        // Fill-after keeps the final alpha, so the header stays invisible after fading out until
        // the reverse animation fades it back in.
        alphaAnimation.setFillAfter(true);
        imvGroupHeader.startAnimation(alphaAnimation);
    }

    // 创建或邀请数据
    private void createInvite() {
        if (checkGroupName()) {

            // 隐藏键盘
            ViewUtils.showSoftInput(this, xetGroupName, false);

            // 动态生成传输数据
            UserGroupAdd.Request request = new UserGroupAdd.Request();
            // A null or empty suffix becomes an empty string so that "null" is never appended.
            // Example: typed " Cat " with suffix "s" is sent as "Cats".
            String suffix = TextUtils.isEmpty(groupTypeInfo.getSuffix()) ? "" : groupTypeInfo.getSuffix();
            request.title = xetGroupName.getTextTrimmed() + suffix;
            request.groupTypeId = groupTypeInfo.getId();
            // The server takes the sync choice as 1 for on and 0 for off.
            request.whetherSyncWorks = isSync ? 1 : 0;

            Api.load(this,
                    Api.api(IUserGroupApi.class).add(request.sign()),
                    response -> {
                        // Only a response that passes checkContent moves on; otherwise the user
                        // stays here with the input kept.
                        if (BaseResponse.checkContent(response)) {
                            createSuccess(response);
                        }
                    });
        }
    }

    // 检查群组名字符合要求
    private boolean checkGroupName() {
        boolean result = true;
        if (TextUtils.isEmpty(xetGroupName.getTextTrimmed())) {
            ToastWrapper.showToast(R.string.group_create_title_hint);
            result = false;
        }
        return result;
    }

    // 成功后跳转
    private void createSuccess(UserGroupAdd.Response response) {
        Intent intent = new Intent(this, GroupSuccessActivity.class);
        // Both the chosen type and the created group are passed on. Unlike the name-only create
        // screen, this one is not finished here and stays under the success page.
        intent.putExtra(GroupConstant.KEY_CACHE_GROUP_TYPE, groupTypeInfo);
        intent.putExtra(GroupConstant.KEY_CACHE_GROUP_INFO, response.getContent());
        ActWrapper.startActivity(this, intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 隐藏软键盘
        ViewUtils.showSoftInputImplicitly(this, xetGroupName, false);
    }
}
