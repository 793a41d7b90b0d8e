// Stand-in for the Easemob IM SDK (com.hyphenate), written from this app's calls: messages stay on this device.
package com.hyphenate.chat;

import android.net.Uri;

/**
 * Body of a picture message.
 */
public class EMImageMessageBody extends EMFileMessageBody {

    private boolean sendOriginalImage;

    public EMImageMessageBody(Uri imageUri) {
        super(imageUri);
    }

    /**
     * The flag is only stored here and changes nothing; in the Easemob SDK it decides whether the
     * picture is uploaded as the original file or compressed.
     */
    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    @Override
    public String toString() {
        return "image:" + getFileName();
    }
}
