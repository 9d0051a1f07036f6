/*
 * Request and reply for removing a friend by id; the reply adds nothing to the base envelope.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class FriendDelete {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -660021342418871390L;

        /**
         * id
         */
        public Long id;

        /**
         * The narrowed return type lets callers keep chaining on FriendDelete.Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 6175081189263897955L;

    }

}
