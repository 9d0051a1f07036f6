/*
 * Request and response pair for ForgetPwd: the request carries phone, verifyCode and newPassword
 * as public fields, and the response types BaseResponse with UserInfo, as the login calls do.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class ForgetPwd {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4564133797974260057L;

        public String phone;
        public String verifyCode;
        public String newPassword;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<UserInfo> {

        private static final long serialVersionUID = -166978248614776631L;

    }

}
