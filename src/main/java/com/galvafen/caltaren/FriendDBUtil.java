package com.galvafen.caltaren;

import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.dao.FriendApplyInfoDao;

import java.util.List;

public class FriendDBUtil {

    /**
     * Null or empty lists are ignored. Rows with the same key are replaced in one transaction.
     */
    public static void saveFriendInfo2DB(List<FriendInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DaoWrapper.getInstance().getSession().getFriendInfoDao().insertOrReplaceInTx(list);
    }

    public static List<FriendInfo> loadFriendInfoFromDB() {
        return DaoWrapper.getInstance().getSession().getFriendInfoDao().queryBuilder().list();
    }

    public static void saveFriendApply2DB(List<FriendApplyInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DaoWrapper.getInstance().getSession().getFriendApplyInfoDao().insertOrReplaceInTx(list);
    }

    /**
     * Newest applications come first, sorted by Timestamp in descending order.
     */
    public static List<FriendApplyInfo> loadFriendApplyFromDB() {
        return DaoWrapper.getInstance().getSession().getFriendApplyInfoDao().queryBuilder()
                .orderDesc(FriendApplyInfoDao.Properties.Timestamp).list();
    }

    /**
     * Deletes by primary key; a missing id deletes nothing.
     */
    public static void deleteFriendApply(Long id) {
        DaoWrapper.getInstance().getSession().getFriendApplyInfoDao().deleteByKey(id);
    }
}
