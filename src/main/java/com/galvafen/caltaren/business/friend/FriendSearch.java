/*
 * Request and reply for searching friends page by page; its fields and reply type match
 * FriendList, with page starting at 1 and rows defaulting to PAGE_SIZE.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.bean.FriendInfo;
import com.galvafen.caltaren.business.BasePage;

public final class FriendSearch {

    public static class Request extends BasePage.Request {

        private static final long serialVersionUID = -6330388554986547083L;

        /**
         * 当前页数
         */
        public Integer page = 1;

        /**
         * 查询关键字
         */
        public String key;

        /**
         * Returns the result of the base sign as this Request type.
         */
        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BasePage.Response<FriendInfo> {

        private static final long serialVersionUID = -9054348955764347251L;

    }

}
