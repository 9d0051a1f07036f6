/*
 * Drives a paged friend search and the sending of friend requests for a search view.
 * loadSearchList signs a FriendSearch request, loads it through Api.load, turns each returned
 * FriendInfo into an AddFriendUI and passes the list to the view's refreshAll along with
 * isLoadFirst. The page field is kept across calls and holds the page the next non-first load asks
 * for. apply sends a signed FriendApply request and shows a toast on success or on error.
 */
package com.galvafen.caltaren.add;

import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendApply;
import com.galvafen.caltaren.business.friend.FriendSearch;
import com.galvafen.caltaren.friend.R;
import com.galvafen.caltaren.net.Api;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchPresenter implements IFriendSearchContact.SearchPresenter {
    private IFriendSearchContact.IFriendSearchView searchView;
    /**
     * Page that the next non-first load requests; it starts at 1 and moves only after a non-empty
     * result.
     */
    private int page = 1;

    public FriendSearchPresenter(IFriendSearchContact.IFriendSearchView view) {
        this.searchView = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void loadSearchList(String key, boolean isLoadFirst) {
        searchView.setMode(2);
        FriendSearch.Request request = new FriendSearch.Request();
        request.key = key;
        // A first load asks for page 1 whatever page holds, but page itself changes only when that
        // result comes back non-empty.
        if (isLoadFirst) {
            request.page = 1;
        } else {
            request.page = page;
        }

        Api.load(searchView.getActivity(), Api.api(IFriendApi.class).search(request.sign()), response -> {
            if (BaseResponse.checkContent(response)) {
                List<FriendInfo> list = response.getContent().getList();
                translateAndShow(list, isLoadFirst);
                if (list != null && !list.isEmpty()) {
                    // The next page becomes the requested page plus one, so after page 1 the
                    // next load asks for page 2. An empty or null list leaves page as it was.
                    page = request.page + 1;
                }
            } else {
                // When checkContent fails, the view still gets refreshAll, with an empty list and
                // the same isLoadFirst flag.
                translateAndShow(null, isLoadFirst);
            }
        }, (status, message) -> {
            // The error path only shows the message; page and the view's list are left untouched.
            ToastWrapper.showToast(message);
        });
    }

    private void translateAndShow(List<FriendInfo> list, boolean isLoadFirst) {
        // The view always receives a non-null list, and null or empty input gives an empty one.
        List<AddFriendUI> result = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (FriendInfo friendInfo : list) {
                result.add(new AddFriendUI(friendInfo));
            }
        }
        searchView.refreshAll(result, isLoadFirst);
    }

    @Override
    public void apply(AddFriendUI friendUI, String reason) {
        FriendApply.Request request = new FriendApply.Request();
        request.friendId = friendUI.getId();
        request.remark = reason;
        Api.load(searchView.getActivity(), Api.api(IFriendApi.class).apply(request.sign()),
                response -> {
                    if (BaseResponse.checkStatus(response)) {
                        ToastWrapper.showToast(R.string.friend_apply_success);
                    }
                },
                (status, message) -> ToastWrapper.showToast(message));
    }
}
