/*
 * Stores and reads work posts with their publisher, user groups, comments, likes and media entries
 * in a greenDAO database through the shared DaoWrapper session. saveWorkInfo writes a post and
 * stamps each child with the post id as groupId. localWorkInfo reads a page of at most ten posts,
 * and fillWorkInfo restores their child lists, dropping entries whose operate is -3 or -1.
 * insertComment adds a comment by the current user to both the post's in-memory list and the
 * database. Most methods read the current user from UserInfoManager.
 */
package com.galvafen.caltaren.dynamic;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.SimpleUserGroupInfo;
import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.bean.WorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.dao.LikedInfoDao;
import com.galvafen.caltaren.dao.SimpleUserInfoDao;
import com.galvafen.caltaren.dao.WorkInfoDao;
import com.galvafen.caltaren.info.UserInfoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DynamicDBUtils {
    /**
     * Returns the largest stored post id, or 0 when the table is empty.
     */
    public static long lastWorkInfoId() {
        List<WorkInfo> list = DaoWrapper.getInstance().getSession().getWorkInfoDao()
                .queryBuilder()
                .orderDesc(WorkInfoDao.Properties.Id)
                .limit(1)
                .list();
        if (list != null && !list.isEmpty()) {
            return list.get(0).getId();
        }
        return 0L;
    }

    public static long insertComment(WorkInfo workInfo, CommentInfo commentInfo, String comment) {
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        // Returns -1 without writing anything when there is no current user, the post is null or
        // the comment is empty.
        if (userInfo == null || workInfo == null || TextUtils.isEmpty(comment)) {
            return -1L;
        }

        long uid = userInfo.getId();
        CommentInfo info = new CommentInfo();
        info.setUserId(uid);
        // The new comment gets operate -2, a value fillWorkInfo does not filter out, so it still
        // shows when the post is reloaded.
        info.setOperate(-2);
        info.setGroupId(workInfo.getId());
        info.setWorkId(workInfo.getId());
        info.setComment(comment);
        info.setNickName(userInfo.getNickName());
        info.setPhoto(userInfo.getLocalPhotoId());
        info.setPhotoUrl(userInfo.getLocalPhoto());
        info.setUserId(userInfo.getId());
        info.setTime(System.currentTimeMillis());
        // When a parent comment is given, its nickname and id are copied so the new comment points
        // at it.
        if (commentInfo != null) {
            info.setParentNickName(commentInfo.getNickName());
            info.setRealParentId(commentInfo.getId());
        }
        // The comment is appended to the in-memory list too, creating the list if needed, so a
        // caller holding this WorkInfo sees it without a reload.
        List<CommentInfo> comments = workInfo.comments;
        if (comments == null) {
            comments = new ArrayList<>();
            workInfo.comments = comments;
        }
        comments.add(info);
        DaoWrapper.getInstance()
                .getSession()
                .getWorkInfoDao()
                .update(workInfo);
        // greenDAO's insert returns the new row id, which becomes the method's result.
        return DaoWrapper.getInstance()
                .getSession()
                .getCommentInfoDao()
                .insert(info);
    }

    public static void saveWorkInfoResponses(List<WorkInfo> workInfoList) {
        if (workInfoList == null || workInfoList.isEmpty()) {
            return;
        }
        for (WorkInfo workInfo : workInfoList) {
            saveWorkInfo(workInfo);
        }
    }

    @NonNull
    public static List<WorkInfo> localWorkInfo(Long lastId, boolean isMine, boolean isRefresh) {
        long uid = UserInfoManager.getInstance().userId();
        QueryBuilder<WorkInfo> queryBuilder = DaoWrapper.getInstance()
                .getSession()
                .getWorkInfoDao()
                .queryBuilder();
        // Mine limits rows to posts by the current user with no age limit; otherwise only posts
        // created in the last three days are kept, e.g. at now = 1,000,000,000 ms the cutoff is
        // 740,800,000.
        if (isMine) {
            queryBuilder.where(WorkInfoDao.Properties.WorkUserId.eq(uid));
        } else {
            Long deadline = System.currentTimeMillis() - DynamicConstant.DYNAMIC_DEADLINE;
            queryBuilder.where(WorkInfoDao.Properties.CreateTime.gt(deadline));
        }
        queryBuilder.orderDesc(WorkInfoDao.Properties.CreateTime);

        // A positive lastId pages by id: refresh asks for ids above it, otherwise ids below it;
        // null or 0 skips this filter. Successive where calls are combined with AND.
        if (lastId != null && lastId > 0) {
            if (isRefresh) {
                queryBuilder.where(WorkInfoDao.Properties.Id.gt(lastId));
            } else {
                queryBuilder.where(WorkInfoDao.Properties.Id.lt(lastId));
            }
        }
        // Rows with id 0 or below are always excluded.
        queryBuilder.where(WorkInfoDao.Properties.Id.gt(0));
        // At most ten posts, newest creation time first.
        List<WorkInfo> result = queryBuilder.limit(10).list();
        for (WorkInfo workInfo : result) {
            fillWorkInfo(workInfo);
        }
        return result;
    }

    public static void fillWorkInfo(WorkInfo workInfo) {
        // Loads the publisher from the user table by workUserId only when none is attached yet; if
        // no row matches, userInfo stays null.
        if (workInfo.userInfo == null && workInfo.getWorkUserId() != null) {
            QueryBuilder<SimpleUserInfo> simpleUserInfoQueryBuilder = DaoWrapper.getInstance()
                    .getSession()
                    .getSimpleUserInfoDao()
                    .queryBuilder();
            List<SimpleUserInfo> list = simpleUserInfoQueryBuilder.where(SimpleUserInfoDao.Properties.Id.eq(workInfo.getWorkUserId()))
                    .list();
            if (list != null && !list.isEmpty()) {
                workInfo.userInfo = list.get(0);
            }
        }

        // Each child list is fetched through its getter only if the field is null, then entries
        // with operate -3 or -1 are removed from the list in memory; no database row is deleted
        // here.
        if (workInfo.userGroups == null) {
            workInfo.userGroups = workInfo.getUserGroups();
        }
        if (workInfo.userGroups != null) {
            Iterator<SimpleUserGroupInfo> iterator = workInfo.userGroups.iterator();
            while (iterator.hasNext()) {
                SimpleUserGroupInfo next = iterator.next();
                if (next.getOperate() == -3 || next.getOperate() == -1) {
                    iterator.remove();
                }
            }
        }

        if (workInfo.comments == null) {
            workInfo.comments = workInfo.getComments();
        }
        if (workInfo.comments != null) {
            Iterator<CommentInfo> iterator = workInfo.comments.iterator();
            while (iterator.hasNext()) {
                CommentInfo next = iterator.next();
                if (next.getOperate() == -3 || next.getOperate() == -1) {
                    iterator.remove();
                }
            }
        }

        if (workInfo.likedList == null) {
            workInfo.likedList = workInfo.getLikedList();
        }
        if (workInfo.likedList != null) {
            Iterator<LikedInfo> iterator = workInfo.likedList.iterator();
            while (iterator.hasNext()) {
                LikedInfo next = iterator.next();
                if (next.getOperate() == -3 || next.getOperate() == -1) {
                    iterator.remove();
                }
            }
        }

        if (workInfo.workObject == null) {
            workInfo.workObject = workInfo.getWorkObject();
        }
        if (workInfo.workObject != null) {
            Iterator<WorkBean> iterator = workInfo.workObject.iterator();
            while (iterator.hasNext()) {
                WorkBean next = iterator.next();
                if (next.getOperate() == -3 || next.getOperate() == -1) {
                    iterator.remove();
                }
            }
        }

    }

    public static void saveWorkInfo(WorkInfo workInfo) {
        if (workInfo == null) {
            return;
        }
        SimpleUserInfo pubUserInfo = workInfo.userInfo;
        // The publisher's id is copied into workUserId so fillWorkInfo can find it later, and its
        // groupId is set to the post id.
        if (pubUserInfo != null) {
            workInfo.setWorkUserId(pubUserInfo.getId());
            pubUserInfo.setGroupId(workInfo.getId());
            DaoWrapper.getInstance()
                    .getSession()
                    .getSimpleUserInfoDao()
                    .insertOrReplace(pubUserInfo);
        }

        // Every child is tagged with the post's id as groupId before the batched
        // insertOrReplaceInTx, so the post id must already be set; each list is written in its own
        // transaction.
        List<SimpleUserGroupInfo> userGroups = workInfo.userGroups;
        if (userGroups != null && !userGroups.isEmpty()) {
            for (SimpleUserGroupInfo userGroupInfo : userGroups) {
                userGroupInfo.setGroupId(workInfo.getId());
            }
            DaoWrapper.getInstance()
                    .getSession()
                    .getSimpleUserGroupInfoDao()
                    .insertOrReplaceInTx(userGroups);
        }

        List<CommentInfo> comments = workInfo.comments;
        if (comments != null && !comments.isEmpty()) {
            for (CommentInfo commentInfo : comments) {
                commentInfo.setGroupId(workInfo.getId());
            }
            DaoWrapper.getInstance()
                    .getSession()
                    .getCommentInfoDao()
                    .insertOrReplaceInTx(comments);
        }
        List<LikedInfo> likedInfos = workInfo.likedList;
        // The current user's stored likes for this post are deleted first, so a like of theirs
        // that is missing from the incoming list does not survive in the table.
        deleteLocalLikedInfo(workInfo);

        if (likedInfos != null && !likedInfos.isEmpty()) {
            for (LikedInfo likedInfo : likedInfos) {
                likedInfo.setGroupId(workInfo.getId());
            }
            DaoWrapper.getInstance()
                    .getSession()
                    .getLikedInfoDao()
                    .insertOrReplaceInTx(likedInfos);
        }

        List<WorkBean> workBeans = workInfo.workObject;
        if (workBeans != null && !workBeans.isEmpty()) {
            for (WorkBean workBean : workBeans) {
                workBean.setGroupId(workInfo.getId());
            }
            DaoWrapper.getInstance()
                    .getSession()
                    .getWorkBeanDao()
                    .insertOrReplaceInTx(workBeans);
        }
        // The post row is written last, and the returned row id is stored through setI.
        Long id = DaoWrapper.getInstance()
                .getSession()
                .getWorkInfoDao()
                .insertOrReplace(workInfo);
        workInfo.setI(id);
    }

    private static void deleteLocalLikedInfo(WorkInfo workInfo) {
        // Expects a current user, as its id is read without a null check.
        UserInfo userInfo = UserInfoManager.getInstance().userInfo();
        QueryBuilder<LikedInfo> queryBuilder = DaoWrapper.getInstance()
                .getSession()
                .getLikedInfoDao()
                .queryBuilder();
        queryBuilder.where(LikedInfoDao.Properties.GroupId.eq(workInfo.getId()))
                .where(LikedInfoDao.Properties.UserId.eq(userInfo.getId()))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();

    }
}
