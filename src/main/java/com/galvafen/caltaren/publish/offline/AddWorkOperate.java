/*
 * Publishes a new work, which is text alone, a set of images, or one video with its cover, as an
 * offline-capable operation. The local steps build a placeholder WorkInfo with negative database
 * ids, save it and add it to the shown list. startRequest fetches an upload token, uploads every
 * file to object storage, sends the add-work request and reports success through the callback.
 * createOfflineRequestInfo stores the inputs as JSON in an OfflineBean, and
 * handleOfflineRequestInfo restores them on an instance built with no arguments and reruns
 * startRequest. Once a response is held, the remote steps swap the placeholder for the server's
 * WorkInfo.
 */
package com.galvafen.caltaren.publish.offline;

import com.alibaba.sdk.android.oss.OSSClient;
import com.caltaren.wrappers.location.LocationWrapper;
import com.tencent.map.geolocation.TencentLocation;
import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.api.IUploadApi;
import com.galvafen.caltaren.api.IWorksApi;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.bean.OfflineRequestInfo;
import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.bean.SimpleUserGroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.SimpleWorkBean;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.upload.AliUploadToken;
import com.galvafen.caltaren.business.work.WorkAdd;
import com.galvafen.caltaren.dao.WorkBeanDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.dynamic.DynamicDBUtils;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.offline.BaseOperate;
import com.galvafen.caltaren.publish.PublishBean;
import com.galvafen.caltaren.publish.PublishExtra;
import com.galvafen.caltaren.ugc.bean.UgcResultBean;
import com.galvafen.caltaren.utils.FileUtil;
import com.galvafen.caltaren.utils.JsonUtils;
import com.galvafen.caltaren.weather.Weather;
import com.galvafen.caltaren.weather.WeatherWrapper;
import com.galvafen.caltaren.wrappers.oss.OssWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AddWorkOperate extends BaseOperate {
    /**
     * Object names are built from user id, media type (2 for the video, 1 for images and the
     * cover), current millis, index and file suffix, with the suffix appended directly. For
     * example, user 42, image index 0 and suffix ".jpg" give "42/works/1/T_0.jpg", where T is the
     * millis.
     */
    private static final String OSS_FILE_ID = "%d/works/%d/%d_%d%s";

    /**
     * Set by every response that reaches startRequest, whatever its status. It stays null until
     * then, and both remote refresh methods do nothing while it or its content is null.
     */
    private WorkAdd.Response mResponse;

    /**
     * Placeholder built by refreshMemoryDataAndDatabaseLocal. It stays null on an instance that
     * only replays a stored request.
     */
    private WorkInfo mWorkInfo;
    /**
     * Assigned only in handleOfflineRequestInfo, from the stored request id. The remote methods
     * read it only when mWorkInfo is null.
     */
    private Long mWorkInfoId;

    private List<UgcResultBean> mUgcResultBeans;
    private PublishExtra mExtra;
    private String mContent;
    private List<GroupInfo> mGroupInfo;

    public AddWorkOperate(List<UgcResultBean> ugcResultBeans, PublishExtra extra, String content) {
        mUgcResultBeans = ugcResultBeans;
        mExtra = extra;
        mContent = content;
    }

    public AddWorkOperate(List<UgcResultBean> ugcResultBeans, PublishExtra extra, String content, List<GroupInfo> groupInfo) {
        mUgcResultBeans = ugcResultBeans;
        mExtra = extra;
        mContent = content;
        mGroupInfo = groupInfo;
    }

    /**
     * Used for replay: handleOfflineRequestInfo fills the fields before any request runs.
     */
    public AddWorkOperate() {
    }

    @Override
    public void refreshMemoryDataAndDatabaseLocal() {
        // Without both inputs nothing is saved, mWorkInfo stays null, and refreshUILocal and
        // createOfflineRequestInfo then do nothing.
        if (mUgcResultBeans != null && mExtra != null) {
            mWorkInfo = createWorkInfo();
            DynamicWrapper.getInstance().saveWorkInfo2DB(mWorkInfo);
        }
    }

    @Override
    public void otherOperateLocal() {

    }

    @Override
    public void refreshUILocal() {
        if (mWorkInfo != null) {
            DynamicWrapper.getInstance().addWorkInfo(mWorkInfo);
        }

    }

    @Override
    public void createRequest() {

    }

    @Override
    public void startRequest(OnNextAction<Boolean> result) {

        // If either input is missing or no user is logged in, nothing is sent and the callback is
        // never invoked.
        if (mUgcResultBeans != null && mExtra != null) {
            UserInfo userInfo = UserInfoManager.getInstance().userInfo();
            if (userInfo != null) {
                List<PublishBean> beans = new ArrayList<>();
                // An empty list leaves beans empty, so the request is sent as a text-only work of
                // type 3.
                if (!mUgcResultBeans.isEmpty()) {
                    if (isVideo()) {
                        // Only the first item is read. The video and its cover become two uploads,
                        // both with index 0, and each name gets its own millis reading.
                        UgcResultBean ugcResultBean = mUgcResultBeans.get(0);
                        String ossName = String.format(Locale.getDefault(), OSS_FILE_ID, userInfo.getId(), 2, System.currentTimeMillis(), 0, FileUtil.getFileSuffix(ugcResultBean.path));
                        PublishBean bean = new PublishBean(ossName, ugcResultBean);
                        bean.workType = 2;

                        String coverOssName = String.format(Locale.getDefault(), OSS_FILE_ID, userInfo.getId(), 1, System.currentTimeMillis(), 0, FileUtil.getFileSuffix(ugcResultBean.coverPath));
                        // The cover's path is copied into path so that the upload, the request and
                        // the file deletion all act on the cover image file.
                        UgcResultBean coverResultBean = new UgcResultBean();
                        coverResultBean.isVideo = false;
                        coverResultBean.coverPath = ugcResultBean.coverPath;
                        coverResultBean.height = ugcResultBean.height;
                        coverResultBean.width = ugcResultBean.width;
                        coverResultBean.path = ugcResultBean.coverPath;

                        PublishBean coverBean = new PublishBean(coverOssName, coverResultBean);
                        coverBean.workType = 1;

                        // The order is required: buildAddWorkInfoRequest treats index 0 as the
                        // video and index 1 as its cover.
                        beans.addAll(Arrays.asList(bean, coverBean));
                    } else {
                        int size = mUgcResultBeans.size();
                        for (int index = 0; index < size; index++) {
                            UgcResultBean ugcResultBean = mUgcResultBeans.get(index);
                            // The index keeps names distinct when several images share the same
                            // millis value.
                            String ossName = String.format(Locale.getDefault(), OSS_FILE_ID, userInfo.getId(), 1, System.currentTimeMillis(), index, FileUtil.getFileSuffix(ugcResultBean.path));
                            PublishBean bean = new PublishBean(ossName, ugcResultBean);
                            bean.workType = 1;
                            beans.add(bean);
                        }
                    }
                }
                Observable<WorkAdd.Response> observable = getRequestObservable(beans);
                // Token fetch, uploads and the add call run on the IO scheduler; the response is
                // handled on the main thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            mResponse = response;
                            // On status 1000 the local file behind every uploaded bean is deleted,
                            // including the extracted cover, before success is reported.
                            if (response.getStatus().intValue() == 1000) {
                                for (PublishBean publishBean : beans) {
                                    FileUtil.deleteFile(publishBean.ugcBean.path);
                                }

                                if (result != null) {
                                    result.onNext(true);
                                }

                            } else {
                                // Any other status reports false. mResponse has already been
                                // stored, so the remote refresh methods still act if the response
                                // carries content.
                                if (result != null) {
                                    result.onNext(false);
                                }
                            }
                        }, throwable -> {
                            throwable.printStackTrace();
                            if (result != null) {
                                result.onNext(false);
                            }
                        });
            }
        }
    }

    @Override
    public OfflineRequestInfo createOfflineRequestInfo() {
        // Returns null unless the local placeholder exists. Its negative id is stored so a later
        // replay can find and replace that row.
        if (mUgcResultBeans != null && mExtra != null && mWorkInfo != null) {
            OfflineBean offlineBean = new OfflineBean();
            offlineBean.mUgcResultBeans = mUgcResultBeans;
            offlineBean.mExtra = mExtra;
            offlineBean.mContent = mContent;
            offlineBean.mGroupInfo = mGroupInfo;

            OfflineRequestInfo requestInfo = new OfflineRequestInfo();
            requestInfo.setType(1);
            requestInfo.setId(mWorkInfo.getId());
            requestInfo.setCreateTime(System.currentTimeMillis());
            String s = JsonUtils.toString(offlineBean);

            requestInfo.setRequest(s);

            return requestInfo;
        }
        return null;
    }

    @Override
    public void handleOfflineRequestInfo(OfflineRequestInfo offlineRequestInfo, OnNextAction<Boolean> result) {
        // The restored instance has no mWorkInfo, so the remote methods use the stored id to
        // locate the placeholder.
        OfflineBean offlineBean = JsonUtils.parse(offlineRequestInfo.getRequest(), OfflineBean.class);

        mWorkInfoId = offlineRequestInfo.getId();
        mUgcResultBeans = offlineBean.mUgcResultBeans;
        mExtra = offlineBean.mExtra;
        mContent = offlineBean.mContent;
        mGroupInfo = offlineBean.mGroupInfo;

        startRequest(result);
    }

    @Override
    public void refreshMemoryDataAndDatabaseRemote() {
        if (mResponse != null && mResponse.getContent() != null) {
            // On a replayed instance the placeholder is loaded from the database by id and passed
            // to DynamicDBUtils.fillWorkInfo before being deleted below.
            if (mWorkInfo == null && !mWorkInfoId.equals(0L)) {
                List<WorkInfo> workInfoList = DaoWrapper.getInstance().getSession().getWorkInfoDao().queryBuilder().
                        where(WorkInfoDao.Properties.Id.eq(mWorkInfoId)).limit(1).list();
                if (workInfoList != null && !workInfoList.isEmpty()) {
                    mWorkInfo = workInfoList.get(0);
                    DynamicDBUtils.fillWorkInfo(mWorkInfo);
                }
            }

            if (mWorkInfo != null) {
                // The placeholder row is removed first, then the server's WorkInfo is saved in its
                // place.
                DynamicWrapper.getInstance().deleteWorkInfoFormDB(mWorkInfo);
            }

            WorkInfo newWorkInfo = mResponse.getContent();
            // refresh add work in database
            DynamicWrapper.getInstance().saveWorkInfo2DB(newWorkInfo);
        }
    }

    @Override
    public void refreshUIRemote() {
        if (mResponse != null && mResponse.getContent() != null) {
            if (mWorkInfo != null) {
                // The placeholder id tells DynamicWrapper which shown entry the server's WorkInfo
                // replaces.
                DynamicWrapper.getInstance().refreshWorkInfo(mResponse.getContent(), 0, mWorkInfo.getId());
            } else if (!mWorkInfoId.equals(0L)) {
                DynamicWrapper.getInstance().refreshWorkInfo(mResponse.getContent(), 0, mWorkInfoId);
            }
        }
    }


    private boolean isVideo() {
        if (mUgcResultBeans == null) {
            return false;
        }
        // A video counts only when it is the sole item; a video flag on any item of a longer list
        // is ignored and the list is handled as images.
        return mUgcResultBeans.size() == 1 && mUgcResultBeans.get(0).isVideo;
    }


    /**
     * The returned WorkInfo mirrors the request that buildAddWorkInfoRequest will send. It takes
     * negative ids from the helpers below, and it and its user, media and group children are all
     * marked with operate -2.
     */
    private WorkInfo createWorkInfo() {
        Long workInfoId = createWorkInfoDatabaseId();
        Long workBeanId = createWorkBeanDatabaseId();
        WorkInfo workInfo = new WorkInfo();
        workInfo.setCreateTime(System.currentTimeMillis());
        workInfo.setOperate(-2);
        workInfo.setId(workInfoId);
        workInfo.setTitle(mContent);

        if (mExtra != null) {
            // plusOneInfo wins when both are set. The card type is stored as the string "1" or "2"
            // here, while the request uses ints.
            if (mExtra.plusOneInfo != null) {
                PlusOneInfo plusOneInfo = mExtra.plusOneInfo;
                workInfo.setCardId(plusOneInfo.getId());
                workInfo.setCardTitle(plusOneInfo.getTitle());
                workInfo.setCardType(String.valueOf(1));
                workInfo.setDays(plusOneInfo.getDays());
            } else if (mExtra.desireInfo != null) {
                DesireInfo desireInfo = mExtra.desireInfo;
                workInfo.setCardId(desireInfo.getId());
                workInfo.setCardTitle(desireInfo.getTitle());
                workInfo.setCardType(String.valueOf(2));
                workInfo.setDays(desireInfo.getDays());
            }
        }

        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
        simpleUserInfo.setOperate(-2);
        simpleUserInfo.setGroupId(workInfoId);
        simpleUserInfo.setId(userInfo.getId());
        simpleUserInfo.setNickName(userInfo.getNickName());
        simpleUserInfo.setLocalPhoto(userInfo.getLocalPhoto());
        simpleUserInfo.setLocalPhotoId(userInfo.getLocalPhotoId());
        workInfo.userInfo = simpleUserInfo;
        workInfo.setWorkUserId(userInfo.getId());

        // 初始点赞数
        workInfo.setLikedCount(0);
        workInfo.setWhetherLiked(0);
        workInfo.likedList = null;

        //初始评论
        workInfo.setCommentedCount(0L);
        workInfo.comments = null;

        if (mUgcResultBeans != null) {
            List<WorkBean> workObject = new ArrayList<>();
            // The three shapes match the request: type 3 with an empty media list, type 2 for one
            // video with its thumbnail, type 1 for images.
            if (mUgcResultBeans.isEmpty()) {
                workInfo.setType(3);
            } else if (isVideo()) {
                workInfo.setType(2);
                WorkBean workBean = new WorkBean();
                UgcResultBean resultBean = mUgcResultBeans.get(0);
                workBean.setType(2);
                workBean.setGroupId(workInfoId);
                workBean.setObjectUrl(resultBean.path);
                workBean.setThumbnailUrl(resultBean.coverPath);
                workBean.setWidth(resultBean.width);
                workBean.setHigh(resultBean.height);
                workBean.setOperate(-2);
                // Post-decrement hands out falling ids. If the lowest stored id is -4, the helper
                // returns -5, and three images get -5, -6 and -7.
                workBean.setId(workBeanId--);
                workObject.add(workBean);
            } else {
                workInfo.setType(1);
                for (UgcResultBean resultBean : mUgcResultBeans) {
                    WorkBean workBean = new WorkBean();
                    workBean.setType(1);
                    workBean.setGroupId(workInfoId);
                    workBean.setObjectUrl(resultBean.path);
                    workBean.setWidth(resultBean.width);
                    workBean.setHigh(resultBean.height);
                    workBean.setOperate(-2);
                    workBean.setId(workBeanId--);
                    workObject.add(workBean);
                }
            }
            workInfo.workObject = workObject;
        }


        // Only the city comes from the last location; address and province are set to empty
        // strings, the same as in the request.
        TencentLocation lastLocation = LocationWrapper.getInstance().getLastLocation();
        if (lastLocation != null) {
            workInfo.setAddress("");
            workInfo.setCity(lastLocation.getCity());
            workInfo.setProvince("");
        }

        Weather.Info weather = WeatherWrapper.getInstance().getWeather();
        if (weather != null) {
            workInfo.setTemperature(weather.getTemperature());
            workInfo.setWeather(weather.getWeather());
            workInfo.setAdcode(weather.getAdcode());
        }

        // Each selected group becomes a child row tied to this work's id, carrying the group's own
        // id, title and invitation code.
        if (mGroupInfo != null) {
            List<SimpleUserGroupInfo> userGroupInfos = new ArrayList<>();
            for (GroupInfo groupInfo : mGroupInfo) {
                SimpleUserGroupInfo userGroupInfo = new SimpleUserGroupInfo();
                userGroupInfo.setGroupId(workInfoId);
                userGroupInfo.setInvitationCode(groupInfo.getInvitationCode());
                userGroupInfo.setOperate(-2);
                userGroupInfo.setTitle(groupInfo.getTitle());
                userGroupInfo.setUserGroupId(groupInfo.getId());
                userGroupInfos.add(userGroupInfo);
            }
            workInfo.userGroups = userGroupInfos;
        }
        return workInfo;
    }

    /**
     * The chain runs in three steps: a signed token request for the user's phone, then uploads
     * inside map, then the add-work call in flatMap. An error at any step reaches the error
     * handler in startRequest.
     */
    private Observable<WorkAdd.Response> getRequestObservable(List<PublishBean> fileBeans) {
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        AliUploadToken.Request tokenRequest = new AliUploadToken.Request();
        tokenRequest.phone = userInfo.getPhone();
        return Api.api(IUploadApi.class)
                .getToken(tokenRequest.sign())
                .map(response -> {
                    StringBuilder builder = new StringBuilder();
                    for (PublishBean bean : fileBeans) {
                        AliUploadToken.Response aliRep = response.getContent();
                        // A new client is built for each file from the same token credentials.
                        OSSClient oss = OssWrapper.genOss(aliRep.getAccessKeyId(), aliRep.getAccessKeySecret(),
                                aliRep.getSecurityToken(), aliRep.getAliyun_endpoint());
                        // Names are joined with ";" as they are uploaded, so two files give "a;b"
                        // after the trailing separator is cut below.
                        builder.append(bean.ossName).append(";");
                        OssWrapper.uploadFile(oss, aliRep.getAliyun_bucketname(), bean.ossName, bean.ugcBean.path);
                    }

                    // The guard keeps an empty builder from being cut when there are no files.
                    if (builder.length() > 0) {
                        builder.setLength(builder.length() - 1);
                    }
                    return builder.toString();
                })
                .flatMap(paths -> {
                    WorkAdd.Request worksAddRequest = buildAddWorkInfoRequest(fileBeans);
                    return Api.api(IWorksApi.class).add(worksAddRequest.sign());
                });
    }

    private WorkAdd.Request buildAddWorkInfoRequest(List<PublishBean> beans) {
        WorkAdd.Request request = new WorkAdd.Request();
        request.title = mContent;

        if (mGroupInfo != null) {
            StringBuilder builder = new StringBuilder();
            for (GroupInfo groupInfo : mGroupInfo) {
                // Each id is followed by a comma, so groups 3 and 7 give "3,7,". A null group list
                // leaves groups unset.
                builder.append(groupInfo.getId()).append(",");
            }
            request.groups = builder.toString();
        }

        TencentLocation lastLocation = LocationWrapper.getInstance().getLastLocation();
        if (lastLocation != null) {
            request.address = "";
            request.city = lastLocation.getCity();
            request.province = "";
        }

        Weather.Info weather = WeatherWrapper.getInstance().getWeather();
        if (weather != null) {
            request.temperature = weather.getTemperature();
            request.weather = weather.getWeather();
            request.adcode = weather.getAdcode();
        }

        //workbean
        if (beans.isEmpty()) {
            request.type = 3;
            request.workObjects = new ArrayList<>();
        } else if (beans.get(0).workType == 2) {
            request.type = 2;
            SimpleWorkBean workBean = new SimpleWorkBean();
            PublishBean videoBean = beans.get(0);
            if (beans.size() > 1) {
                PublishBean coverBean = beans.get(1);
                workBean.thumbnail = coverBean.ossName;
                workBean.width = coverBean.ugcBean.width;
                workBean.high = coverBean.ugcBean.height;
            }
            workBean.type = 2;
            workBean.objectId = videoBean.ossName;

            request.workObjects = Collections.singletonList(workBean);
        } else {
            // Each image becomes its own entry, in upload order, named by its object name.
            request.type = 1;
            List<SimpleWorkBean> workBeans = new ArrayList<>();
            for (PublishBean bean : beans) {
                SimpleWorkBean workBean = new SimpleWorkBean();
                workBean.objectId = bean.ossName;
                workBean.width = bean.ugcBean.width;
                workBean.high = bean.ugcBean.height;
                workBean.type = 1;

                workBeans.add(workBean);
            }
            request.workObjects = workBeans;
        }

        // The same precedence as in createWorkInfo applies: plusOneInfo is checked before
        // desireInfo.
        if (mExtra != null) {
            if (mExtra.plusOneInfo != null) {
                PlusOneInfo plusOneInfo = mExtra.plusOneInfo;
                request.cardId = plusOneInfo.getId();
                request.cardTitle = plusOneInfo.getTitle();
                request.cardType = 1;
                request.days = plusOneInfo.getDays();
            } else if (mExtra.desireInfo != null) {
                DesireInfo desireInfo = mExtra.desireInfo;
                request.cardId = desireInfo.getId();
                request.cardTitle = desireInfo.getTitle();
                request.cardType = 2;
                request.days = desireInfo.getDays();
            }
        }

        return request;
    }

    /**
     * Returns one below the smallest negative WorkBean id, or -1 when there is none. With ids -1
     * and -3 stored, the ascending query returns -3 and the result is -4.
     */
    private Long createWorkBeanDatabaseId() {
        List<WorkBean> workBeans = DaoWrapper.getInstance().getSession().getWorkBeanDao()
                .queryBuilder().where(WorkBeanDao.Properties.Id.lt(0))
                .orderAsc(WorkBeanDao.Properties.Id)
                .limit(1)
                .list();
        if (workBeans != null && !workBeans.isEmpty()) {
            WorkBean workBean = workBeans.get(0);
            return workBean.getId() - 1L;
        }
        return -1L;
    }

    /**
     * Applies the same rule to WorkInfo ids, so each new placeholder gets an id below every
     * earlier one.
     */
    private Long createWorkInfoDatabaseId() {
        List<WorkInfo> workInfoList = DaoWrapper.getInstance().getSession().getWorkInfoDao().
                queryBuilder().where(WorkInfoDao.Properties.Id.lt(0))
                .orderAsc(WorkInfoDao.Properties.Id)
                .limit(1)
                .list();
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo workInfo = workInfoList.get(0);
            return workInfo.getId() - 1L;
        }
        return -1L;
    }
}
