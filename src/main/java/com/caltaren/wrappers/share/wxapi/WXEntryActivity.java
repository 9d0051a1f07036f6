/*
 * Activity that receives WeChat SDK requests and responses and only logs them through i.
 */
package com.caltaren.wrappers.share.wxapi;

import android.app.Activity;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "galvafen";

    @Override
    public void onReq(BaseReq baseReq) {
        i(TAG, "--onReq-->" + baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        i(TAG, "--onResp-->" + baseResp);
    }

    /**
     * Writes the message only when Log.isLoggable reports INFO enabled for subTag; otherwise
     * nothing is logged.
     */
    public static void i(String subTag, String msg) {
        if (Log.isLoggable(subTag, Log.INFO)) {
            Log.i(subTag, msg);
        }
    }
}
