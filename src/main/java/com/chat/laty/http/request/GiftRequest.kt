/*
 * Describes the gift/ requests: the gift list, giving a gift, and paged records of gifts given and
 * received. Each nested class returns a fixed path and stores its parameters as private strings
 * set by chainable setters. The paging setters here take Int arguments and turn them into strings
 * with toString. GiftGiveApi is the only class with no paging fields.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

class GiftRequest {
    class GiftListApi : IRequestApi {
        private var list_rows: String? = null
        private var page: String? = null
        private var type: String? = null
        private var hot: String? = null
        private var vip_only: String? = null

        /**
         * Calling toString on the nullable Int gives "20" for 20 and the text "null" for a null
         * argument, so once this setter has run the field is never null. setPage behaves the same
         * way.
         */
        fun setListRows(list_rows: Int?): GiftListApi {
            this.list_rows = list_rows.toString()
            return this
        }

        fun setPage(page: Int?): GiftListApi {
            this.page = page.toString()
            return this
        }

        fun setType(type: String?): GiftListApi {
            this.type = type
            return this
        }

        /**
         * hot and vip_only are stored exactly as given, with no conversion like the Int setters
         * above.
         */
        fun setHot(hot: String?): GiftListApi {
            this.hot = hot
            return this
        }

        fun setVipOnly(vip_only: String?): GiftListApi {
            this.vip_only = vip_only
            return this
        }

        override fun getApi(): String {
            return "gift/list"
        }
    }


    class GiftGiveApi : IRequestApi {
        private var gift_id: String? = null
        private var gift_num: String? = null
        private var receive_userid: String? = null
        private var room_id: String? = null
        private var gift_kind: String? = null

        fun setGiftId(gift_id: String?): GiftGiveApi {
            this.gift_id = gift_id
            return this
        }

        /**
         * setGifeNum fills gift_num, and setRoomKind further down fills gift_kind, so look up the
         * field each setter writes rather than going by its name.
         */
        fun setGifeNum(gift_num: String?): GiftGiveApi {
            this.gift_num = gift_num
            return this
        }

        fun setReceiveUserid(receive_userid: String?): GiftGiveApi {
            this.receive_userid = receive_userid
            return this
        }

        fun setRoomId(room_id: String?): GiftGiveApi {
            this.room_id = room_id
            return this
        }

        fun setRoomKind(gift_kind: String?): GiftGiveApi {
            this.gift_kind = gift_kind
            return this
        }

        override fun getApi(): String {
            return "gift/give"
        }
    }
    /**
     * Adds relation_id and type to the paging pair. Its Int setters share the "null" conversion
     * noted on GiftListApi.
     */
    class GiftGiveRecordApi : IRequestApi {

        private var list_rows: String? = null
        private var page: String? = null
        private var relation_id: String? = null
        private var type: String? = null

        fun setListRows(list_rows: Int?): GiftGiveRecordApi {
            this.list_rows = list_rows.toString()
            return this
        }

        fun setPage(page: Int?): GiftGiveRecordApi {
            this.page = page.toString()
            return this
        }

        fun setType(type: String?): GiftGiveRecordApi {
            this.type = type
            return this
        }

        fun setRelationId(relation_id: String?): GiftGiveRecordApi {
            this.relation_id = relation_id
            return this
        }

        override fun getApi(): String {
            return "gift/give_record"
        }
    }
    /**
     * Keyed by user_id instead of relation_id and type, with the same Int-to-string paging
     * setters.
     */
    class GiftReceiveRecordApi : IRequestApi {

        private var list_rows: String? = null
        private var page: String? = null
        private var user_id: String? = null
        fun setListRows(list_rows: Int?): GiftReceiveRecordApi {
            this.list_rows = list_rows.toString()
            return this
        }

        fun setPage(page: Int?): GiftReceiveRecordApi {
            this.page = page.toString()
            return this
        }

        fun setUserId(user_id: String?): GiftReceiveRecordApi {
            this.user_id = user_id
            return this
        }
        override fun getApi(): String {
            return "gift/receive_record"
        }
    }

}
