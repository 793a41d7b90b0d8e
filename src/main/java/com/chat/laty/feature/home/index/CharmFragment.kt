/*
 * Charm ranking page: a PopularListFragment whose type is fixed to "charm" by override, so it
 * needs no arguments Bundle.
 */
package com.chat.laty.feature.home.index

/** 魅力榜：排行榜页的魅力页，即 charm 类型的 PopularListFragment */
class CharmFragment : PopularListFragment() {

    override val type: String
        get() = "charm"

    companion object {
        @JvmStatic
        fun newInstance(roomId: String?): CharmFragment {
            return CharmFragment()
        }
    }
}
