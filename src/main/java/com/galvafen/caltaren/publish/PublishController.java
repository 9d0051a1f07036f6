/*
 * Publishes a user's image or video work in two stages: the files are uploaded to Aliyun OSS under
 * generated object names, and then a work-add request that names those objects is sent to the
 * server. publishImages and publishVideo wrap the picked media in PublishBean lists. uploadFiles
 * puts the files to OSS, and only when every upload succeeds does publishToServer build the
 * request from the beans, the last location, cached weather and any card extra. The OSS token is
 * cached in uploadKeyInfo; when it is absent, the upload methods fetch it through getUpdateKey and
 * then call themselves again. Results reach the caller as a Boolean through OnNextAction.
 */
package com.galvafen.caltaren.publish;

import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caltaren.wrappers.location.LocationWrapper;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.base.wrapper.ToastWrapper;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.bean.SimpleWorkBean;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.work.WorkAdd;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.weather.Weather;
import com.galvafen.caltaren.weather.WeatherWrapper;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PublishController {
    private static final String TAG = PublishController.class.getName();
    /**
     * Object name pattern: user id, work type (1 for images and covers, 2 for video), millisecond
     * timestamp, index, then the suffix from FileUtil.getFileSuffix. For example, uid 42, type 1,
     * time 1000 and index 0 give "42/works/1/1000_0" followed by the suffix.
     */
    private String OSS_FILE_ID = "%d/works/%d/%d_%d%s";

    /**
     * Set only by a successful getUpdateKey and never cleared here, so every later upload by this
     * instance reuses the same credentials.
     */
    private AliUploadToken.Response uploadKeyInfo;

    /**
     * Read once when the controller is built, so it goes into every object name this instance
     * generates.
     */
    private long uid;

    public PublishController(){
        uid = UserInfoManager.getInstance().userId();
    }

    /**
     * The location result itself is ignored; it only triggers a weather fetch with no callback.
     * publishToServer later reads the last location and the cached weather from these wrappers.
     */
    public void loadLocationWeather(){
        LocationWrapper.getInstance().startSingleLocation(new TencentLocationListener() {
            @Override
            public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
                WeatherWrapper.getInstance().getWeather(null);
            }

            @Override
            public void onStatusUpdate(String s, int i, String s1) {

            }
        });
    }

    /**
     * True only when the list holds exactly one item and that item is flagged as a video; null,
     * empty or multi-item lists give false.
     */
    public boolean isVideo(List<UgcResultBean> beans){
        if (beans != null && beans.size() == 1){
           UgcResultBean bean = beans.get(0);
           return bean.isVideo;
        }
        return false;
    }

    /**发布图片作品
     * 本模块流程：
     * 1.上传图片到oss
     * 2.发布到服务器
     * @param content   正文
     * @param resultBeans 图片集合
     * @param publishAction 回调
     */
    public void publishImages(String content, @NonNull List<UgcResultBean> resultBeans, PublishExtra extra, final OnNextAction<Boolean> publishAction){
        // One bean per picked image, in list order. The index is part of each name, so images
        // formatted within the same millisecond still get distinct object names.
        List<PublishBean> beans = new ArrayList<>();

        int size = resultBeans.size();
        for (int index = 0; index < size; ++index){
            UgcResultBean bean = resultBeans.get(index);
            String ossName = String.format(OSS_FILE_ID, uid, 1, System.currentTimeMillis(), index, FileUtil.getFileSuffix(bean.path));
            PublishBean publishBean = new PublishBean(ossName, bean);
            publishBean.workType = 1;
            beans.add(publishBean);
        }

        // The server is contacted only after all uploads finish; an upload failure shows a toast
        // and reports false instead.
        uploadFiles(beans, isSuccess -> {
            if (isSuccess) {
                /** 上传成功**/
                publishToServer(content, beans, extra, publishAction);
            } else {
                ToastWrapper.showToast(RWrapper.getString(R.string.publish_upload_error));
                ActionUtils.next(publishAction, false);
            }
        });

    }

    /**发布视频作品
     * 本模块流程：
     * 1.上传视频文件到oss
     * 2.上传封面图片到oss
     * 3.发布到服务器
     * @param content   正文
     * @param bean 视频
     * @param publishAction 回调
     */
    public void publishVideo(String content, UgcResultBean bean, PublishExtra extra, final OnNextAction<Boolean> publishAction){
        /**
         * 上传视频文件到oss
         */
        String ossName = String.format(OSS_FILE_ID, uid, 2, System.currentTimeMillis(), 0, FileUtil.getFileSuffix(bean.path));

        // The video goes up under work type 2, both in its object name and on the bean.
        PublishBean pathBean = new PublishBean(ossName, bean);
        pathBean.workType = 2;

        /**上传视频封面**/
        String thumbOssName = String.format(OSS_FILE_ID, uid, 1, System.currentTimeMillis(), 0, FileUtil.getFileSuffix(bean.coverPath));
        // The cover is wrapped as a non-video item whose path is the cover file, so the generic
        // uploader sends the cover image. It carries the video's width and height.
        UgcResultBean thumbUgcResuleBean = new UgcResultBean();
        thumbUgcResuleBean.isVideo = false;
        thumbUgcResuleBean.coverPath = bean.coverPath;
        thumbUgcResuleBean.height = bean.height;
        thumbUgcResuleBean.width = bean.width;
        thumbUgcResuleBean.path = bean.coverPath;
        PublishBean thumbBean = new PublishBean(thumbOssName, thumbUgcResuleBean);
        thumbBean.workType = 1;

        // The order is relied on: publishToServer treats index 0 as the video and index 1 as its
        // thumbnail.
        List<PublishBean> beans = Arrays.asList(pathBean, thumbBean);
        Log.e("test", "要发布的参数-->" + JsonUtils.toString(beans));
        uploadFiles(beans, isSuccess -> {
            if (isSuccess) {
                /**上传成功**/
                publishToServer(content, beans, extra, publishAction);
            } else {
                ToastWrapper.showToast(RWrapper.getString(R.string.publish_upload_error));
                ActionUtils.next(publishAction, false);
            }
        });
    }

    /**
     * 发布到服务器
     */
    private void publishToServer(String content, List<PublishBean> beans, PublishExtra extra, final OnNextAction<Boolean> publishAction) {
        // With nothing to publish, false is reported and no request is made.
        if (beans == null || beans.isEmpty()){
            ActionUtils.next(publishAction, false);
            return;
        }
        /**上传成功 发布到服务器**/
        WorkAdd.Request request = new WorkAdd.Request();
        request.title = content;
        // Only the city comes from the location; address and province are sent empty. When there
        // is no last location, these fields keep their defaults.
        TencentLocation location = LocationWrapper.getInstance().getLastLocation();
        if (location != null){
            request.address  = "";
            request.city = location.getCity();
            request.province = "";
        }

        Weather.Info weather = WeatherWrapper.getInstance().getWeather();
        if (weather != null){
            request.temperature = weather.getTemperature();
            request.weather = weather.getWeather();
            request.adcode = weather.getAdcode();
        }

        // The first bean's workType picks the request type. A video request always holds one work
        // object, and its thumbnail name and size come from the second bean only when one exists.
        boolean isVideo = beans.get(0).workType == 2;
        if (isVideo){
            request.type = 2;
            SimpleWorkBean videoBean = new SimpleWorkBean();
            PublishBean video = beans.get(0);
            if (beans.size() > 1){
                PublishBean thumb = beans.get(1);
                videoBean.thumbnail = thumb.ossName;
                videoBean.width = thumb.ugcBean.width;
                videoBean.high = thumb.ugcBean.height;
            }
            videoBean.type = 2;
            videoBean.objectId = video.ossName;

            request.workObjects = Collections.singletonList(videoBean);
        }else{
            // Each uploaded image becomes its own work object of type 1, sized from the picked
            // image, in upload order.
            request.type = 1;
            List<SimpleWorkBean> workBeans = new ArrayList<>();
            for (PublishBean bean : beans){
                SimpleWorkBean workBean = new SimpleWorkBean();
                workBean.objectId = bean.ossName;
                workBean.width = bean.ugcBean.width;
                workBean.high = bean.ugcBean.height;
                workBean.type = 1;
                workBeans.add(workBean);
            }
            request.workObjects = workBeans;
        }

        // Card fields are filled only when the extra carries plusOneInfo, with the card type fixed
        // at 1; desireInfo is not read here.
        if (extra != null && extra.plusOneInfo != null){
            PlusOneInfo plusOneInfo = extra.plusOneInfo;
            request.cardId = plusOneInfo.getId();
            request.cardTitle = plusOneInfo.getTitle();
            request.cardType = 1;
            request.days = plusOneInfo.getDays();
        }

        // The first callback reports the checkContent result to the caller. The error callback
        // shows the upload-error toast and reports false.
        Api.load(Api.api(IWorksApi.class).add(request.sign()),
                it -> ActionUtils.next(publishAction, BaseResponse.checkContent(it)),
                (OnNextAction<WorkAdd.Response>) response -> {
                    if (BaseResponse.checkContent(response, false)) {
                      WorkInfo info=  response.getContent();
                    }
                },
                (errCode, errMessage) -> {
                    ToastWrapper.showToast(RWrapper.getString(R.string.publish_upload_error));
                    ActionUtils.next(publishAction, false);
                });
    }

    /**
     * 获取阿里云文件上传Key
     */
    public void getUpdateKey(final OnNextAction<Boolean> action){
        // A token can be requested only for a logged-in user, and the request is signed with that
        // user's phone number.
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        if (userInfo != null){
            AliUploadToken.Request request = new AliUploadToken.Request();
            request.phone = userInfo.getPhone();

            Api.load(Api.api(IUploadApi.class).getToken(request.sign()), response -> {
                if (BaseResponse.checkContent(response)){

                    // Cached before reporting success, so the retrying upload call finds the token
                    // and proceeds to the actual upload.
                    uploadKeyInfo = response.getContent();
                    ActionUtils.next(action, true);
                }else{
                    ActionUtils.next(action, false);
                }
            }, (errCode, errMessage) -> {
                LogWrapper.e(TAG, "api load upload token fail >> " + errMessage);
                ActionUtils.next(action, false);
            });

        }
    }

    /**
     * 上传一个文件到阿里云Oss
     */
    public void uploadFile(final PublishBean bean, final OnNextAction<Boolean> resultAction){
        // Without a cached token, the key is fetched and the upload is retried once the fetch
        // succeeds; a failed fetch reports false. If there is no user info,
        // getUpdateKey never calls back, so nothing is reported.
        if (uploadKeyInfo == null){
            getUpdateKey(isSuccess -> {
                if (isSuccess) {
                    uploadFile(bean, resultAction);
                } else {
                    ActionUtils.next(resultAction, false);
                }
            });
        }else{
            // A client is built from the cached credentials and endpoint. The progress callback
            // does nothing, and only the completion callback reports the result.
            OSSClient oss = OssWrapper.genOss(uploadKeyInfo.getAccessKeyId(),
                    uploadKeyInfo.getAccessKeySecret(),
                    uploadKeyInfo.getSecurityToken(),
                    uploadKeyInfo.getAliyun_endpoint());

             OssWrapper.uploadFile(oss, uploadKeyInfo.getAliyun_bucketname(), bean.ossName, bean.ugcBean.path, (request, currentSize, totalSize) -> {},
                     new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                         @Override
                         public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                             ActionUtils.next(resultAction, true);
                         }

                         @Override
                         public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                             ActionUtils.next(resultAction, false);
                         }
                     });
        }
    }

    /**
     * 上传多个文件到阿里云
     */
    public void uploadFiles(List<PublishBean> fileBeans, final OnNextAction<Boolean> resultAction) {
        // Same retry rule as uploadFile: a failed token fetch reports false.
        if (uploadKeyInfo == null) {
            getUpdateKey(aBoolean -> {
                if (aBoolean) {
                    uploadFiles(fileBeans, resultAction);
                } else {
                    ActionUtils.next(resultAction, false);
                }
            });
        } else {
            // Files are uploaded one after another on an io thread. The map step calls the
            // OssWrapper.uploadFile overload that returns a PutObjectResult, and results are
            // delivered on the main thread. A new OSS client is built for each file from the
            // cached token.
            Observable.fromIterable(fileBeans)
                    .subscribeOn(Schedulers.io())
                    .map(bean -> {
                        OSSClient oss = OssWrapper.genOss(uploadKeyInfo.getAccessKeyId(),
                                uploadKeyInfo.getAccessKeySecret(),
                                uploadKeyInfo.getSecurityToken(),
                                uploadKeyInfo.getAliyun_endpoint());
                        return OssWrapper.uploadFile(oss, uploadKeyInfo.getAliyun_bucketname(), bean.ossName, bean.ugcBean.path);
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PutObjectResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(PutObjectResult putObjectResult) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The first failing upload ends the stream, so later files in the list
                            // are not attempted and false is reported once.
                            ActionUtils.next(resultAction, false);
                        }

                        @Override
                        public void onComplete() {
                            // Reached only after every file uploaded without error. An empty list
                            // completes immediately and reports true.
                            ActionUtils.next(resultAction, true);
                        }
                    });

        }
    }
}
