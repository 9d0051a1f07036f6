/*
 * Request and reply for updating a desire: it sends the same id, group type and title as
 * DesireAdd, but the reply is typed on itself instead of carrying a DesireInfo.
 */
package com.galvafen.caltaren.business.desire;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class DesireUpdate {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 259301695660578980L;

        /**
         * 主键
         */
        public Long id;

        /**
         * 分组类型
         */
        public String groupType;

        /**
         * 心愿标题
         */
        public String title;

        /**
         * Passes this instance to the base sign helper and returns the result typed as this
         * Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -816575104682050301L;

    }

}
