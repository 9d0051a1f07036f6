/*
 * Request and reply for a paged list of groups: the request inherits rows and lastRowId from
 * BasePage.Request, and the reply is a page of GroupInfo.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.bean.GroupInfo;
import com.galvafen.caltaren.business.BasePage;

public final class UserGroupList {

    public static class Request extends BasePage.Request {

        private static final long serialVersionUID = -2324024847673537712L;

        /**
         * Keeps the Request return type for chaining.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BasePage.Response<GroupInfo> {

        private static final long serialVersionUID = 6000803769526428356L;

    }

}
