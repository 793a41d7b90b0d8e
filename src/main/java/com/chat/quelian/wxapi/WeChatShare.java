/*
 * Static helpers that share to WeChat either a web page link with a bundled thumbnail or a full
 * bitmap with a scaled thumbnail. Each call creates an IWXAPI, shows a toast and returns when
 * WeChat is not installed, registers the app, wraps a WXMediaMessage in a SendMessageToWX.Req and
 * sends it. The share results come back as the COMMAND_SENDMESSAGE_TO_WX responses that
 * WXEntryActivity.onResp handles by finishing.
 */
package com.chat.quelian.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.chat.quelian.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {
    //分享网页
    public static void shareWeb(Context context, String url, String title, String content, int flag) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        // The install check comes first, so no request is built or sent when WeChat is absent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        //初始化一个WXWebpageObject对象
        WXWebpageObject webpage = new WXWebpageObject();
        //用WXWebpageObject对象的webpageUrl属性初始化WXMediaMessage对象
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //填写网页标题、描述、位图
        msg.title = title;
        msg.description = content;
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_img);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The bundled share_img drawable is encoded as JPEG at quality 100 and its bytes become
        // thumbData; the image is not resized here.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        msg.thumbData = baos.toByteArray();
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the current time in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        // transaction字段用于唯一标识一个请求（不可重复）
        req.message = msg;
        //判断要分享到的位置
        if (flag == 1) {
            //聊天会话中 赋值为0
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (flag == 0) {
            //发送到朋友圈 赋值为1
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // A flag other than 1 or 0 leaves scene as the Req was constructed.
        api.sendReq(req);

    }


    /**
     * 分享图片
     *
     * @param context
     * @param bit
     * @param title
     * @param content
     * @param flag    1---好友 0---朋友圈
     */
    public static void shareImg(Context context, Bitmap bit, String title, String content, int flag) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        api.registerApp("YOUR_WECHAT_APP_ID");

        // The full bitmap travels as the image itself; only the thumbnail below is reduced.
        WXImageObject localImageObject = new WXImageObject(bit);
        WXMediaMessage msg = new WXMediaMessage();
        msg.title = title;
        msg.description = content;
        msg.mediaObject = localImageObject;
        // The thumbnail keeps the picture's proportions within 150x150, so its data stays under
        // the SDK's 32 KB limit. For example, 900x600 becomes 150x100.
        float thumbScale = 150f / Math.max(bit.getWidth(), bit.getHeight());
        // Math.round on each side keeps a 1000x1000 bitmap at 150x150 and turns a 600x900 one into
        // 100x150.
        Bitmap thumbBitmap = Bitmap.createScaledBitmap(bit, Math.round(bit.getWidth() * thumbScale),
                Math.round(bit.getHeight() * thumbScale), true);
        msg.setThumbImage(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        //判断要分享到的位置
        if (flag == 1) {
            //聊天会话中 赋值为0
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (flag == 0) {
            //发送到朋友圈 赋值为1
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        // As in shareWeb, a flag other than 1 or 0 leaves scene unassigned here.
        api.sendReq(req);
    }
}
