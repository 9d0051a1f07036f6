/*
 * Request and response pair for listing works: the request adds no fields beyond BasePage.Request,
 * and the response pages WorkInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BasePage;

public final class WorkList {

    public static class Request extends BasePage.Request {

        private static final long serialVersionUID = -3267978798193706318L;

        @Override
        public Request sign() {
            return sign(this);
        }

    }

    public static class Response extends BasePage.Response<WorkInfo> {

        private static final long serialVersionUID = -5059457075806374752L;

    }

}
