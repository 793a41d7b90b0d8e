/*
 * Describes the prop-store requests for the EasyHttp client: a paged listing, a purchase and the
 * use of an owned item. Each nested IRequestApi class keeps its parameters in private fields named
 * after the keys. Its setters return the same instance so that calls chain.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

/**
 * description ： 购买相关接口
 */
public class PropstoreRequest {

    /**
     * Paging pair plus type, sent to Propstore/list.
     */
    public class PropstoreListApi: IRequestApi {
        private var page: String? = null//页码
        private var type: String? = null
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): PropstoreListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): PropstoreListApi {
            this.page = page
            return this
        }

        fun setType(type: String?): PropstoreListApi {
            this.type = type
            return this
        }


        override fun getApi(): String {
            return "Propstore/list"
        }

    }

    /**
     * The setter names differ from the keys: setId fills prop_id and setGiveId fills
     * receive_userid.
     */
    public class PropstoreBuyApi: IRequestApi {
        private var prop_id: String? = null
        private var receive_userid: String? = null//接收人id
        private var days:String?=null//时长
        private var type:String?=null

        fun setId(prop_id: String?): PropstoreBuyApi {
            this.prop_id = prop_id
            return this
        }
        fun setDays(days: String?): PropstoreBuyApi {
            this.days = days
            return this
        }

        fun setType(type: String?): PropstoreBuyApi {
            this.type = type
            return this
        }

        fun setGiveId(give: String?): PropstoreBuyApi {
            this.receive_userid = give
            return this
        }

        override fun getApi(): String {
            return "Propstore/buy_prop"
        }

    }

    /**
     * setId writes mypurchased_id, which is the key sent.
     */
    public class PropstoreUserApi: IRequestApi {
        private var mypurchased_id: String? = null

        fun setId(id: String?): PropstoreUserApi {
            mypurchased_id = id
            return this
        }

        override fun getApi(): String {
            return "Propstore/use_prop"
        }

    }
}
