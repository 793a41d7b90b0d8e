// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Body of a message that carries a file (picture, voice). The file stays where it is on this
 * device; the local address is kept as text.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    private String localUrl;
    private String fileName;
    private String remoteUrl;

    protected EMFileMessageBody(Uri localUri) {
        if (localUri != null) {
            localUrl = localUri.toString();
            fileName = localUri.getLastPathSegment();
        }
    }

    /** The file on this device, or null. */
    public Uri getLocalUri() {
        return localUrl == null ? null : Uri.parse(localUrl);
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Where a peer's file can be downloaded, if the message came with one. */
    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
