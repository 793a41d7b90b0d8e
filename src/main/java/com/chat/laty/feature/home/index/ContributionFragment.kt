/*
 * Wealth ranking page: a PopularListFragment whose type is fixed to "wealth" by override instead
 * of read from arguments.
 */
package com.chat.laty.feature.home.index

/** 财富榜：排行榜页的财富页，即 wealth 类型的 PopularListFragment */
class ContributionFragment : PopularListFragment() {

    override val type: String
        get() = "wealth"

    companion object {
        @JvmStatic
        fun newInstance(roomId: String?): ContributionFragment {
            return ContributionFragment()
        }
    }
}
