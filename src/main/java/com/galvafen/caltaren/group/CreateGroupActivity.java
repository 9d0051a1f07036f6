/*
 * Lets a user without an invitation code create a group from just a typed name, or jump to the
 * welcome page to join an existing group instead. Both tap handlers first pass through
 * ClickWrapper.canClick. On confirm, the trimmed name must be non-empty; the keyboard is then
 * hidden and an add request is sent. Only a response accepted by BaseResponse.checkContent opens
 * GroupSuccessActivity with the returned group and closes this screen.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupAdd;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.utils.ViewUtils;

// 没有邀请码时，创建群组
public class CreateGroupActivity extends BaseActivity {
    private XEditText xetName;
    private TextView tvJoin;
    private Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        initView();
    }

    private void initView() {
        xetName = findViewById(R.id.xet_name);
        View line = findViewById(R.id.line_name);
        // The underline under the name field turns blue while the field has focus and returns to
        // the gray line colour when focus leaves.
        xetName.setOnXFocusChangeListener((view, isFocus) -> line.setBackgroundColor(RWrapper.getColor(isFocus ? R.color.blue : R.color.gray_line)));

        tvJoin = findViewById(R.id.tv_join);
        tvJoin.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                joinGroup();
            }
        });

        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)) {
                sure();
            }
        });
    }

    // 加入已有群组，跳转到欢迎页
    private void joinGroup() {
        // The tapped join text is the shared element, tagged with the default transition name, so
        // the scene transition starts from that view.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                this, tvJoin, RWrapper.getString(R.string.default_transition_name));
        ARouter.getInstance().build("/account/v1/welcome")
                .withInt("KeyExtraMode", 1)
                .withOptionsCompat(options)
                .navigation(this);
    }

    private void sure() {
        if (checkGroupTitle()) {
            // 隐藏键盘
            ViewUtils.showSoftInput(this, xetName, false);

            UserGroupAdd.Request request = new UserGroupAdd.Request();
            // The trimmed text is sent, so surrounding spaces never reach the group title; this is
            // the same trimmed value that checkGroupTitle just accepted.
            request.title = xetName.getTextTrimmed();
            Api.load(this,
                    Api.api(IUserGroupApi.class).add(request.sign()),
                    response -> {
                        // A failed or empty response does nothing here, leaving the user on this
                        // form with the name still filled in.
                        if (BaseResponse.checkContent(response)) {
                            createSuccess(response);
                        }
                    });
        }
    }

    private void createSuccess(@NonNull UserGroupAdd.Response response) {
        Intent intent = new Intent(this, GroupSuccessActivity.class);
        intent.putExtra(GroupConstant.KEY_CACHE_GROUP_INFO, response.getContent());
        ActWrapper.startActivity(this, intent);
        // Finishing after starting the success page removes this form, so going back does not
        // return to a group that was already created.
        finish();
    }

    private boolean checkGroupTitle() {
        boolean result = true;
        // Input made only of spaces trims to empty, so it is rejected with the hint toast and no
        // request is made.
        if (TextUtils.isEmpty(xetName.getTextTrimmed())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.group_create_title_hint));
            result = false;
        }
        return result;
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.group_create));
    }
}
