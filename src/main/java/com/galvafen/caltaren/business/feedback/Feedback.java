/*
 * Request and reply for submitting feedback: a type, a parent id, the text, an attachment url and
 * contact details go out, and the reply adds no fields of its own.
 */
package com.galvafen.caltaren.business.feedback;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class Feedback {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -6238886095895496692L;

        /**
         * 类型
         */
        public int type;

        /**
         * 父主键
         */
        public Long parentId;

        /**
         * 反馈内容
         */
        public String comment;

        /**
         * 附件 url
         */
        public String attrUrl;

        /**
         * 联系方式
         */
        public String contactInformation;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -7024970662749317285L;

    }

}
