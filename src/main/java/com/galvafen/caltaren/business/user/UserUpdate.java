/*
 * Request and response pair for updating a profile: the request carries six public fields, and the
 * response types BaseResponse with UserInfo.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserUpdate {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -3990837924507284280L;
        public String nickName;
        public String localPhoto;
        public String userName;
        /**
         * gender is a boxed Integer, so null is a possible value apart from any number.
         */
        public Integer gender;
        public String email;
        public String descriptions;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<UserInfo> {

        private static final long serialVersionUID = 5486737974462136130L;

    }

}
