/*
 * Request and response pair for CheckGroup: neither class adds fields, so the request holds only
 * what BaseRequest holds, and the response is typed by itself.
 */
package com.galvafen.caltaren.business.user;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class CheckGroup {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 3128226255721742789L;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = -178608754413944113L;

    }


}
