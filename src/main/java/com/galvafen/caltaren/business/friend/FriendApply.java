/*
 * Request and reply for sending a friend application to a user id with a remark; the reply
 * declares nothing beyond the base fields.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class FriendApply {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 1234942292759931068L;

        /**
         * 申请的用户id
         */
        public Long friendId;

        /**
         * 申请备注
         */
        public String remark;

        /**
         * Returns the base sign result as this Request type.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 1306567309385372641L;

    }

}
