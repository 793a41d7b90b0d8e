package com.chat.laty.call;

/**
 * 自身呼叫状态
 */
public class SelfCallStatus {
    /**
     * Mutable static shared process-wide, defaulting to 1; values 1 to 4 follow the trailing
     * comment.
     */
    public static int SELF_CALL_STATUS = 1;// 1非通话(默认)  2对方通话 3用户通话 4我的通话(呼叫状态 主叫)
}
