/*
 * Pairs a presenter that loads friend applications and passes or ignores one with the view it
 * updates. The view can replace the whole list, refresh one AddFriendUI or remove one, and must
 * return a non-null Activity.
 */
package com.galvafen.caltaren.add;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.galvafen.caltaren.base.interfaces.IPresenter;

import java.util.List;

public interface IFriendApplyContact {
    interface Presenter extends IPresenter {
        void loadApplyList();

        void applyPass(AddFriendUI friendUI);

        void applyIgnore(AddFriendUI friendUI);
    }

    interface IFriendApplyView {
        @NonNull
        Activity getActivity();

        void refreshAll(List<AddFriendUI> adapter, boolean isLoadFirst);

        void setMode(int mode);

        void refreshSingle(AddFriendUI item);

        void removeSingle(AddFriendUI item);
    }
}
