/*
 * Requests the private work list and the public work list in parallel with the same request type.
 * Each returned page is saved to the database, and the outcome is reported through the callback.
 * zip waits for one response from each request before it merges them. Only the fact that a merged
 * list exists is passed on as true. If either request fails, the whole zip fails, and the callback
 * gets false.
 */
package com.galvafen.caltaren.dynamic;

import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.work.WorkList;
import com.galvafen.caltaren.net.Api;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 预加载
 */

public class DynamicPreload {
    private static final String TAG = DynamicPreload.class.getName();


    public static void preLoad(OnNextAction<Boolean> onNextAction) {
        // sign() is called once per request, and both requests use this same request object.
        WorkList.Request request = new WorkList.Request();
        Observable<WorkList.Response> listObservable = Api.api(IWorksApi.class)
                .privateList(request.sign());
        Observable<WorkList.Response> squareObservable = Api.api(IWorksApi.class)
                .list(request.sign());

        // The pair is combined only after both requests have emitted. A response that is null or
        // has no content is skipped, so its items are neither saved nor added.
        Observable.zip(listObservable, squareObservable, (res1, res2) -> {
            List<WorkInfo> workInfos = new ArrayList<>();
            if (res1 != null && res1.getContent() != null) {
                List<WorkInfo> temp = res1.getContent().getList();
                DynamicDBUtils.saveWorkInfoResponses(temp);
                workInfos.addAll(temp);
            }

            if (res2 != null && res2.getContent() != null) {
                List<WorkInfo> temp = res2.getContent().getList();
                DynamicDBUtils.saveWorkInfoResponses(temp);
                workInfos.addAll(temp);
            }
            return workInfos;
        }).subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    LogWrapper.e(TAG, String.format("got api error >> %s \n cause >> %s", throwable, throwable.getCause()));
                })
                .subscribe(response -> {
                    LogWrapper.i(TAG, "pre load dynamic success , " + Thread.currentThread().getName());
                    // zip always returns a new list, so this check passes true even when both
                    // responses were skipped.
                    ActionUtils.next(onNextAction, response != null);
                }, throwable -> {
                    throwable.printStackTrace();
                    LogWrapper.i(TAG, "pre load dynamic fail >> " + throwable.getMessage() + " , " + Thread.currentThread().getName());
                    ActionUtils.next(onNextAction, false);
                });
    }

}
