/*
 * Request and response pair for checking a verify code: the request sends phone and verifyCode,
 * and the response passes its own type to BaseResponse with no extra fields.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class CheckVerifyCode {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 2567993426503589538L;
        public String phone;
        public String verifyCode;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 3605865361840909085L;
    }
}
