/*
 * Describes the goldenegg/ requests: a typed list, lucky_list, total_list, the caller's own
 * record, the rules and the smashegg call. Each nested class returns a fixed path. Parameters live
 * in private string fields set by chainable setters that return the same instance, and the paged
 * classes all use page and list_rows.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

class EggFrenzyRequest {
    /**
     * The only paged class here that also takes a type.
     */
    class EggListApi : IRequestApi {
        private var page: String? = null
        private var type: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): EggListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): EggListApi {
            this.page = page
            return this
        }

        fun setType(type: String?): EggListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "goldenegg/list"
        }
    }
    class LuckyListApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): LuckyListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): LuckyListApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/lucky_list"
        }
    }
    /**
     * Has the same two paging fields as LuckyListApi and MyRecordApi; an unset page is left null
     * rather than given a starting value.
     */
    class TotalListApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): TotalListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): TotalListApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/total_list"
        }
    }

    class MyRecordApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): MyRecordApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyRecordApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "goldenegg/myrecord"
        }
    }
    /**
     * Takes no parameters, and its path begins with a slash, unlike every other path in these
     * files.
     */
    class RuleseggApi : IRequestApi {
        override fun getApi(): String {
            return "/goldenegg/rules"
        }
    }

    /**
     * Carries a single type value and no paging fields.
     */
    class SmaaheggApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): SmaaheggApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "goldenegg/smashegg"
        }
    }

}
