// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Body of a message that carries a file (picture, voice). The file stays where it is on this
 * device; only its name is kept.
 */
public abstract class EMFileMessageBody extends EMMessageBody {

    private String fileName;

    protected EMFileMessageBody(Uri localUri) {
        if (localUri != null) {
            fileName = localUri.getLastPathSegment();
        }
    }

    public String getFileName() {
        return fileName;
    }
}
