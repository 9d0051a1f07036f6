/*
 * Drives the friend-application screen. It fetches incoming applications, stores them, and gives
 * the view a list rebuilt from the local database; it then handles pass and ignore for single
 * items. Each full refresh comes from loadFromDB, which also passes the stored rows to
 * FriendUtil.signFriendApplyHasRead. Single-item updates reuse the AddFriendUI that was acted on.
 * The view is held for the presenter's lifetime and supplies the Activity that each request runs
 * against.
 */
package com.galvafen.caltaren.add;

import com.galvafen.caltaren.FriendDBUtil;
import com.galvafen.caltaren.FriendUtil;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.badge.BadgeManager;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendApplyIgnore;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.business.friend.FriendApplyPass;
import com.galvafen.caltaren.configs.StateKey;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.net.Api;

import java.util.ArrayList;
import java.util.List;

public class FriendApplyPresenter implements IFriendApplyContact.Presenter {

    private IFriendApplyContact.IFriendApplyView applyView;

    public FriendApplyPresenter(IFriendApplyContact.IFriendApplyView applyView) {
        this.applyView = applyView;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadApplyList() {
        // Switches the view to mode 1 before loading, the mode whose rows the adapter draws with
        // confirm and ignore.
        applyView.setMode(1);

        // Sets the application badge count to 0 as soon as loading starts, before the request
        // finishes.
        BadgeManager.getInstance().showBadge(StateKey.FRIEND_APPLY, 0);

        FriendApplyList.Request request = new FriendApplyList.Request();

        Api.load(applyView.getActivity(), Api.api(IFriendApi.class).applyList(request.sign()),
                response -> {
                    // The list shown is read back from the database rather than taken from the
                    // response.
                    if (BaseResponse.checkContent(response)) {
                        List<AddFriendUI> datas = loadFromDB();
                        applyView.refreshAll(datas, true);
                    }
                },
                response -> {
                    if (BaseResponse.checkContent(response)) {
                        BasePage.Response<FriendApplyInfo> page = response.getContent();
                        // Stores the fetched page. Both the display path and the failure path read
                        // from the database, not from this page.
                        FriendDBUtil.saveFriendApply2DB(page.getList());
                    }
                },
                (status, message) -> {
                    // On failure the user sees the message and still gets whatever applications
                    // are stored locally.
                    ToastWrapper.showToast(message);

                    List<AddFriendUI> datas = loadFromDB();
                    applyView.refreshAll(datas, true);
                });
    }

    /**
     * Reads the stored applications and wraps each one in an AddFriendUI. A null or empty database
     * result gives an empty list, never null.
     */
    private List<AddFriendUI> loadFromDB() {
        List<FriendApplyInfo> list = FriendDBUtil.loadFriendApplyFromDB();
        FriendUtil.signFriendApplyHasRead(list);

        List<AddFriendUI> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            AddFriendUI entity;
            for (FriendApplyInfo info : list) {
                entity = new AddFriendUI(info);
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public void applyPass(AddFriendUI addFriendUI) {
        FriendApplyPass.Request request = new FriendApplyPass.Request();
        request.id = addFriendUI.getId();

        Api.load(applyView.getActivity(), Api.api(IFriendApi.class).applyPass(request.sign()),
                response -> {
                    if (BaseResponse.checkStatus(response)) {
                        // On success the application is deleted from the database, but the row
                        // stays on screen with status false. The adapter draws that as the
                        // confirmed, non-clickable state.
                        FriendDBUtil.deleteFriendApply(addFriendUI.getI());

                        addFriendUI.setStatus(false);
                        applyView.refreshSingle(addFriendUI);

                        // Refreshes dynamic content through DynamicWrapper, only after a pass
                        // succeeds.
                        DynamicWrapper.getInstance().refreshDynamic();
                    }
                },
                (status, message) -> {
                    ToastWrapper.showToast(message);
                });
    }

    @Override
    public void applyIgnore(AddFriendUI addFriendUI) {
        FriendApplyIgnore.Request request = new FriendApplyIgnore.Request();
        request.id = addFriendUI.getId();

        Api.load(applyView.getActivity(), Api.api(IFriendApi.class).applyIgnore(request.sign()),
                response -> {
                    if (BaseResponse.checkStatus(response)) {
                        // Unlike a pass, an ignored application is removed from both the database
                        // and the view. A failure only shows a toast and leaves the row as it was.
                        FriendDBUtil.deleteFriendApply(addFriendUI.getI());
                        applyView.removeSingle(addFriendUI);
                    }
                },
                (status, message) -> {
                    ToastWrapper.showToast(message);
                });
    }
}
