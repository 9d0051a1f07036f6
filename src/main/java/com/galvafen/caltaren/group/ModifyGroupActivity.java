/*
 * Shows and edits one group that arrives as a serialized GroupInfo under "KeyCacheGroupInfo".
 * onCreate works out whether the current user created the group, then three init methods build the
 * member grid, the rename section and the delete section. Only the creator gets member actions,
 * renaming and deletion. Renaming shows the title without the group type's suffix and adds the
 * suffix back on submit. After a successful rename or a member-deletion result, groupInfo is
 * replaced and the three init methods run again; pressing back returns the current groupInfo with
 * RESULT_OK.
 */
package com.galvafen.caltaren.group;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.interfaces.ITitleView;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.group.UserGroupDelete;
import com.galvafen.caltaren.business.group.UserGroupUpdate;
import com.galvafen.caltaren.group.views.GroupMemberView;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.XEditText;
import com.galvafen.caltaren.views.dialog.DialogWrapper;
import com.galvafen.caltaren.views.utils.ViewUtils;

import java.util.Objects;

/**
 * 类描述:群组修改页面
 */
@SuppressWarnings("NullableProblems")
public class ModifyGroupActivity extends BaseActivity {

    /**
     * Request code for DeleteMemberActivity; onActivityResult only reloads the group when this
     * code comes back.
     */
    private static final int CODE_DELETE_MEMBER = 0x38b;
    // 默认GridView子视图之间的水平的边距
    private static final int DEFAULT_SPACE_DIP = 8;
    private static final int DEFAULT_ITEM_COLUMNS = 5;

    private GroupInfo groupInfo;
    private GroupMemberView memberView;
    /**
     * Computed once in onCreate and not recalculated when groupInfo is later replaced.
     */
    private boolean isCreator;
    /**
     * These views are bound only for the creator and stay null otherwise, which is why
     * onBackPressed checks xetTitle for null.
     */
    private XEditText xetTitle;
    private ImageView imvEdit;
    private Button btnSure;
    private TextView suffixView;
    private TextView deleteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_group);
        groupInfo = (GroupInfo) getIntent().getSerializableExtra("KeyCacheGroupInfo");
        if (groupInfo == null) {
            // Fails fast because every init method reads groupInfo without a null check.
            throw new IllegalArgumentException("you must put group info to open this page!!!");
        }
        // Comparing through Objects.equals means a null creator flag counts as not the creator
        // instead of throwing on unboxing.
        isCreator = Objects.equals(Integer.valueOf(1), groupInfo.getWhetherCreatedUser());
        initMemberView();
        initModify();
        initDelete();
    }

    private void initMemberView() {
        memberView = findViewById(R.id.group_member_view);
        memberView.setOperateBtn(isCreator);
        memberView.setLimitMaxCount(false);
        memberView.setGroupInfo(groupInfo);
        // 只有创建者才能添加或删除成员
        if (isCreator) {
            // The lambda parameter shadows the field and holds whatever GroupInfo the member view
            // passes in.
            memberView.setOnDeleteMemberAction(groupInfo -> deleteMember(groupInfo));
            memberView.setOnAddMemberAction(groupInfo -> addMember(groupInfo));
        }
    }

    private void initModify() {
        View modifyLayout = findViewById(R.id.cl_modify);
        if (isCreator) {
            modifyLayout.setVisibility(View.VISIBLE);
            xetTitle = findViewById(R.id.xet_group_name);
            // The name field starts read-only; only updateMode enables it, and rerunning
            // initModify after an update disables it again.
            xetTitle.setEnabled(false);
            imvEdit = findViewById(R.id.imv_modify);
            imvEdit.setOnClickListener(view -> {
                if (ClickWrapper.canClick(view)) updateMode();
            });
            btnSure = findViewById(R.id.btn_sure);
            btnSure.setOnClickListener(view -> {
                if (ClickWrapper.canClick(view)) confirmUpdate();
            });
            suffixView = findViewById(R.id.tv_suffix);
            if (groupInfo.userGroupTypeInfo != null && !TextUtils.isEmpty(groupInfo.userGroupTypeInfo.getSuffix())) {
                suffixView.setVisibility(View.VISIBLE);
                suffixView.setText(groupInfo.userGroupTypeInfo.getSuffix());
            } else {
                suffixView.setVisibility(View.GONE);
            }
            // The suffix has its own TextView, so the field shows only the name part from
            // getReallyGroupName.
            xetTitle.setTextEx(getReallyGroupName(groupInfo));
        } else {
            modifyLayout.setVisibility(View.GONE);
        }
    }

    private void initDelete() {
        View deleteLayout = findViewById(R.id.cl_delete);
        if (isCreator) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteView = findViewById(R.id.tv_delete);
            deleteView.setOnClickListener(view -> {
                if (ClickWrapper.canClick(view)) {
                    showDeleteGroupDialog(groupInfo);
                }
            });
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Strips the type suffix only when the title ends with it. Example: title "Math Class" with
     * suffix "Class" gives lastIndexOf 5, substring "Class" matches, result "Math ". Title
     * "ClassA" gives index 0 and substring "ClassA", which does not match, so the full title is
     * kept. An empty title gives "".
     */
    private String getReallyGroupName(GroupInfo groupInfo) {
        String reallyName;
        if (TextUtils.isEmpty(groupInfo.getTitle())) {
            reallyName = "";
        } else if (groupInfo.userGroupTypeInfo != null && !TextUtils.isEmpty(groupInfo.userGroupTypeInfo.getSuffix())) {
            int lastClassNameIndex = groupInfo.getTitle().lastIndexOf(groupInfo.userGroupTypeInfo.getSuffix());
            if (lastClassNameIndex == -1) {
                reallyName = groupInfo.getTitle();
            } else {
                String suffix = groupInfo.getTitle().substring(lastClassNameIndex);
                if (TextUtils.equals(suffix, groupInfo.userGroupTypeInfo.getSuffix())) {
                    reallyName = groupInfo.getTitle().substring(0, lastClassNameIndex);
                } else {
                    reallyName = groupInfo.getTitle();
                }
            }
        } else {
            reallyName = groupInfo.getTitle();
        }
        return reallyName;
    }

    private void addMember(GroupInfo groupInfo) {
        String invitationCode = groupInfo.getInvitationCode();
        // Without an invitation code the invite page cannot work, so a data-error toast is shown
        // and nothing opens.
        if (TextUtils.isEmpty(invitationCode)) {
            ToastWrapper.showToast(RWrapper.getString(R.string.data_error));
            return;
        }
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("KEY_STR_GROUP_INFO", groupInfo);
        ActWrapper.startActivity(this, intent);
    }

    private void deleteMember(GroupInfo groupInfo) {
        Intent intent = new Intent(this, DeleteMemberActivity.class);
        intent.putExtra("KeyCacheGroupInfo", groupInfo);
        // The edited group comes back through onActivityResult under the same extra key.
        ActWrapper.startActivityForResult(this, intent, CODE_DELETE_MEMBER);
    }

    private void showDeleteGroupDialog(GroupInfo item) {
        DialogWrapper.Builder.with(this).title(RWrapper.getString(R.string.group_tip))
                .content(RWrapper.getString(R.string.group_delete_tip))
                .type(0).isCancelable(false)
                .sureListener(view -> {
                    if (ClickWrapper.canClick(view)) {
                        deleteGroup(item);
                    }
                }).show();
    }

    private void deleteGroup(GroupInfo item) {
        UserGroupDelete.Request request = new UserGroupDelete.Request();
        request.userGroupId = item.getId();
        // On success the result is RESULT_OK with no intent, so the caller gets no GroupInfo back.
        // The page finishes before the toast shows, and on failure the server message is shown
        // instead.
        Api.load(Api.api(IUserGroupApi.class).deleteGroup(request.sign()),
                response -> {
                    if (BaseResponse.checkStatus(response)) {
                        setResult(RESULT_OK);
                        finish();
                        ToastWrapper.showToast(R.string.group_delete_success2);
                    }
                }, (status, message) -> ToastWrapper.showToast(message));
    }

    private void updateMode() {
        // 输入框置于可编辑模式和显示键盘
        btnSure.setVisibility(View.VISIBLE);
        imvEdit.setVisibility(View.GONE);
        xetTitle.setEnabled(true);
        xetTitle.requestFocus();
        // Puts the cursor after the last character so editing continues at the end of the name.
        xetTitle.setSelection(xetTitle.getText().toString().length());
        ViewUtils.showSoftInputImplicitly(this, xetTitle, true);
    }

    private void confirmUpdate() {
        // Hides the keyboard before validation so a failing check still leaves the keyboard
        // closed.
        ViewUtils.showSoftInput(this, xetTitle, false);
        if (checkTitleInput()) {
            UserGroupUpdate.Request request = new UserGroupUpdate.Request();
            if (groupInfo.userGroupTypeInfo != null && !TextUtils.isEmpty(groupInfo.userGroupTypeInfo.getSuffix())) {
                // Adds the suffix back to match the form that getReallyGroupName stripped, e.g.
                // "Math" + "Class" gives "MathClass". The trimmed text is used, so the space in
                // "Math " is lost.
                request.title = xetTitle.getTextTrimmed() + groupInfo.userGroupTypeInfo.getSuffix();
            } else {
                request.title = xetTitle.getTextTrimmed();
            }
            request.id = groupInfo.getId();
            // Three callbacks: the first updates the screen, the second writes the returned group
            // to the local database with insertOrReplace, and the third shows the error message.
            Api.load(this, Api.api(IUserGroupApi.class).update(request.sign()),
                    (UserGroupUpdate.Response response) -> {
                        if (BaseResponse.checkContent(response)) {
                            ToastWrapper.showToast(RWrapper.getString(R.string.modify_success));
                            // The server's copy replaces the local one, so the name and suffix are
                            // redrawn from the saved data and not from the typed text.
                            groupInfo = response.getContent();
                            btnSure.setVisibility(View.GONE);
                            imvEdit.setVisibility(View.VISIBLE);
                            // 更新成功后要刷新界面
                            initMemberView();
                            initModify();
                            initDelete();
                        }
                    }, (UserGroupUpdate.Response response) -> {
                        if (BaseResponse.checkContent(response, false)) {
                            GroupInfo info = response.getContent();
                            DaoWrapper.getInstance().getSession().getGroupInfoDao().insertOrReplace(info);
                        }
                    }, (status, message) -> ToastWrapper.showToast(message));
        }
    }

    private boolean checkTitleInput() {
        boolean pass;
        // Checks the trimmed text, so a name made only of whitespace is rejected with the hint
        // toast.
        if (TextUtils.isEmpty(xetTitle.getTextTrimmed())) {
            ToastWrapper.showToast(RWrapper.getString(R.string.group_create_title_hint));
            pass = false;
        } else {
            pass = true;
        }
        return pass;
    }

    @Override
    protected void initTitleView(@NonNull ITitleView titleView) {
        super.initTitleView(titleView);
        titleView.setCenterTitle(RWrapper.getString(R.string.group_modify_name));
    }

    @Override
    public void onBackPressed() {
        // Only the creator has the name field, so the keyboard is hidden only when it exists.
        if (xetTitle != null) ViewUtils.showSoftInput(this, xetTitle, false);
        Intent intent = new Intent();
        // Always returns the latest groupInfo, even when nothing changed, so the caller can
        // refresh from it.
        intent.putExtra("KeyCacheGroupInfo", groupInfo);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Needs all three conditions. A cancelled DeleteMemberActivity or a missing intent leaves
        // the screen unchanged, as does a missing group extra.
        if (resultCode == RESULT_OK && requestCode == CODE_DELETE_MEMBER && data != null) {
            GroupInfo gif = (GroupInfo) data.getSerializableExtra("KeyCacheGroupInfo");
            if (gif != null) {
                this.groupInfo = gif;
                initMemberView();
                initModify();
                initDelete();
            }
        }
    }
}
