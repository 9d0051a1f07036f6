/*
 * Request and reply for a paged friend list: the request adds a page number starting at 1 and a
 * search key on top of rows and lastRowId, and the reply is a page of FriendInfo.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.business.BasePage;

public final class FriendList {

    public static class Request extends BasePage.Request {

        private static final long serialVersionUID = -2293986063591193967L;

        /**
         * 当前页数
         */
        public Integer page = 1;

        /**
         * 查询关键字
         */
        public String key;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BasePage.Response<FriendInfo> {

        private static final long serialVersionUID = -1971491278049429799L;

    }

}
