/*
 * Request and response pair for updating a PlusOne entry: the request has the same id, groupType
 * and title fields as PlusOneAdd, but the response is typed by itself, not by PlusOneInfo.
 */
package com.galvafen.caltaren.business.plusone;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class PlusOneUpdate {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = 6045793499724655307L;

        public Long id;
        public String groupType;
        public String title;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response>{


        private static final long serialVersionUID = 3330513912675578195L;
    }

}
