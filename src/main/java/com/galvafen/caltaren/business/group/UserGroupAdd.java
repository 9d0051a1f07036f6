/*
 * Request and reply for creating a group with a title, a member cap, a category id and a
 * sync-works flag; countMax starts at 50 and whetherSyncWorks at 0, the same value as
 * BaseResponse.FALSE.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupAdd {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -8936170013200147618L;

        /**
         * 群组名称
         */
        public String title;

        /**
         * 人数上限
         */
        public Integer countMax = 50;

        /**
         * 分类id
         */
        public Long groupTypeId;

        /**
         * 是否同步作品
         */
        public Integer whetherSyncWorks = 0;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * The content is a GroupInfo, read through getContent().
     */
    public static class Response extends BaseResponse<GroupInfo> {

        private static final long serialVersionUID = -2219514494039805454L;

    }

}
