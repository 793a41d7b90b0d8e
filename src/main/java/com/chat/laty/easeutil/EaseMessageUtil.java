/*
 * Builds outgoing EaseMob messages to a single peer and hands them to EMClient's chat manager:
 * text, "gift_event" custom gifts, voice and images. Each sender attaches a status callback that
 * posts an empty "send_msg_success" event on success, so listeners learn only that some send
 * finished. Failures are logged, except for text, where they are ignored. Gift param keys must
 * stay in step with ChatPresenter, which reads them back on the receiving side. Images pass
 * through handleImageHeifToJpeg before the message is created.
 */
package com.chat.laty.easeutil;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.bean.ChatGiftListBean;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EaseMessageUtil {
    /**
     * 创建并发送消息文本消息
     *
     * @param content    输入的文本消息
     * @param usernameTo 用户名字
     */
    public static void sendHxTextMsg(String content, String usernameTo) {
        // Null or empty text returns at once, so no message is created and no success event fires.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // 创建一条文本消息，content 为消息文字内容，usernameTo 为对方用户的id
        EMMessage message = EMMessage.createTextSendMessage(content, usernameTo);
        // 设置消息回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("send_msg_success").post("");
            }

            @Override
            public void onError(int i, String s) {

            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 传递礼物消息
     *
     * @param giftBean   礼物事件
     * @param giftCount  礼物个数
     * @param usernameTo 发送给那个人
     * @param isCp       是否产生cp
     */
    public static void sendGiftCustomMsg(ChatGiftListBean.DataBean giftBean, String giftCount, String usernameTo, String isCp) {
        // 创建消息体
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 设置消息内容
        String event = "gift_event";
        // The body is keyed by the "gift_event" event name, and every detail travels as a string
        // param.
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        Map<String, String> params = new HashMap<String, String>();
        params.put("gift_image_url", giftBean.getThumbimage());
        // "gift_svga" carries the bean's image, which the receiver treats as the animation URL and
        // plays only when it is non-empty.
        params.put("gift_svga", giftBean.getImage());
        params.put("gift_name", giftBean.getName());
        // Count and CP flag are passed through unchanged as strings; nothing here checks their
        // format.
        params.put("gift_number", giftCount);
        // The sender is the locally stored user name, which the receiver copies into
        // GiftSvgaBean.setEaseMob.
        params.put("gift_send_id", SpConfigUtils.getEaseUserName());
        params.put("gift_is_cp", isCp);
        body.setParams(params);
        // createSendMessage takes no recipient, so the body, setTo and the chat type must all be
        // set before sendMessage.
        message.addBody(body);
        // 设置接收人
        message.setTo(usernameTo);
        // 设置消息类型
        message.setChatType(EMMessage.ChatType.Chat);
        // 设置消息回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("赠送礼物成功", "onSuccess");
                LiveEventBus.get("send_msg_success").post("");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("赠送礼物失败", "onError" + i + s);
            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);

    }


    /**
     * Sends one fixed gift: a set name and image URL, count "1", CP flag "0" and an empty
     * "gift_svga". Receivers therefore post no SVGA event for it.
     */
    public static void sendGiftCustomMsg(String usernameTo) {
        // 创建消息体
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        // 设置消息内容
        String event = "gift_event";
        EMCustomMessageBody body = new EMCustomMessageBody(event);
        Map<String, String> params = new HashMap<String, String>();
        // Only the image URL and name identify this gift; there is no animation.
        params.put("gift_image_url", "https://assets.example/uploads/20210414/6a3db779dde77199ccb9e46814401159.png");
        params.put("gift_svga", "");
        params.put("gift_name", "喝彩礼花");
        params.put("gift_number", "1");
        params.put("gift_send_id", SpConfigUtils.getEaseUserName());
        params.put("gift_is_cp", "0");
        body.setParams(params);
        message.addBody(body);
        // 设置接收人
        message.setTo(usernameTo);
        // 设置消息类型
        message.setChatType(EMMessage.ChatType.Chat);
        // 设置消息回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("赠送礼物成功", "onSuccess");
                LiveEventBus.get("send_msg_success").post("");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("赠送礼物失败", "onError" + i + s);
            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);

    }

    /**
     * 发送语音消息
     *
     * @param fileUri    文件路径
     * @param usernameTo 发送给那个人
     */
    public static void sendVoiceMessage(Uri fileUri,
                                        int duration, String usernameTo) {
        // fileUri 表示语音文件的Uri，duration 表示音频时长
        EMMessage message = EMMessage.createVoiceSendMessage(fileUri,
                duration, usernameTo);
        // 设置消息回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("send_msg_success").post("");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("sendVoiceMessage", "onError" + i + s);
            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * 发送图片消息
     *
     * @param usernameTo 发送给谁
     * @param context
     * @param imageUri   图片Uri
     */
    public static void sendImageMessage(Context context, Uri imageUri, String usernameTo) {
        //handle image Uri
        Uri fileUri = handleImageHeifToJpeg(context, imageUri);
        // false tells the SDK not to send the full original image. The Uri may be the converted
        // JPEG rather than the caller's.
        EMMessage message = EMMessage.createImageSendMessage(fileUri, false,
                usernameTo);
        // 设置消息回调
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                LiveEventBus.get("send_msg_success").post("");
            }

            @Override
            public void onError(int i, String s) {
                Log.e("sendImageMessage", "onError" + i + s);
            }
        });
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Returns the Uri of a new JPEG copy when the decoded MIME type is "image/heif"; otherwise it
     * returns the input Uri. Any exception is printed and the input Uri is returned, so a failed
     * check or conversion still lets the image be sent.
     */
    private static Uri handleImageHeifToJpeg(Context context, Uri uri) {
        try {
            String filePath = EaseFileUtils.getFilePath(context, uri);
            BitmapFactory.Options bitmapOptions;
            //avoid ImageUtils can't get bitmapOptions from uri in some case
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                bitmapOptions = ImageUtils.getBitmapOptions(filePath);
            } else {
                bitmapOptions = ImageUtils.getBitmapOptions(context, uri);
            }
            if ("image/heif".equalsIgnoreCase(bitmapOptions.outMimeType)) {
                // The nanoTime suffix keeps repeated conversions in the SDK image directory from
                // overwriting one another.
                uri = EaseImageUtils.imageToJpeg(context, uri, new File(PathUtil.getInstance().getImagePath(), "image_message_" + System.nanoTime() + ".jpeg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

}
