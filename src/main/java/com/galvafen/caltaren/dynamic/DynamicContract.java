/*
 * Pairs a list view with its presenter. The presenter loads and pages work items, reads them from
 * the local database and hands out callbacks for content clicks, comments, likes, replies and the
 * title menu. The view redraws or removes single items and exposes its adapter, RecyclerView and
 * activity so the presenter can act on them.
 */
package com.galvafen.caltaren.dynamic;

import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvafen.caltaren.base.interfaces.IPresenter;
import com.galvafen.caltaren.base.interfaces.IView;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;
import com.galvafen.caltaren.bean.WorkInfo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface DynamicContract {
    int FLAG_UPDATE_ALL = 0;
    int FLAG_UPDATE_TITLE = 1;
    int FLAG_UPDATE_MEDIA = 1 << 1;
    /**
     * 1 << 1 | 1 evaluates to 3, the value with both of the two lowest bits set.
     */
    int FLAG_UPDATE_OPERATE = 1 << 1 | 1;

    /**
     * Source-only retention: lint checks that a flag passed to updateData is one of these four
     * constants, and nothing of it remains at run time.
     */
    @IntDef({FLAG_UPDATE_ALL, FLAG_UPDATE_TITLE, FLAG_UPDATE_MEDIA, FLAG_UPDATE_OPERATE})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    @interface UpdateDef {
    }

    interface DynamicView extends IView<Presenter> {
        void updateData(WorkInfo workInfo, @UpdateDef int flag);

        void updateDataRemove(WorkInfo workInfo);

        BaseQuickAdapter<WorkInfo, BaseViewHolder> getAdapter();

        RecyclerView getRecyclerView();

        FragmentActivity getActivity();

    }


    interface Presenter extends IPresenter {
        /**
         * The outcome is delivered as a Boolean through the callback instead of being returned.
         */
        void loadData(OnNextAction<Boolean> callback, boolean isRefresh, boolean firstEnter, boolean isRefreshLocalData);

        void firstLoadFromDB(boolean refreshNow);

        void addLocalWorkInfo(WorkInfo workInfo);

        OnReplyAction operateReplayAction();

        OnViewNextAction<WorkInfo> contentClickAction();

        OnViewNextAction<WorkInfo> operateCommentAction();

        OnNextAction<WorkInfo> operateLikeAction();

        OnNextAction<WorkInfo> titleMoreAction();
    }
}
