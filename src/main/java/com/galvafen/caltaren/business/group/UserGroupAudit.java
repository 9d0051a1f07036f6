/*
 * Request and reply for auditing a user's application to a group: the group id, the applicant id
 * and the result are sent, and the reply carries no fields of its own.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupAudit {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 3187332690394920107L;

        /**
         * 群组id
         */
        public Long userGroupId;

        /**
         * 待审核用户
         */
        public Long applyUserId;

        /**
         * 审核结果
         */
        public Integer result;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 2108248045117206980L;

    }

}
