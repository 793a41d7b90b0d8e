/*
 * Parsed reply exposing count as a string, so callers must parse it before doing arithmetic.
 */
package com.chat.laty.ui.bean;

/**
 * 与对方的亲密度
 */
public class RelationInfoBean {

    private String count;

    public String getCount() {
        return count;
    }
}
