/*
 * Request and response pair for fetching one work by its Long id; the response types BaseResponse
 * with WorkInfo.
 */
package com.galvafen.caltaren.business.work;

import com.galvafen.caltaren.bean.WorkInfo;
import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class WorkGet {

    public static class Request extends BaseRequest{

        private static final long serialVersionUID = -5423400387746365776L;

        public Long id;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<WorkInfo>{


        private static final long serialVersionUID = 4774277918142769258L;
    }

}
