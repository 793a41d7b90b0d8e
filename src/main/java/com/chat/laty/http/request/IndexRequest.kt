/*
 * Describes requests under frontindex/, plus two under makefriends/ and one under common/. Each
 * nested class returns a fixed path from getApi. Parameters are held in private string fields set
 * by chainable setters that return the same instance. BannerApi is the only class here that also
 * implements IRequestCache2. IMLimitMessNum and MatchingNumApi carry no parameters.
 */
package com.chat.laty.http.request

import com.chat.laty.hayne.IRequestCache2
import com.hjq.http.config.IRequestApi

class IndexRequest {
    /**
     * Paged through page and list_rows, both strings such as "1" and "10".
     */
    class BannerApi : IRequestApi, IRequestCache2 {
        private var list_rows: String? = null
        private var page: String? = null

        fun setListRows(list_rows: String?): BannerApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): BannerApi {
            this.page = page
            return this
        }
        override fun getApi(): String {
            return "frontindex/get_banner"
        }
    }

    class RoomTypeNavApi : IRequestApi {
        private var type: String? = null
        fun setType(type: String?): RoomTypeNavApi {
            this.type = type
            return this
        }
        override fun getApi(): String {
            return "frontindex/room_type_nav"
        }
    }

    /**
     * Has the most parameters in this file (type, time, room_id and list_rows) but no page field,
     * so this class cannot ask for a later page.
     */
    class PopularityApi : IRequestApi {
        private var type: String? = null
        private var time: String? = null
        private var room_id: String? = null
        private var list_rows: String? = null

        fun setType(type: String?): PopularityApi {
            this.type = type
            return this
        }

        fun setTime(time: String?): PopularityApi {
            this.time = time
            return this
        }

        fun setRoomId(room_id: String?): PopularityApi {
            this.room_id = room_id
            return this
        }

        fun setListRows(list_rows: String?): PopularityApi {
            this.list_rows = list_rows
            return this
        }

        override fun getApi(): String {
            return "frontindex/popularity_list"
        }
    }

    class UserRelationApi : IRequestApi {
        private var type: String? = null
        fun setType(type: String?): UserRelationApi {
            this.type = type
            return this
        }
        override fun getApi(): String {
            return "frontindex/user_relation_list"
        }
    }

    /**
     * key_words is stored as given, so trimming or refusing an empty query is left to the caller.
     */
    class SearchRoomApi : IRequestApi {
        private var key_words: String? = null

        private var list_rows: String? = null
        private var page: String? = null
        fun setKeyWords(key_words: String?): SearchRoomApi {
            this.key_words = key_words
            return this
        }

        fun setListRows(list_rows: String?): SearchRoomApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): SearchRoomApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "frontindex/search_room"
        }
    }

    /**
     * Sends two ids, each set by its own setter and left null if that setter is skipped.
     */
    class RelationInfoApi : IRequestApi {
        private var user_id: String? = null

        private var target_id: String? = null

        fun setUserId(user_id: String?): RelationInfoApi {
            this.user_id = user_id
            return this
        }

        fun setTargetId(target_id: String?): RelationInfoApi {
            this.target_id = target_id
            return this
        }

        override fun getApi(): String {
            return "frontindex/get_relation_info"
        }
    }

    /**
     * One of the two makefriends/ requests here; it takes type and gender, while MatchingNumApi
     * takes nothing.
     */
    class StarMatchMemberApi : IRequestApi {
        private var type: String? = null
        private var gender: String? = null

        fun setType(type: String?): StarMatchMemberApi {
            this.type = type
            return this
        }

        fun setGender(gender: String?): StarMatchMemberApi {
            this.gender = gender
            return this
        }

        override fun getApi(): String {
            return "makefriends/star_match_member"
        }
    }

    /**
     * Sits in this file but targets common/get_version_update, with type and channel as its
     * parameters.
     */
    class UpdataAppApi : IRequestApi {
        private var type: String? = null

        private var channel: String? = null

        fun setType(type: String?): UpdataAppApi {
            this.type = type
            return this
        }

        fun setChannel(channel: String?): UpdataAppApi {
            this.channel = channel
            return this
        }

        override fun getApi(): String {
            return "common/get_version_update"
        }
    }

    /**
     * Has no fields, so the request adds no parameters of its own.
     */
    class IMLimitMessNum : IRequestApi {
        override fun getApi(): String {
            return "frontindex/message_num"
        }
    }

    class MatchingNumApi : IRequestApi {
        override fun getApi(): String {
            return "makefriends/remaining_times"
        }
    }

}
