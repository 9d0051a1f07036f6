/*
 * Request and response pair for listing messages: the request adds no fields beyond BaseRequest,
 * and the response types BaseResponse with a List of MessageInfo.
 */
package com.galvafen.caltaren.business.message;

import com.galvafen.caltaren.bean.MessageInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

import java.util.List;

public final class MessageList {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 1444808374738599532L;

        /**
         * Declared to return Request, so callers can chain on sign() without a cast.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<List<MessageInfo>> {

        private static final long serialVersionUID = 8753659673379330810L;

    }

}
