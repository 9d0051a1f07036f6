/*
 * Request and response pair for UpdatePwd: the request carries phone, oldPassword and newPassword
 * as public fields, and the response types BaseResponse with UserInfo, the same as ForgetPwd.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UpdatePwd {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -5803339742733516471L;

        public String phone;
        public String oldPassword;
        public String newPassword;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<UserInfo> {

        private static final long serialVersionUID = 1137820428926251217L;

    }

}
