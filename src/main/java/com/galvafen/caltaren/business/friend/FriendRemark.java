/*
 * Request and reply for setting a remark on a friend, given the friend entry's id and the new
 * remark text; the reply has no fields of its own.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class FriendRemark {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -4724986568549951901L;

        /**
         * id
         */
        public Long id;

        /**
         * 好友备注
         */
        public String friendRemark;

        /**
         * Keeps the FriendRemark.Request type on the returned value.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -5381101496498471770L;

    }

}
