package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

/**
 * Holder for the call that deletes a whole group.
 */
public final class UserGroupDelete {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 8024697870705700181L;

        /**
         * 群组id
         */
        public Long userGroupId;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -4251264212101104343L;

    }

}
