package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

/**
 * Holder for the call that fetches one group's details as GroupInfo.
 */
public final class UserGroupDetail {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 5212436875290749237L;

        /**
         * 群组id
         */
        public Long userGroupId;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<GroupInfo> {

        private static final long serialVersionUID = 6162917785386771256L;

    }

}
