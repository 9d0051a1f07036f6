/*
 * Request and reply for accepting a friend application by id; it has the same shape as
 * FriendApplyIgnore, and the reply has no fields of its own.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class FriendApplyPass {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 1234942292759931068L;

        /**
         * 主键
         */
        public Long id;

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
