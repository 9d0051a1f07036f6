/*
 * Sends text and web-page shares to WeChat through one IWXAPI, created and registered when the
 * singleton is built. Each share builds a WXMediaMessage and picks a scene from the ShareType
 * value via getScene. It then sends the request and passes the boolean that sendReq returns to the
 * result action as well as returning it.
 */
package com.caltaren.wrappers.share.wxapi;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.caltaren.wrappers.share.IShareManager;
import com.caltaren.wrappers.share.ShareType;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.AppUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class WXShareManager implements IShareManager {
    private static final String META_WE_CHAT_APP_ID = "WeChatAppId";
    /**
     * Thumbnail width in pixels. shareWeb scales any given bitmap to exactly this width.
     */
    private static final int THUMB_SIZE = 166;

    private IWXAPI api;

    private static final class Sub {
        private static final WXShareManager INSTANCE = new WXShareManager();
    }

    public static WXShareManager getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * Runs once, through the holder class. An empty or missing WeChatAppId meta-data value aborts
     * construction with NullPointerException, which makes the first getInstance call fail.
     */
    private WXShareManager() {
        String value = AppUtils.getMetaData(BaseApp.getInstance(), META_WE_CHAT_APP_ID);
        if (TextUtils.isEmpty(value)) {
            throw new NullPointerException("you must set WeChatAppId meta data in your AndroidManifest.xml!!!");
        }
        api = WXAPIFactory.createWXAPI(BaseApp.getInstance(), value, false);
        api.registerApp(value);
    }

    @Override
    public boolean shareText(@ShareType.TypeDef int type, String text, OnNextAction<Boolean> result) {
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = textObject;
        message.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = getScene(type);
        boolean sendResult = api.sendReq(req);
        ActionUtils.next(result, sendResult);
        return sendResult;
    }

    @Override
    public boolean shareWeb(@ShareType.TypeDef int type, String url, String title, String desc, Bitmap bmp, OnNextAction<Boolean> result) {
        WXWebpageObject wxWeb = new WXWebpageObject();
        wxWeb.webpageUrl = url;

        WXMediaMessage message = new WXMediaMessage(wxWeb);

        if (bmp != null) {
            // The height keeps the aspect ratio: a 332x500 bitmap gives scale 2 and a 166x250
            // thumbnail. A scale of 0 is replaced by 1 so the division below cannot divide by
            // zero.
            float scale = bmp.getWidth() / (float) THUMB_SIZE;
            if (scale == 0) {
                scale = 1;
            }
            int scaledH = (int) (bmp.getHeight() / scale);
            // A wide, short bitmap can round the height down to 0. For example, 1660x5 gives scale
            // 10 and 5/10 = 0, so the height falls back to 166.
            if (scaledH == 0) {
                scaledH = THUMB_SIZE;
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, scaledH, true);
            ByteArrayOutputStream scaleBmpBytes = new ByteArrayOutputStream();
            // The scaled bitmap is encoded as JPEG at quality 100, and those bytes become the
            // message thumbnail.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, scaleBmpBytes);
            message.thumbData = scaleBmpBytes.toByteArray();
        }
        message.title = title;
        message.description = desc;



        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each web share gets a random transaction id; shareText sets none.
        req.transaction = UUID.randomUUID().toString();
        req.message = message;
        req.scene = getScene(type);
        boolean sendResult = api.sendReq(req);
        ActionUtils.next(result, sendResult);
        return sendResult;
    }

    /**
     * Any type other than the circle or favorite constants, including out-of-range ints, maps to
     * the session scene.
     */
    private int getScene(@ShareType.TypeDef int type) {
        int scene = SendMessageToWX.Req.WXSceneSession;
        switch (type) {
            case ShareType.WE_CHAT_CIRCLE:
                scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
            case ShareType.WE_CHAT_FAVORITE:
                scene = SendMessageToWX.Req.WXSceneFavorite;
                break;
        }
        return scene;
    }
}
