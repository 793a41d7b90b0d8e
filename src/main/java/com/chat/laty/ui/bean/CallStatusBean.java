/*
 * Parsed reply of a call-billing request, exposing only voice_id.
 */
package com.chat.laty.ui.bean;

/**
 * 通话计费结果
 */
public class CallStatusBean {

    /** 本次通话记录 id，之后的计费请求带回 */
    private String voice_id;

    public String getVoice_id() {
        return voice_id;
    }
}
