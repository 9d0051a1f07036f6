/*
 * Request and reply for removing members from a group; the user ids go in one delimited string,
 * and the reply's content is a GroupInfo.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupRemove {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -7132944816414502138L;

        /**
         * 群组id
         */
        public Long userGroupId;

        /**
         * 需要剔除的用户列表 ',' 分隔
         */
        public String removeUsers;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<GroupInfo> {

        private static final long serialVersionUID = -5070581068533072399L;

    }

}
