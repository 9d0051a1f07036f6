package com.galvafen.caltaren.group.utils;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.dao.GroupInfoDao;

import java.util.List;

/**
 * 功能：群工具类
 */

public class GroupDBUtils {
    //数据库最后一个群ID
    public static long lastGroupInfoId(){
        // Returns 0 when the group table is empty, so callers cannot tell an empty table from a
        // row whose ID is 0.
        long id=0L;
        // Sorting descending by ID with limit 1 reads at most one row, the highest ID.
        List<GroupInfo> groupInfos = DaoWrapper.getInstance().getSession()
                .getGroupInfoDao().queryBuilder()
                .orderDesc(GroupInfoDao.Properties.Id)
                .limit(1).list();
        if (groupInfos!=null&&!groupInfos.isEmpty()){
            id=groupInfos.get(0).getId();
        }
        return id;
    }
}
