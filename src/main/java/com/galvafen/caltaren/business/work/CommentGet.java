/*
 * Request and response pair for CommentGet: the request carries one id, and the response extends
 * BasePage.Response typed with CommentInfo rather than a plain BaseResponse.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseRequest;

public final class CommentGet {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -4697844955542151138L;

        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BasePage.Response<CommentInfo> {

        private static final long serialVersionUID = -6643620646029257475L;
    }

}
