/*
 * Request and response pair for fetching an upload token for a phone number. The response exposes
 * seven String fields (key id, key secret, security token, expiration, request id, bucket name and
 * endpoint) through getters only.
 */
package com.galvafen.caltaren.business.upload;

import com.galvafen.caltaren.business.BaseRequest;
import com.galvafen.caltaren.business.BaseResponse;

public final class AliUploadToken {

    public static class Request extends BaseRequest{


        private static final long serialVersionUID = 8692307014540813336L;

        public String phone;

        @Override
        public Request sign() {
            return sign(this);
        }
    }

    public static class Response extends BaseResponse<Response>{


        private static final long serialVersionUID = -318605185295705172L;


        /**
         * No setters exist, so none of this class's methods assign these fields; they stay null
         * unless filled by some other means.
         */
        private String accessKeyId;
        private String accessKeySecret;
        private String securityToken;
        /**
         * Kept as a raw String; nothing here parses it into a time.
         */
        private String expiration;
        private String requestId;

        private String aliyun_bucketname;
        private String aliyun_endpoint;

        public String getAccessKeyId() {
            return accessKeyId;
        }

        public String getAccessKeySecret() {
            return accessKeySecret;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public String getExpiration() {
            return expiration;
        }

        public String getRequestId() {
            return requestId;
        }

        /**
         * The getter names keep the fields' underscore spelling.
         */
        public String getAliyun_bucketname() {
            return aliyun_bucketname;
        }

        public String getAliyun_endpoint() {
            return aliyun_endpoint;
        }
    }

}
