/*
 * Request and reply for a check call: the request sends a check type and a list of ids, and the
 * reply's content is a CheckInfo.
 */
package com.galvafen.caltaren.business.check;

import com.galvafen.caltaren.bean.CheckInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class Check {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4107423346309276875L;

        /**
         * 检查类型
         */
        public Integer checkType;

        /**
         * 检查对象id列表(逗号分隔)
         */
        public String ids;

        /**
         * Overrides with a Request return type and passes itself to the sign helper, so chained
         * calls keep this subclass.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<CheckInfo> {

        private static final long serialVersionUID = 6733095123344614272L;

    }

}
