/*
 * Wraps the room-list request as a class nested in a plain holder, so it is built as
 * RoomRequest.RoomListApi() with no holder instance. Its chained setters fill page size, page
 * number and category, which go out under those field names to the path from getApi.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

class RoomRequest {
    /**
     * 语音房列表：按分类分页
     */
    class RoomListApi : IRequestApi {
        private var list_rows: String? = null
        private var page: String? = null
        private var type_nav: String? = null

        fun setListRows(list_rows: String?): RoomListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): RoomListApi {
            this.page = page
            return this
        }

        fun setTypeNav(type_nav: String?): RoomListApi {
            this.type_nav = type_nav
            return this
        }

        override fun getApi(): String {
            return "room/room_list"
        }
    }
}
