/*
 * Pairs the search presenter, which loads paged results for a key and sends friend requests with a
 * reason, with a view that receives AddFriendUI lists and a mode value and must return a non-null
 * Activity.
 */
package com.galvafen.caltaren.add;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.interfaces.IPresenter;

import java.util.List;

public interface IFriendSearchContact {
    interface SearchPresenter extends IPresenter {
        void loadSearchList(String key, boolean isLoadFirst);

        void apply(AddFriendUI friendUI, String reason);
    }

    interface IFriendSearchView {
        @NonNull
        Activity getActivity();

        void refreshAll(List<AddFriendUI> adapter, boolean isLoadFirst);

        void setMode(int mode);
    }
}
