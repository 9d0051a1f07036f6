/*
 * Request and response pair for listing comments of a work: the request carries workId and
 * orderType, and the response is a BasePage.Response of CommentInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseRequest;

public final class CommentList {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -7222110352043465947L;

        @Override
        public Request sign() {
            return sign(this);
        }

        public Long workId;
        public Integer orderType;

        /**
         * These are int constants 1 and 2, while orderType is a boxed Integer that takes them by
         * autoboxing and may also be left null.
         */
        public static final int ORDER_SEQ   = 0x01;
        public static final int ORDER_INTERT   = 0x02;

    }

    public static class Response extends BasePage.Response<CommentInfo>{


        private static final long serialVersionUID = 2024767591393041988L;
    }

}
