/*
 * Request and response pair for PlusOneAddDay: the request carries only an id, and the response
 * passes its own type to BaseResponse and adds no fields.
 */
package com.galvafen.caltaren.business.plusone;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class PlusOneAddDay {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = -2084432150787393229L;

        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<Response>{

        private static final long serialVersionUID = -8768323753588655253L;

    }

}
