/*
 * Request and reply for deleting desires; ids is sent as a String rather than a number.
 */
package com.galvafen.caltaren.business.desire;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class DesireDelete {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -7891825876211751495L;

        /**
         * 心愿id
         */
        public String ids;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * Declares no fields, so a caller reads only the inherited status, message and content.
     */
    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 7133032847124985697L;

    }

}
