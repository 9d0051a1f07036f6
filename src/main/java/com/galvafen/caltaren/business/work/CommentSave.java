/*
 * Request and response pair for saving a comment on a work, with an optional parentId and location
 * fields; the response types BaseResponse with CommentInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.CommentInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.configs.LocationUtils;

public final class CommentSave {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4806615613463592101L;

        public Long   workId;
        public String comment;
        public String path;

        public Long parentId;


        public String province;
        public String city;
        public Double longitude;
        public Double latitude;

        @Override
        public Request sign() {
            return sign(this);
        }

        /**
         * Hands this request to LocationUtils.addLocation and returns its result typed as Request,
         * so it can be chained with sign().
         */
        public Request addLocation() {
            return LocationUtils.addLocation(this);
        }

    }

    public static class Response extends BaseResponse<CommentInfo> {

        private static final long serialVersionUID = 6818829201822711561L;
    }

}
