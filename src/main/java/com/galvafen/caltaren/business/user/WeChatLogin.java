/*
 * Request and response pair for WeChatLogin: the request carries a code and a phone, and the
 * response types BaseResponse with UserInfo, like UserLogin.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class WeChatLogin {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -8384660422360233944L;
        public String code;
        public String phone;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<UserInfo> {

        private static final long serialVersionUID = -3719464332828299103L;
    }
}
