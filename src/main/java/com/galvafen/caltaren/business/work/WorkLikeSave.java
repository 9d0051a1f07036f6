/*
 * Request and response pair for saving a like on a work, with location fields that addLocation
 * passes through LocationUtils; the response adds no fields.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.configs.LocationUtils;

public final class WorkLikeSave {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = -32320575286897803L;

        public Long workId;
        public Double longitude;
        public Double latitude;
        public String province;
        public String city;

        @Override
        public Request sign() {
            return sign(this);
        }

        /**
         * Declared to return Request, so it can be chained with sign().
         */
        public Request addLocation() {
            return LocationUtils.addLocation(this);
        }
    }

    public static class Response extends BaseResponse{

        private static final long serialVersionUID = -9047971959123310825L;
    }

}
