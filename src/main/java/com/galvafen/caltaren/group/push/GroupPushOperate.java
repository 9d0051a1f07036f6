/*
 * Handles "r" text pushes by parsing the JSON into a PushInfo, deleting the cached group whose id
 * is its user group id, then refreshing the group list.
 */
package com.galvafen.caltaren.group.push;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.bean.PushInfo;
import com.galvafen.caltaren.dao.GroupInfoDao;
import com.galvafen.caltaren.group.GroupWrapper;
import com.galvafen.caltaren.push.PushManager;
import com.galvafen.caltaren.utils.JsonUtils;

/**
 * 群推送
 */
public class GroupPushOperate {
    public static void register() {
        PushManager.getInstance().addTextOperate("r", (pushJson) -> {
            PushInfo pushInfo = JsonUtils.parse(pushJson, PushInfo.class);
            if (pushInfo != null) {
                Long groupId = pushInfo.getUserGroupId();
                if (groupId != null) {
                    DaoWrapper.getInstance().getSession().getGroupInfoDao().queryBuilder()
                            .where(GroupInfoDao.Properties.Id.eq(groupId)).buildDelete().executeDeleteWithoutDetachingEntities();
                }
            }
            // Runs even when parsing fails or no id is present, so every such push triggers a
            // refresh.
            GroupWrapper.getInstance().refreshGroup();
        });
    }
}
