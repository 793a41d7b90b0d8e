// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

/**
 * A contact of the current user and the remark the user gave them.
 */
public class EMContact {

    private final String username;
    private String remark = "";

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getRemark() {
        return remark;
    }

    void setRemark(String remark) {
        this.remark = remark == null ? "" : remark;
    }
}
