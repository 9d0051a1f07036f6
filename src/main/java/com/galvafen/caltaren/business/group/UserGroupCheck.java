/*
 * Request and reply for checking a group invitation code: the reply exposes a result code, the
 * group title and the creator's SimpleUserInfo.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.SimpleUserInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupCheck {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 7999392037928912506L;

        /**
         * 邀请码
         */
        public String invitationCode;

        /**
         * Narrows the return type to this Request for chaining.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * Typed on itself: the fields arrive in content and are read through getContent().
     */
    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -3014018486350316535L;

        /**
         * 检查结果
         */
        private Integer result;

        /**
         * 群标题
         */
        private String title;

        /**
         * 群创建人信息
         */
        private SimpleUserInfo createUserInfo;

        /**
         * A boxed Integer with no default, so it can be null, and unboxing a null result throws
         * NullPointerException.
         */
        public Integer getResult() {
            return result;
        }

        /**
         * Returns the stored title, which is null when no title was set.
         */
        public String getTitle() {
            return title;
        }

        /**
         * No default is set, so callers must allow for null.
         */
        public SimpleUserInfo getCreateUserInfo() {
            return createUserInfo;
        }
    }

}
