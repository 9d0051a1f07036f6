/*
 * Static helpers for the dynamic feed. They format a work's time, with a special form for the
 * early hours of the night. They merge a refreshed or loaded page without duplicates and build and
 * parse the string keys ("a" or "a-b") used with the database wrappers. They also check that input
 * has visible text and sort a work's likes and comments oldest first, in place.
 */
package com.galvafen.caltaren.dynamic;

import android.text.TextUtils;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.RWrapper;
import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.bean.LikedInfo;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * description: 工具
 */

public class DynamicUtils {

    /**
     * A null time means now. Times in hours 1 to 6 get a today, yesterday or month-day form with
     * HH:mm, and all other times use the interval string. For example, 03:15 on the previous day
     * gives the yesterday form with "03:15", while 07:00 gives the interval text.
     */
    public static String workTimeString(Long timeMillis) {
        if (timeMillis == null) {
            timeMillis = System.currentTimeMillis();
        }

        // Calendar.getInstance uses the default time zone and locale, so "today" follows the
        // device clock.
        Calendar current = Calendar.getInstance();
        current.setTimeInMillis(timeMillis);

        Calendar today  = Calendar.getInstance();
        boolean isToday = current.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && current.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && current.get(Calendar.DATE) == today.get(Calendar.DATE);

        // 用日历减一天,跨月/跨年时也能正确判断昨天
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        boolean isYesterday = current.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && current.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)
                && current.get(Calendar.DATE) == yesterday.get(Calendar.DATE);

        String mmdd = TimeUtils.getTime(TimeUtils.getSafeDateFormat("MM-dd"), timeMillis);
        String hhmm = TimeUtils.getTime(TimeUtils.getSafeDateFormat("HH:mm"), timeMillis);

        boolean isWeeHours = isWeeHours(timeMillis);

        // The nested ternary reads as follows: wee hours first check today, then yesterday, then
        // fall back to month-day plus time. Outside wee hours the interval string is used.
        return isWeeHours ? isToday ?
                RWrapper.getString(R.string.time_today_wee_hours_hh_mm, hhmm) :
                isYesterday ?
                        RWrapper.getString(R.string.time_yesterday_wee_hours_hh_mm, hhmm) :
                        RWrapper.getString(R.string.time_wee_hours_hh_mm, mmdd, hhmm) :
                TimeUtils.intervalTimeString(BaseApp.getInstance(), timeMillis);
    }

    public static boolean isWeeHours(Long timeMillis) {
        boolean isWeeHours = false;
        if (timeMillis != null) {
            Calendar current = Calendar.getInstance();
            current.setTimeInMillis(timeMillis);
            int hour = current.get(Calendar.HOUR_OF_DAY);
            // The range is hours 1 through 6 inclusive. So 00:30 and 07:00 are not wee hours,
            // while 06:59 is. A null time returns false.
            isWeeHours = hour >= 1 && hour <= 6;
        }
        return isWeeHours;
    }


    //去除重复的
    public static List<WorkInfo> removeDuplicate(List<WorkInfo> original, List<WorkInfo> data, boolean isRefresh) {
        List<WorkInfo> temp;
        if (data != null && !data.isEmpty()) {
            if (isRefresh) { //刷新
                temp = new ArrayList<>(original);
                data.removeAll(temp);
                temp.addAll(0, data); //置顶
            } else { //加载更多
                temp = new ArrayList<>(data);
                temp.removeAll(original);
            }
        } else { //空
            temp = isRefresh ? original : data;
        }

        return temp;
    }


    public static String buildDBNetWrapperKey(WorkInfo workInfo) {
        return String.valueOf(workInfo.getI());
    }

    public static String buildDBNetWrapperKey(LikedInfo likedInfo) {
        return String.valueOf(likedInfo.getI());
    }

    public static String buildDBNetWrapperKey(CommentInfo commentInfo) {
        return String.valueOf(commentInfo.getI());
    }

    /**
     * Compound keys have the form "workId-otherId". parseDBNetWrapperIdForDouble reads back the
     * part after the first dash, so "12-34" gives 34.
     */
    public static String buildDBNetWrapperKey(WorkInfo workInfo, LikedInfo likedInfo) {
        return workInfo.getI() + "-" + likedInfo.getI();
    }

    public static String buildDBNetWrapperKey(WorkInfo workInfo, CommentInfo commentInfo) {
        return workInfo.getI() + "-" + commentInfo.getI();
    }

    public static String buildDBNetWrapperKey(WorkInfo workInfo, Long operateId) {
        return workInfo.getI() + "-" + operateId;
    }

    /**
     * Any key that does not parse, including null, is logged and gives 0.
     */
    public static Long parseDBNetWrapperIdForSingle(String key) {
        Long id = 0L;
        try {
            id = Long.parseLong(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A null key throws inside the try and gives 0. A key with no dash, or one ending in a dash
     * such as "12-", also gives 0. For "-5-3" the first dash is at index 0, "5-3" fails to parse,
     * and the result is 0.
     */
    public static Long parseDBNetWrapperIdForDouble(String key) {
        try {
            int index = key.indexOf("-");
            if (index != -1 && index < key.length() - 1) {
                return Long.parseLong(key.substring(index + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0L;
    }


    /**
     * 检测输入的内容
     */
    public static boolean verifyInputContent(String content) {
        // Returns true only when the content has at least one character left after removing
        // whitespace. So "  \n" gives false and " a " gives true. \s covers only ASCII whitespace,
        // so a full-width space still counts as content.
        boolean isEmpty = false;
        if (!TextUtils.isEmpty(content)) {
            String tmp = content.replaceAll("\\s+", "");
            if (!TextUtils.isEmpty(tmp)) {
                isEmpty = true;
            }
        }
        return isEmpty;
    }


    /**
     * 重排,点赞者
     */
    public static void reSortLiked(List<LikedInfo> likedInfos) {
        if (likedInfos != null) {
            // Sorts oldest first and in place, and null times go to the front. When both times are
            // null, the comparison returns 0, so the two count as equal.
            Collections.sort(likedInfos, (o1, o2) -> {
                if (o1.getTime() == null) {
                    return o2.getTime() == null ? 0 : -1;
                }
                if (o2.getTime() == null) {
                    return 1;
                }

                return o1.getTime().compareTo(o2.getTime());
            });
        }
    }

    /**
     * The order is the same as reSortLiked: oldest first, in place, with null times at the front.
     */
    public static void reSortComment(List<CommentInfo> commentInfos) {
        if (commentInfos != null) {
            Collections.sort(commentInfos, (o1, o2) -> {
                if (o1.getTime() == null) {
                    return o2.getTime() == null ? 0 : -1;
                }
                if (o2.getTime() == null) {
                    return 1;
                }

                return o1.getTime().compareTo(o2.getTime());
            });
        }
    }

    /**
     * Both nested lists are sorted in place. A null list is skipped by the helpers, but the work
     * itself must not be null.
     */
    public static void reSortWorkInfo(WorkInfo workInfo) {
        reSortLiked(workInfo.getLikedList());
        reSortComment(workInfo.getComments());
    }

    /**
     * The list must not be null, because the for-each loop would throw on it.
     */
    public static void reSortWorkInfoList(List<WorkInfo> workInfos) {
        for (WorkInfo workInfo : workInfos) {
            reSortWorkInfo(workInfo);
        }
    }
}
