/*
 * Request and response pair for listing PlusOne entries: the request adds no fields of its own,
 * and the response types BaseResponse with a List of PlusOneInfo.
 */
package com.galvafen.caltaren.business.plusone;

import com.galvafen.caltaren.bean.PlusOneInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

import java.util.List;

public final class PlusOneList {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = 42039585940642343L;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BaseResponse<List<PlusOneInfo>>{

        private static final long serialVersionUID = 6278773683047640174L;

    }

}
