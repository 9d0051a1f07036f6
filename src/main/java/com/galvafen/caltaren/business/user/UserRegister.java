/*
 * Request and response pair for registering a user. The request carries phone, nickName,
 * localPhoto, password and verifyCode as public fields that the caller sets directly. The response
 * declares five private fields, each readable only through its getter.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserRegister {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -310392432075627997L;
        public String phone;
        public String nickName;
        public String localPhoto;
        public String password;
        public String verifyCode;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * Unlike the login calls, this response carries its own user fields, not a UserInfo payload;
     * they arrive in content, which is typed on this class.
     */
    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -3460355396096282938L;

        /**
         * A boxed Long, so it is null until it is filled.
         */
        private Long userId;
        private String phone;
        private String nickName;
        private String localPhoto;
        /**
         * Held apart from localPhoto; the request has no matching id field.
         */
        private String localPhotoId;

        public Long getUserId() {
            return userId;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickName() {
            return nickName;
        }

        public String getLocalPhoto() {
            return localPhoto;
        }

        public String getLocalPhotoId() {
            return localPhotoId;
        }
    }

}
