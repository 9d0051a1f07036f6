/*
 * Builds Retrofit service proxies for a host and runs RxJava requests through one fixed pipeline
 * of loading indicator, save hook, status check and failure callback. The api overloads resolve a
 * host (explicit, from a RetrofitUrl annotation, or the injected base URL) and hand it to
 * RetrofitManager. Every load overload fills in defaults, such as a toast FailAction or a
 * LoadingAction looked up from Supplier, and ends in the six-argument load, which subscribes,
 * routes results and ties the subscription to the activity. injectBaseUrl must run before
 * getBaseHostUrl or a host-less api(Class) call can rely on it.
 */
package com.galvafen.caltaren.net;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.provider.Supplier;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.network.IRetrofitBuilder;
import com.galvafen.caltaren.network.RetrofitManager;
import com.galvafen.caltaren.network.annotation.RetrofitUrl;
import com.galvafen.caltaren.network.utils.RetrofitUtils;
import com.galvafen.caltaren.push.PushWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Annotation;

public class Api {

    /**
     * Status handed to FailAction for transport errors and by the one-argument onFail, so callers
     * can tell these apart from server statuses.
     */
    public static final int NET_ERROR = -1;

    /**
     * Process-wide host, null until injectBaseUrl sets it.
     */
    private static String BASE_HOST_URL;

    /**
     * The guard only rejects a second call when a non-empty value is already stored, so injecting
     * an empty string leaves it open for another call.
     */
    public static void injectBaseUrl(@NonNull String baseUrl) {
        if (!TextUtils.isEmpty(BASE_HOST_URL)) {
            throw new IllegalStateException("this method only invoke once!!!");
        }
        BASE_HOST_URL = baseUrl;
    }

    public static String getBaseHostUrl() {
        if (TextUtils.isEmpty(BASE_HOST_URL)) {
            throw new IllegalStateException("you not set BASE_HOST_URL !!!");
        }
        return BASE_HOST_URL;
    }

    /**
     * Same as the three-argument form, using the manager's default builder.
     */
    public static <T> T api(String host, Class<T> clazz) {
        return api(host, RetrofitManager.getInstance().defaultBuilder(), clazz);
    }

    public static <T> T api(String host, IRetrofitBuilder builder, Class<T> clazz) {
        return RetrofitManager.getInstance().retrofit(host, builder).create(clazz);
    }

    /**
     * Host resolution: the first RetrofitUrl annotation on the interface wins; if it is absent or
     * empty, BASE_HOST_URL is used; if both are empty, a NullPointerException names the interface.
     */
    public static <T> T api(Class<T> clazz) {
        RetrofitUtils.validateServiceInterface(clazz);
        String host = null;
        Annotation[] annotations = clazz.getDeclaredAnnotations();
        for (Annotation annotation : annotations) {
            if (annotation instanceof RetrofitUrl) {
                host = ((RetrofitUrl) annotation).host();
                break;
            }
        }
        if (TextUtils.isEmpty(host)) {
            // Reads the field directly rather than getBaseHostUrl, so the error below names the
            // interface instead of a generic message.
            host = BASE_HOST_URL;
        }
        if (TextUtils.isEmpty(host)) {
            throw new NullPointerException(String.format("your config host for %s is null", clazz.getName()));
        }
        return api(host, clazz);
    }

    public static <T> Disposable load(@Nullable Activity activity,
                                      @NonNull final Observable<T> observable,
                                      final ResponseAction<T> responseAction) {
        // Default failure handling: show the server or error message as a toast; the one-argument
        // form maps to NET_ERROR.
        return load(activity, observable, responseAction, new FailAction() {
            @Override
            public void onFail(int status, String message) {
                ToastWrapper.showToast(message);
            }

            @Override
            public void onFail(String message) {
                onFail(NET_ERROR, message);
            }
        });
    }

    public static <T> Disposable load(@Nullable Activity activity,
                                      @NonNull final Observable<T> observable,
                                      final ResponseAction<T> responseAction,
                                      final FailAction failAction) {
        // The LoadingAction is looked up from Supplier on every show or hide, so if none is
        // registered, no indicator appears and nothing fails.
        return load(activity, observable, (act, isShow) -> {
            LoadingAction loadingAction = Supplier.getInstance().getByClazz(LoadingAction.class);
            if (loadingAction != null) {
                loadingAction.showLoading(act, isShow);
            }
        }, responseAction, failAction);
    }

    public static <T> Disposable load(@Nullable Activity activity,
                                      @NonNull final Observable<T> observable,
                                      LoadingAction loadingAction,
                                      final ResponseAction<T> responseAction,
                                      final FailAction failAction) {
        return load(activity, observable, loadingAction, responseAction, null, failAction);
    }

    public static <T> Disposable load(@Nullable Activity activity,
                                      @NonNull final Observable<T> observable,
                                      final ResponseAction<T> responseAction,
                                      final OnNextAction<T> saveAction,
                                      final FailAction failAction) {
        return load(activity, observable, (act, isShow) -> {
            LoadingAction loadingAction = Supplier.getInstance().getByClazz(LoadingAction.class);
            if (loadingAction != null) {
                loadingAction.showLoading(act, isShow);
            }
        }, responseAction, saveAction, failAction);
    }

    /**
     * No activity and no loading action: no indicator is shown and the subscription is never
     * disposed on destroy, so the caller must dispose the returned Disposable.
     */
    public static <T> Disposable load(@NonNull Observable<T> observable,
                                      ResponseAction<T> responseAction,
                                      OnNextAction<T> saveAction,
                                      FailAction failAction) {
        return load(null, observable, null, responseAction, saveAction, failAction);
    }

    public static <T> Disposable load(@NonNull Observable<T> observable,
                                      ResponseAction<T> responseAction,
                                      FailAction failAction) {
        return load(null, observable, null, responseAction, null, failAction);
    }

    public static <T> Disposable load(@Nullable Activity activity,
                                      @NonNull final Observable<T> observable,
                                      final LoadingAction loadingAction,
                                      final ResponseAction<T> responseAction,
                                      final OnNextAction<T> saveAction,
                                      final FailAction failAction) {
        // Order matters: doOnError and doOnNext sit before observeOn, so logging and saveAction
        // run on the io thread before the value reaches the main thread. doOnSubscribe sits below
        // subscribeOn, so the indicator is shown on the thread that calls load. doOnTerminate runs
        // on the main thread for both success and error, but not on dispose.
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .doOnError(error -> LogWrapper.e("api", String.format("got api error >> %s \n cause >> %s", error, error.getCause())))
                .doOnNext(it -> ActionUtils.next(saveAction, it))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> {
                    if (loadingAction != null) {
                        loadingAction.showLoading(activity, true);
                    }
                })
                .doOnTerminate(() -> {
                    if (loadingAction != null) {
                        loadingAction.showLoading(activity, false);
                    }
                    // Runs after every request that ends, whether it succeeded or failed.
                    startPushTimed();
                })
                .subscribe(it -> {
                    // A BaseResponse is checked for status 1000; for example, status 401 goes to
                    // failAction.onFail(401, message) instead of responseAction. Any other value
                    // type goes straight to responseAction.
                    if (it instanceof BaseResponse) {
                        BaseResponse response = (BaseResponse) it;
                        // 1000 is the server's success status
                        if (response.getStatus() == 1000) {
                            if (responseAction != null) {
                                responseAction.response(it);
                            }
                        } else {
                            if (failAction != null) {
                                // String.valueOf turns a null server message into the text "null",
                                // keeping the NonNull contract of onFail.
                                failAction.onFail(((BaseResponse) it).getStatus(), String.valueOf(response.getMessage()));
                            }
                        }
                    } else if (responseAction != null) {
                        responseAction.response(it);
                    }
                }, throwable -> {
                    // Stream errors, including failures thrown by saveAction, end here and are
                    // reported as NET_ERROR with the throwable's message, or "null" if it has
                    // none.
                    throwable.printStackTrace();
                    if (failAction != null) {
                        failAction.onFail(NET_ERROR, String.valueOf(throwable.getMessage()));
                    }
                });
        // Lifecycle binding happens after subscribe, so an already-finishing plain Activity
        // disposes a request that has already started.
        manageLifeCycle(activity, disposable);
        return disposable;
    }

    /**
     * Binds the push account to the stored user's phone; does nothing when no user is stored or
     * the phone is empty.
     */
    private static void startPushTimed() {
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            PushWrapper.bindAccountTimed(BaseApp.getInstance(), userInfo.getPhone());
        }
    }

    /**
     * A FragmentActivity gets an observer that disposes on ON_DESTROY. A plain Activity is only
     * checked once, now: if it is already finishing or destroyed the request is disposed,
     * otherwise it runs on unbound. A null activity leaves disposal to the caller.
     */
    public static void manageLifeCycle(@Nullable Activity activity, @NonNull final Disposable disposable) {
        if (activity == null) {
            return;
        }
        if (activity instanceof FragmentActivity) {
            ((FragmentActivity) activity).getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    if (!disposable.isDisposed()) {
                        disposable.dispose();
                    }
                }
            });
        } else {
            if (activity.isFinishing() || activity.isDestroyed()) {
                if (!disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        }
    }

    /**
     * Receives successful results on the main thread; for BaseResponse types, only those with
     * status 1000.
     */
    public interface ResponseAction<T> {
        void response(@Nullable T t);
    }

    /**
     * Receives server statuses other than 1000, or NET_ERROR for thrown errors, on the main
     * thread.
     */
    public interface FailAction {
        void onFail(int code, @NonNull String st);

        default void onFail(@NonNull String st) {
            onFail(NET_ERROR, st);
        }
    }

    /**
     * Called with true at subscription and false at termination; the activity may be null.
     */
    public interface LoadingAction {
        void showLoading(@Nullable Activity activity, boolean isShow);
    }

}
