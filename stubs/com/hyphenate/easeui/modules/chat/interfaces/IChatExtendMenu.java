// Stand-in for the Easemob UI kit (com.hyphenate.easeui), written from this app's calls.
package com.hyphenate.easeui.modules.chat.interfaces;

/**
 * The extend menu of the chat input ("+"): each registered item, when tapped, goes to the chat
 * fragment's onChatExtendMenuItemClick with its id.
 */
public interface IChatExtendMenu {

    void registerMenuItem(String name, int drawableRes, int itemId);
}
