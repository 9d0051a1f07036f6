/*
 * Request and reply for completing a desire by id; the reply is typed on itself, so getContent()
 * returns another Response.
 */
package com.galvafen.caltaren.business.desire;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class DesireComplete {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -3089176130374728675L;

        /**
         * 主键
         */
        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * Declares no fields; only the inherited status, message, timestamp, message id and content
     * exist.
     */
    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 7045204395566272022L;

    }

}
