/*
 * Request and reply for leaving a group by its id; the reply holds only the base envelope fields.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupQuit {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -1308650487593000592L;

        /**
         * 群组id
         */
        public Long userGroupId;

        /**
         * Returns the base sign result as UserGroupQuit.Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -517452660404965653L;

    }

}
