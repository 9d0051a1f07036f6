/*
 * Request and reply for fetching group applications awaiting audit; the request carries only base
 * fields, and the content is an unpaged List of GroupApplyInfo.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupApplyInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

import java.util.List;

public final class UserGroupWaitAudit {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -8903709904034396988L;

        /**
         * Returns the base sign result as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<List<GroupApplyInfo>> {

        private static final long serialVersionUID = 7249169747675913001L;

    }

}
