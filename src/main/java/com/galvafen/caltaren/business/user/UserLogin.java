/*
 * Request and response pair for logging in by phone and password; the response types BaseResponse
 * with UserInfo, and sign() returns Request so calls can chain.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserLogin {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 2663156127894466754L;
        public String phone;
        public String password;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<UserInfo> {

        private static final long serialVersionUID = 7461776072772957657L;
    }

}
