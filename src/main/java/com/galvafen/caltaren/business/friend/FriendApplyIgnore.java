/*
 * Request and reply for ignoring a friend application identified by id; the reply carries only the
 * inherited base fields.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class FriendApplyIgnore {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 9199809517556774761L;

        /**
         * 主键
         */
        public Long id;

        /**
         * Covariant override, so the signed value stays typed as FriendApplyIgnore.Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 7586543607912711262L;

    }

}
