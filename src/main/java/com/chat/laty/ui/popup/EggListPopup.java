/*
 * Wraps a ListPopup.Builder: the interface only fixes the item type to String, and the builder
 * forwards the list to the wrapped one.
 */
package com.chat.laty.ui.popup;

import android.content.Context;

/**
 * 砸蛋次数弹窗：就是 {@link ListPopup}，只换了名字
 */
public final class EggListPopup {

    public interface OnListener extends ListPopup.OnListener<String> {
    }

    public static final class Builder {

        private final ListPopup.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new ListPopup.Builder(context);
        }

        /**
         * 之后的设置都在 ListPopup.Builder 上继续
         */
        public ListPopup.Builder setList(String... data) {
            // Returns the wrapped builder, so the chain continues on ListPopup.Builder from here.
            return mBuilder.setList(data);
        }
    }
}
