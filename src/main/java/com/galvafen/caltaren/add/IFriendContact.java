/*
 * Pairs a presenter that loads friends, either remotely or from the database, with a view that
 * takes the resulting FriendUI list and must return a non-null Activity.
 */
package com.galvafen.caltaren.add;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.interfaces.IPresenter;
import com.galvafen.caltaren.list.FriendUI;

import java.util.List;

public interface IFriendContact {
    interface Presenter extends IPresenter {
        void loadFriend();

        void loadFriendFromDB();
    }

    interface IFriendView {
        @NonNull
        Activity getActivity();

        void updateAdapter(List<FriendUI> adapter);
    }
}
