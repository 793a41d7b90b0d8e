/*
 * Lets an implementer say whether side swiping is enabled; it is unless overridden.
 */
package com.chat.laty.action;

/**
 * 滑动动作接口
 *
 */
public interface SwipeAction {

    /**
     * 是否开启侧滑功能
     */
    default boolean isSwipeEnable() {
        return true;
    }
}
