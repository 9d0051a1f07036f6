/*
 * Request and response pair for adding a PlusOne entry: the request carries an id, a groupType and
 * a title, and the response types BaseResponse with a single PlusOneInfo.
 */
package com.galvafen.caltaren.business.plusone;

import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class PlusOneAdd {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = 864297654720070843L;

        /**
         * A boxed Long, so it can be left null.
         */
        public Long id;
        public String groupType;
        public String title;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<PlusOneInfo>{


        private static final long serialVersionUID = -493145125611067590L;
    }

}
