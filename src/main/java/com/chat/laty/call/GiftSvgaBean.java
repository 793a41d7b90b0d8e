/*
 * Holds one received gift: the animation or image address, the sender, and the gift name and
 * count, with no logic of its own.
 */
package com.chat.laty.call;

/**
 * 收到的礼物消息，经 LiveEventBus "send_msg_svga" 分发给通话页和聊天页
 */
public class GiftSvgaBean {

    /** 礼物动画（svga）或图片地址 */
    private String svgaUrl;
    /** 送礼人环信名 */
    private String easeMob;
    private String giftName;
    /**
     * The count is kept as text as received, so showing it needs no conversion but arithmetic
     * needs a parse.
     */
    private String giftNum;

    public String getSvgaUrl() {
        return svgaUrl;
    }

    public void setSvgaUrl(String svgaUrl) {
        this.svgaUrl = svgaUrl;
    }

    public String getEaseMob() {
        return easeMob;
    }

    public void setEaseMob(String easeMob) {
        this.easeMob = easeMob;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(String giftNum) {
        this.giftNum = giftNum;
    }
}
