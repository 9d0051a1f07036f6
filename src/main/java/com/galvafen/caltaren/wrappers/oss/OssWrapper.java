/*
 * Builds Alibaba OSS clients that sign requests with STS temporary credentials, and uploads local
 * files to a bucket with them. genOss sets timeouts, concurrency, retries and debug-only logging,
 * then returns a client. That client is passed as the OSS argument to either uploadFile overload:
 * one runs in the background and reports through callbacks, the other blocks and throws on
 * failure.
 */
package com.galvafen.caltaren.wrappers.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.galvafen.caltaren.base.AppUtils;
import com.galvafen.caltaren.base.BaseApp;

public class OssWrapper {

    /**
     * Both timeouts are in milliseconds: 15 * 1000 = 15 seconds.
     */
    private static final int CONNECT_TIME_OUT = 15 * 1000;
    private static final int SOCKET_TIME_OUT = 15 * 1000;
    /**
     * Passed to setMaxConcurrentRequest, so it caps how many requests one client runs at the same
     * time.
     */
    private static final int MAX_SYNC_REQUEST = 5;
    private static final int RETRY_COUNT = 2;

    public static OSSClient genOss(String accessKey, String secretKey, String secretToken,
            String endpoint) {

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(CONNECT_TIME_OUT);
        conf.setSocketTimeout(SOCKET_TIME_OUT);
        conf.setMaxConcurrentRequest(MAX_SYNC_REQUEST);
        conf.setMaxErrorRetry(RETRY_COUNT);
        // An endpoint given as an IP address is sent with this Host header (the SDK requires it).
        conf.setIpWithHeader(android.net.Uri.parse(endpoint).getHost());
        // SDK logging is turned on only when the app runs as a debug build.
        if (AppUtils.isApkInDebugMode(BaseApp.getInstance())) {
            OSSLog.enableLog();
        }

        // The credentials are fixed for this client, so using new STS values means calling genOss
        // again.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKey,
                secretKey, secretToken);

        return new OSSClient(BaseApp.getInstance(), endpoint, credentialProvider, conf);
    }

    public static OSSAsyncTask uploadFile(OSS oss, String bucketName, String fileName,
            String filePath,
            OSSProgressCallback<PutObjectRequest> progressCallback,
            OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // fileName becomes the object key in the bucket, and filePath names the local file whose
        // contents are uploaded.
        PutObjectRequest put = new PutObjectRequest(bucketName, fileName, filePath);
        put.setProgressCallback(progressCallback);
        // Returns at once; the returned task can be used to cancel the upload or to wait for it.
        OSSAsyncTask task = oss.asyncPutObject(put, completedCallback);
        return task;
    }

    /**
     * Blocks until the upload ends, so it must not be called on the Android main thread.
     */
    public static PutObjectResult uploadFile(OSS oss, String bucketName, String fileName,
            String filePath) throws ClientException, ServiceException {
        PutObjectRequest put = new PutObjectRequest(bucketName, fileName, filePath);
        return oss.putObject(put);
    }
}
