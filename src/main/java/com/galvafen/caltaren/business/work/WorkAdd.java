/*
 * Request and response pair for adding a work: the request carries card, type, location, weather
 * and size fields plus a list of SimpleWorkBean objects, and the response types BaseResponse with
 * WorkInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.SimpleWorkBean;
import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;
import com.galvafen.caltaren.configs.LocationUtils;

import java.util.List;

public final class WorkAdd {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -7888765177463190629L;

        public Long          cardId;
        public String        title;
        public String        groups;
        /**
         * type and cardType are boxed Integers, so either can be left null.
         */
        public Integer       type;
        public Integer       cardType;
        public Integer       days;
        public Double        longitude;
        public Double        latitude;
        public String        province;
        public String        city;
        public String        address;
        public String        adcode;
        public String        weather;
        public String        temperature;
        public String        cardTitle;
        public Long          fileSize;
        /**
         * The request carries the work's objects as a List of SimpleWorkBean rather than as ids.
         */
        public List<SimpleWorkBean> workObjects;


        @Override
        public Request sign() {
            return sign(this);
        }

        /**
         * Returns the result of LocationUtils.addLocation for this request, typed as Request, so
         * it can chain into sign().
         */
        public Request addLocation() {
            return LocationUtils.addLocation(this);
        }



    }

    public static class Response extends BaseResponse<WorkInfo> {
        private static final long serialVersionUID = 7417504232436553461L;
    }

}
