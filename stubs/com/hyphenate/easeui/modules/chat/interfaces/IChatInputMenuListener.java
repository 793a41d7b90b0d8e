// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat.interfaces;

/**
 * Told when one of the input menu's buttons is tapped: picture, call or gift.
 */
public interface IChatInputMenuListener {

    void onPicture();

    void onCall();

    void onGift();
}
