/*
 * Request and response pair for deleting a work by its Long id; the response adds no fields of its
 * own.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class WorkDelete {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = 7981190476107980598L;

        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse{


        private static final long serialVersionUID = 5600999377141408159L;
    }

}
