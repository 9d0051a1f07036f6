/*
 * Request and reply for listing desires: the request adds no fields to the base, and the reply's
 * content is a plain List of DesireInfo rather than a BasePage page.
 */
package com.galvafen.caltaren.business.desire;

import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

import java.util.List;

public final class DesireList {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -3963931294317895450L;

        /**
         * Keeps the Request return type for chaining.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<List<DesireInfo>> {

        private static final long serialVersionUID = -6342176319580426206L;

    }

}
