/*
 * Request and reply for joining a group by invitation code; the reply is typed on itself and
 * exposes the title, the code, the creator id, the member cap and the current member count.
 */
package com.galvafen.caltaren.business.group;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class UserGroupJoin {

    public static class Request extends BaseRequest {

        private static final long serialVersionUID = 6189444250938064566L;

        /**
         * 群组邀请码
         */
        public String invitationCode;

        /**
         * Returns the base sign result typed as this Request.
         */
        @Override
        public Request sign() {
            return sign(this);
        }
    }

    /**
     * Like UserGroupCheck.Response, its type argument is itself, so getContent() returns another
     * UserGroupJoin.Response; there are getters only and no setters.
     */
    public static class Response extends BaseResponse<Response> {

        private static final long serialVersionUID = 409596181798914262L;

        /**
         * 群组名称
         */
        private String title;

        /**
         * 邀请码
         */
        private String invitationCode;

        /**
         * 创建用户id
         */
        private Long createdUserId;

        /**
         * 最大成员数
         */
        private Integer countMax;

        /**
         * 当前成员数
         */
        private Integer currentCount;

        public String getTitle() {
            return title;
        }

        public String getInvitationCode() {
            return invitationCode;
        }

        public Long getCreatedUserId() {
            return createdUserId;
        }

        /**
         * A boxed Integer that may be null, so check it before comparing it with currentCount,
         * because unboxing null throws.
         */
        public Integer getCountMax() {
            return countMax;
        }

        public Integer getCurrentCount() {
            return currentCount;
        }
    }

}
