/*
 * Request and reply for changing a group's title by group id; the reply's content is a GroupInfo.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupUpdate {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -7100759929778807217L;

        /**
         * 群组id
         */
        public Long id;

        /**
         * 群名称
         */
        public String title;

        /**
         * Narrows the return type, so the id and title fields stay visible to a caller that chains
         * on the signed value.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<GroupInfo> {

        private static final long serialVersionUID = 6881979344687442362L;

    }

}
