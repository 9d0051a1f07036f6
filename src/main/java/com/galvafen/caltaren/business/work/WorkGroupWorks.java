/*
 * Request and response pair for the works of a user group: the request extends BasePage.Request
 * and adds userGroupId, and the response pages WorkInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BasePage;

public final class WorkGroupWorks {

    public static class Request extends BasePage.Request{

        private static final long serialVersionUID = 6751718307722693740L;

        public Long userGroupId;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BasePage.Response<WorkInfo>{


        private static final long serialVersionUID = -8718965540552744563L;
    }

}
