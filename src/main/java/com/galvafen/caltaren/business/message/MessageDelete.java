/*
 * Request and response pair for deleting messages: the request carries the ids as one String, and
 * the response passes its own type as the BaseResponse type argument.
 */
package com.galvafen.caltaren.business.message;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class MessageDelete {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4434783637099991814L;

        /**
         * All ids travel together in this single String field rather than as a list.
         */
        public String ids;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 3360797759204905599L;

    }

}
