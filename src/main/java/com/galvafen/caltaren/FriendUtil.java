package com.galvafen.caltaren;

import android.text.TextUtils;

import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.bean.FriendApplyInfo;

import java.util.List;
import java.util.Objects;

public class FriendUtil {

    private static String SPLIT_HAS_READ = ",";
    private static String HAS_READ_SP_NAME = "friend_has_read";
    private static String HAS_READ_SP_KEY = "friend_has_read_id";

    /**
     * Overwrites the stored read set with exactly the ids in list, e.g. ids 3 and 7 -> "3,7". Ids
     * missing from list count as unread again.
     */
    public static void signFriendApplyHasRead(List<FriendApplyInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (FriendApplyInfo item : list) {
            sb.append(item.getId()).append(SPLIT_HAS_READ);
        }
        // Removes the trailing separator; the list is non-empty here, so the check always holds.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - SPLIT_HAS_READ.length());
        }
        PreWrapper.putString(HAS_READ_SP_NAME, HAS_READ_SP_KEY, sb.toString());
    }

    /**
     * Counts stored applications whose id is not in the read set. With no stored read ids, every
     * application counts as unread.
     */
    public static int getFriendApplyUnreadCount() {
        List<FriendApplyInfo> list = DaoWrapper.getInstance().getSession().getFriendApplyInfoDao().queryBuilder().list();
        int unreadCount = 0;
        if (list == null || list.isEmpty()) {
            return unreadCount;
        }
        String hasRead = PreWrapper.getString(HAS_READ_SP_NAME, HAS_READ_SP_KEY);
        if (TextUtils.isEmpty(hasRead)) {
            unreadCount = list.size();
        } else {
            String[] hasReads = hasRead.split(SPLIT_HAS_READ);
            // split drops trailing empty strings, so a value such as "," gives length 0.
            if (hasReads.length == 0) {
                unreadCount = list.size();
            } else {
                for (FriendApplyInfo item : list) {
                    boolean contains = false;
                    for (String id : hasReads) {
                        // the stored ids are strings, getId a Long: compare them as strings
                        if (Objects.equals(id, String.valueOf(item.getId()))) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) {
                        unreadCount++;
                    }
                }
            }
        }
        return unreadCount;
    }
}
