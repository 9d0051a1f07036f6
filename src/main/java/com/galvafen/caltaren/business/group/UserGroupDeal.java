package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

/**
 * Holder for the call that handles several group applications at once.
 */
public final class UserGroupDeal {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -2693017216777011580L;

        /**
         * 群组申请id列表,多选中间逗号分隔
         */
        public String ids;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 4888891491876097347L;

    }

}
