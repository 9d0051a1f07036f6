/*
 * Tests groups between two users whose accounts, groups and memberships are made straight through
 * the server with signed requests, while the app is driven through d only for the flow under test.
 * The current user lives in UserInfoManager, so every API helper injects the user its request is
 * sent as, and loginAs injects and then sends the app home so the screens show that user. After
 * each flow, groupsOf reads the server's state back to check what the screens did. The static
 * counter phones gives each registered user a number unused so far in this JVM, across test
 * methods.
 */
package com.galvafen.caltaren.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.galvafen.caltaren.AppTest;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.account.AccountWrapper;
import com.galvafen.caltaren.api.IUserGroupApi;
import com.galvafen.caltaren.api.IUserInfoApi;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.group.UserGroupAdd;
import com.galvafen.caltaren.business.group.UserGroupAudit;
import com.galvafen.caltaren.business.group.UserGroupJoin;
import com.galvafen.caltaren.business.group.UserGroupList;
import com.galvafen.caltaren.business.user.CheckVerifyCode;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.business.user.VerifyCode;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.group.select.GroupMineSelectActivity;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.publish.PublishWrapper;
import com.galvafen.caltaren.utils.MD5Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import host.AppDriver;
import host.DeviceMediaStore;
import host.ServerLog;

/** Groups between two users: create, join by code, audit, rename, publish to the group, remove, quit, disband. */
public class GroupTest extends AppTest {

    private static int phones;
    /**
     * Each test instance gets its own driver; the app starts only when a test calls launch, after
     * its server setup.
     */
    private final AppDriver d = driver();

    private UserInfo register(String nick) {
        // The counter fills the last four digits, so the first call gives 13900000001; past 9999
        // the number grows a digit.
        String phone = "1390000" + String.format("%04d", ++phones);
        VerifyCode.Request vc = new VerifyCode.Request();
        vc.phone = phone;
        vc.type = VerifyCode.TYPE_REGISTER;
        Api.api(IUserInfoApi.class).getVerifyCode(vc.sign()).blockingFirst();
        CheckVerifyCode.Request check = new CheckVerifyCode.Request();
        check.phone = phone;
        // The code the server logged for the verify-code request just sent is checked here and
        // then reused for the registration.
        check.verifyCode = ServerLog.lastCode();
        Api.api(IUserInfoApi.class).checkVerifyCode(check.sign()).blockingFirst();
        UserRegister.Request reg = new UserRegister.Request();
        reg.phone = phone;
        reg.nickName = nick;
        reg.verifyCode = check.verifyCode;
        // The password is sent as its MD5 digest and the login reuses that same digest; the
        // returned user carries the id the group requests need.
        reg.password = MD5Util.getMD5String("secret1");
        Api.api(IUserInfoApi.class).register(reg.sign()).blockingFirst();
        UserLogin.Request login = new UserLogin.Request();
        login.phone = phone;
        login.password = reg.password;
        return Api.api(IUserInfoApi.class).login(login.sign()).blockingFirst().getContent();
    }

    /** As LoginActivity does after a good login: the user, then home in that user's database. */
    private void loginAs(UserInfo user) {
        UserInfoManager.getInstance().inject(user);
        // settle lets the home screen come up before the test clicks on it.
        AccountWrapper.getInstance().defaultHomeAction().onNext(true);
        d.settle(1500);
    }

    private void openGroups() {
        d.click("navigation_dicover").click("群组").settle(1000);
        // The exact class is compared, so a subclass or any other screen fails here.
        assertEquals(GroupEntranceActivity.class, d.current().getClass());
    }

    private GroupInfo createGroup(UserInfo owner, String title) {
        UserInfoManager.getInstance().inject(owner);
        UserGroupAdd.Request add = new UserGroupAdd.Request();
        add.title = title;
        // createGroup always sets type 1; inviteToAGroupWithoutType builds the same request
        // without it.
        add.groupTypeId = 1L;
        return Api.api(IUserGroupApi.class).add(add.sign()).blockingFirst().getContent();
    }

    private GroupInfo groupWith(UserInfo owner, UserInfo member) {
        // The title Crew is the text the tests click to open this group.
        return joined(createGroup(owner, "Crew"), owner, member);
    }

    private GroupInfo joined(GroupInfo g, UserInfo owner, UserInfo member) {
        // The member applies with the group's invitation code, then the owner audits that
        // application with result 1; the owner stays injected when this returns.
        UserInfoManager.getInstance().inject(member);
        UserGroupJoin.Request join = new UserGroupJoin.Request();
        join.invitationCode = g.getInvitationCode();
        Api.api(IUserGroupApi.class).join(join.sign()).blockingFirst();
        UserInfoManager.getInstance().inject(owner);
        UserGroupAudit.Request audit = new UserGroupAudit.Request();
        audit.userGroupId = g.getId();
        audit.applyUserId = member.getId();
        audit.result = 1;
        Api.api(IUserGroupApi.class).audit(audit.sign()).blockingFirst();
        return g;
    }

    private List<GroupInfo> groupsOf(UserInfo user) {
        UserInfoManager.getInstance().inject(user);
        // This leaves user injected, which the next API helper or loginAs replaces.
        return Api.api(IUserGroupApi.class).list(new UserGroupList.Request().sign()).blockingFirst().getContent().getList();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void createGroupShowsInviteCode() {
        UserInfo a = register("Ann");
        d.launch();
        loginAs(a);
        openGroups();
        // the title bar's right button shows its word
        d.click("添加").click("tv_create_group").settle(1000);
        d.click("Family").settle(1000);
        // The server then holds the typed name with family appended, as the title assertion shows,
        // and the success screen shows the group's invitation code.
        d.type("xet_group_name", "Smiths").click("btn_create_invite").settle(1000);
        assertEquals(GroupSuccessActivity.class, d.current().getClass());
        GroupInfo g = groupsOf(a).get(0);
        assertEquals("Smiths family", g.getTitle());
        assertTrue(d.texts().contains("邀请码：" + g.getInvitationCode()));
        d.back();
    }

    @Test
    public void joinWithCodeThenOwnerAccepts() {
        UserInfo a = register("Ann");
        UserInfo b = register("Ben");
        GroupInfo g = createGroup(a, "Crew");
        d.launch();
        loginAs(b);
        openGroups();
        d.click("tv_title_right").click("tv_create_join").settle(1000);
        // An unknown code is refused with a toast and keeps the entry screen, so the real code can
        // be typed into the same field.
        d.type("et_code", "ZZZZZZZZ").click("fab_next").settle(1000);
        assertEquals("邀请码无效", toast());
        d.type("et_code", g.getInvitationCode()).click("fab_next").settle(1000);
        d.click("btn_join_group").settle(1000);
        assertEquals("已申请加入群组", toast());

        loginAs(a);
        openGroups();
        // The owner's entrance screen shows the pending application; accepting it puts the group
        // in Ben's list.
        d.click("view_apply").settle(1000);
        d.click("btn_group_apply_sure").settle(1000);
        assertEquals("已同意加入", toast());
        assertEquals(1, groupsOf(b).size());
    }

    @Test
    public void renameGroup() {
        UserInfo a = register("Ann");
        UserInfo b = register("Ben");
        groupWith(a, b);
        d.launch();
        loginAs(a);
        openGroups();
        d.click("Crew").settle(1000);
        d.click("tv_group_name").settle(1000);
        d.click("imv_modify");
        d.type("xet_group_name", "Pals").click("btn_sure").settle(1000);
        assertEquals("Pals family", groupsOf(a).get(0).getTitle());
        // a second rename right after the first
        d.click("imv_modify");
        d.type("xet_group_name", "Gang").click("btn_sure").settle(1000);
        assertEquals("Gang family", groupsOf(a).get(0).getTitle());
        assertTrue(d.texts().contains("Gang"));
        // Back from the rename screen lands on the detail, which must already show the new title;
        // back again reaches the group list.
        d.back();
        assertEquals(GroupDetailActivity.class, d.current().getClass());
        assertTrue(d.texts().contains("Gang family"));
        // the group list under it reloads with the detail's result
        d.back();
        assertTrue(d.describe(), d.texts().contains("Gang family"));
    }

    @Test
    public void publishToGroupShowsInMembersFeed() throws Exception {
        // The fake media store is installed before launch and given an 80 by 60 image, so the
        // album picker has a picture to check.
        DeviceMediaStore.install();
        DeviceMediaStore.addImage("Camera/a1.jpg", 80, 60, 0xFF3366CC);
        UserInfo a = register("Ann");
        UserInfo b = register("Ben");
        groupWith(a, b);
        d.launch();
        loginAs(a);
        // Nothing in the app opens publish with the group picker (PublishWrapper's chooseGroup form has no caller)
        PublishWrapper.getInstance().startPublish(d.current(), null, true, ok -> { });
        // The album is chosen, its picture checked, and the next button, whose label carries the
        // count 1, confirms the selection.
        d.settle(1500).click("从相册选择").click("tv_check").click("下一步(1)").settle(1500);
        d.click("tv_title_right").settle(2000);
        d.type("edit_content", "Our trip").click("tv_title_right").settle(1500);
        // Confirming the text leads to the group picker instead of publishing at once; its confirm
        // button then publishes, with 5000 ms allowed for the upload.
        assertEquals(GroupMineSelectActivity.class, d.current().getClass());
        d.click("tv_title_right").settle(5000);

        // Ben, as a member, must see the post in the group's detail.
        loginAs(b);
        openGroups();
        d.click("Crew").settle(1500);
        assertEquals(GroupDetailActivity.class, d.current().getClass());
        assertTrue(d.texts().contains("Our trip"));
    }

    /**
     * A tile of the member grid in the group row, counted from its end: 1 is the creator's
     * delete-member or a member's quit, 2 the add-member tile.
     */
    private void clickMemberTile(int fromEnd) {
        // The grid is the first child of group_member_view; with fromEnd 1 the last attached tile
        // is clicked, so four tiles give child 3.
        RecyclerView grid = (RecyclerView) ((ViewGroup) d.find("group_member_view")).getChildAt(0);
        grid.getChildAt(grid.getChildCount() - fromEnd).findViewById(R.id.imv_head).performClick();
        d.settle(1000);
    }

    @Test
    public void inviteToAGroupWithoutType() {
        UserInfo a = register("Ann");
        UserInfoManager.getInstance().inject(a);
        UserGroupAdd.Request add = new UserGroupAdd.Request();
        add.title = "Crew";
        // The group is added with no groupTypeId, unlike createGroup.
        Api.api(IUserGroupApi.class).add(add.sign()).blockingFirst();
        d.launch();
        loginAs(a);
        openGroups();
        clickMemberTile(2);
        assertEquals(InviteFriendActivity.class, d.current().getClass());
        // Pressing invite must leave InviteFriendActivity on screen.
        d.click("btn_invite").settle(1000);
        assertEquals(InviteFriendActivity.class, d.current().getClass());
    }

    @Test
    public void removeRejoinQuitDisband() {
        UserInfo a = register("Ann");
        UserInfo b = register("Ben");
        GroupInfo g = groupWith(a, b);
        d.launch();
        loginAs(a);
        openGroups();
        clickMemberTile(1);
        assertEquals(DeleteMemberActivity.class, d.current().getClass());
        ((ViewGroup) d.find("Ben").getParent()).findViewById(R.id.cb_selected).performClick();
        // Ben's checkbox was checked through the parent of the view showing his name; the title
        // button now deletes the checked members.
        d.click("tv_title_right").settle(1000);
        assertEquals("删除成功", toast());
        assertEquals(0, groupsOf(b).size());

        // Ben joins again through the API so he can quit from his own tile; the creator stays
        // injected until loginAs switches to Ben.
        joined(g, a, b);
        loginAs(b);
        openGroups();
        clickMemberTile(1);
        d.click("btn_sure").settle(1000);
        assertEquals("已退出群组", toast());
        assertEquals(0, groupsOf(b).size());

        loginAs(a);
        openGroups();
        // The owner disbands from the screen opened by the group name: tv_delete, then the confirm
        // dialog.
        d.click("Crew").settle(1000).click("tv_group_name").settle(1000);
        d.click("tv_delete").click("btn_sure").settle(1000);
        assertEquals("群组已解散", toast());
        // After disbanding, Ann is in no group either.
        assertEquals(0, groupsOf(a).size());
    }
}
