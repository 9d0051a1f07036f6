/*
 * Request and reply for adding a desire: the request sends an id, a group type and a title, and
 * the reply's content is a DesireInfo.
 */
package com.galvafen.caltaren.business.desire;

import com.galvafen.caltaren.bean.DesireInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class DesireAdd {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 4107423346309276875L;

        /**
         * 主键
         */
        public Long id;

        /**
         * 分组类型
         */
        public String groupType;

        /**
         * 心愿标题
         */
        public String title;

        /**
         * Narrows the return type to this Request so callers can chain on the signed value.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<DesireInfo> {

        private static final long serialVersionUID = 6733095123344614272L;

    }

}
