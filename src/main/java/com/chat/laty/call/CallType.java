/*
 * Integer codes for call media (voice 1, video 2), for whether the local user is caller or callee,
 * and for the actions of a call from placing it through answer, refusal, hangup, timeout, busy and
 * fee results.
 */
package com.chat.laty.call;

public class CallType {

    //音视频类型
    public static final int VOICE_CALL = 1;//语音
    public static final int VIDEO_CALL = 2;//视频


    //接听方类型，1主叫，2被叫
    public class CallUserType {
        public static final int CALL_USER_ZHUJIAO = 1; // 主叫
        public static final int CALL_USER_BEIJIAO = 2; // 被叫
    }


    //action,0call，1answer(可以说话沟通)，2refuse(取消/拒绝)，3cancel(挂断)，4hangup(通话接通后挂断)，5timeout，6Busy(用户忙)，7确定收费，8费用不足
    public class CallAction {
        /**
         * Action codes run from 0 to 8 with no gaps, so each value maps to exactly one constant.
         */
        public static final int ACTION_CALL = 0;//主动呼叫
        public static final int ACTION_ANSWER = 1;//answer(可以说话沟通)
        public static final int ACTION_REFUSE = 2;//refuse(取消/拒绝)
        public static final int ACTION_CANCEL = 3;//cancel(挂断)
        public static final int ACTION_HANGUP = 4;// 通话接通后挂断
        public static final int ACTION_TIMEOUT = 5;//timeout
        public static final int ACTION_BUSY = 6;//Busy(用户忙)
        public static final int ACTION_SURE = 7;//确定收费
        public static final int ACTION_FEE_ERROR = 8;//费用不足
    }
}
