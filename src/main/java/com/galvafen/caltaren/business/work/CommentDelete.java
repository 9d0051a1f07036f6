/*
 * Request and response pair for deleting one comment by its Long id; the response passes its own
 * type to BaseResponse and adds no fields.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

/**
 * 删除评论
 */
public final class CommentDelete {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = -2772847288537565033L;

        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {


        private static final long serialVersionUID = 2024767591393041988L;
    }

}
