/*
 * Request and response pair for deleting PlusOne entries: the request sends the ids as one String,
 * and the response adds nothing to BaseResponse.
 */
package com.galvafen.caltaren.business.plusone;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class PlusOneDelete {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = 2436304962796800542L;

        public String ids;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response>{

        private static final long serialVersionUID = 2922379439802528662L;

    }
}
