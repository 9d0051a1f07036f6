/*
 * Request and reply for listing friend applications; the request extends BaseRequest rather than
 * BasePage.Request, so it sends no rows or lastRowId, yet the reply is a page of FriendApplyInfo.
 */
package com.galvafen.caltaren.business.friend;

import com.galvafen.caltaren.bean.FriendApplyInfo;
import com.galvafen.caltaren.business.BasePage;
import com.galvafen.caltaren.business.BaseRequest;

public final class FriendApplyList {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 7450944990863075134L;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BasePage.Response<FriendApplyInfo> {

        private static final long serialVersionUID = -3873920636754432115L;

    }

}
