// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

/**
 * Settings given to {@link EMClient#init}.
 */
public class EMOptions {

    private String appKey = "";
    /**
     * Stored but never read by this stub; in the SDK this setting decides whether message
     * attachments are uploaded to its server.
     */
    private boolean autoTransferMessageAttachments = true;
    private boolean autoDownloadThumbnail = true;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey == null ? "" : appKey;
    }

    public void setAutoTransferMessageAttachments(boolean value) {
        this.autoTransferMessageAttachments = value;
    }

    public void setAutoDownloadThumbnail(boolean value) {
        this.autoDownloadThumbnail = value;
    }
}
