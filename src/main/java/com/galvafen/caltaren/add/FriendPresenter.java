/*
 * Builds the alphabetically indexed friend list. It requests friends from the server, stores the
 * returned page, then rebuilds one shared list from the database and hands it to the view. Each
 * friend gets one index letter taken from CharacterParser.getSelling of its name, or "#" for an
 * empty name or a non-letter initial. The list is sorted so that "#" comes first. The same datas
 * instance is cleared and refilled on every load, so the view receives the presenter's own list.
 */
package com.galvafen.caltaren.add;

import android.text.TextUtils;

import com.galvafen.caltaren.FriendDBUtil;
import com.galvafen.caltaren.api.IFriendApi;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.friend.FriendList;
import com.galvafen.caltaren.list.FriendUI;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.widget.indexrecycler.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendPresenter implements IFriendContact.Presenter {

    /**
     * Bucket for names that are empty or whose initial is not A-Z; it sorts ahead of every letter.
     */
    private static final String DEFAULT_CATEGORY = "#";
    private IFriendContact.IFriendView friendView;

    /**
     * Owned by the presenter and reused across loads; loadFriendFromDB clears it before filling
     * it.
     */
    private List<FriendUI> datas = new ArrayList<>();

    public FriendPresenter(IFriendContact.IFriendView friendView) {
        this.friendView = friendView;
    }

    @Override
    public void start() {

    }

    @Override
    public void loadFriend() {
        FriendList.Request request = new FriendList.Request();
        request.rows = 500;

        Api.load(friendView.getActivity(), Api.api(IFriendApi.class).list(request.sign()),
                response -> {
                    // The display is rebuilt from the database rather than from the response page,
                    // the same as on the failure path.
                    if (BaseResponse.checkContent(response)) {
                        loadFriendFromDB();
                        friendView.updateAdapter(datas);
                    }
                },
                response -> {
                    if (BaseResponse.checkContent(response)) {
                        BasePage.Response<FriendInfo> page = response.getContent();
                        FriendDBUtil.saveFriendInfo2DB(page.getList());
                    }
                },
                (status, message) -> {
                    // A failed request still shows the stored friends after the toast.
                    ToastWrapper.showToast(message);
                    loadFriendFromDB();
                    friendView.updateAdapter(datas);
                });
    }

    @Override
    public void loadFriendFromDB() {
        List<FriendInfo> list = FriendDBUtil.loadFriendInfoFromDB();
        // Cleared before the null check, so a null database result leaves an empty list instead of
        // stale entries.
        datas.clear();

        if (list != null) {
            for (FriendInfo info : list) {
                FriendUI data = new FriendUI();
                data.setI(info.getI());
                data.setId(info.getId());
                data.setIcon(info.getIcon());
                data.setName(info.getName());

                setSortLetter(data);

                datas.add(data);
            }
        }

        reSort();
    }


    private void reSort() {
        // "#" sorts before any letter; otherwise side texts are compared as strings.
        // Collections.sort is stable, so friends in the same bucket keep their database order.
        // Example: side texts B, #, A sort to #, A, B.
        Collections.sort(datas, (o1, o2) -> {
            if (TextUtils.equals(o1.getSideText(), DEFAULT_CATEGORY) && !TextUtils.equals(o2.getSideText(), DEFAULT_CATEGORY)) {
                return -1;
            } else if (!TextUtils.equals(o1.getSideText(), DEFAULT_CATEGORY) && TextUtils.equals(o2.getSideText(), DEFAULT_CATEGORY)) {
                return 1;
            } else {
                return o1.getSideText().compareTo(o2.getSideText());
            }
        });
    }

    private void setSortLetter(FriendUI entity) {
        if (TextUtils.isEmpty(entity.getName())) {
            entity.setHeaderText(DEFAULT_CATEGORY);
            entity.setSideText(DEFAULT_CATEGORY);
        } else {
            // Only the first character of getSelling's result is kept, upper-cased. Example: a
            // result starting with "m" goes under M, while one starting with "3" fails the A-Z
            // test and goes under "#".
            String letter = (CharacterParser.getInstance().getSelling(entity.getName())).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否字母
            if (letter.matches("[A-Z]")) {
                entity.setHeaderText(letter.toUpperCase());
                entity.setSideText(letter.toUpperCase());
            } else {
                entity.setHeaderText(DEFAULT_CATEGORY);
                entity.setSideText(DEFAULT_CATEGORY);
            }
        }
    }
}
