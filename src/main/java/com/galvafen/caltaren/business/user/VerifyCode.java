/*
 * Request and response pair for asking for a verify code: the request sends a phone and a Byte
 * type, and the response returns the code through a getter.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class VerifyCode {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 5952537022551298543L;
        public String phone;
        public Byte type;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 3562921470023052426L;

        private String verifyCode;

        public String getVerifyCode() {
            return verifyCode;
        }

    }

    /**
     * The constant values are 1 and 2; all Byte values are cached when boxed, so == against type
     * matches equal values.
     */
    public static final Byte TYPE_REGISTER = 0x01;

    public static final Byte TYPE_UPDATE_PWD = 0x02;

}
