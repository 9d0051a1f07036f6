/*
 * Request and reply for fetching group types: the request sends only base fields, and the content
 * is a List of GroupTypeInfo rather than a paged result.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupTypeInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

import java.util.List;

public final class GroupType {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = -218108314113136434L;

        /**
         * Narrows the return type so callers can chain.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<List<GroupTypeInfo>> {

        private static final long serialVersionUID = -7942198634658695192L;

    }

}
