/*
 * Collects the wallet requests as nested classes, each built directly as WalletRequest.X() and
 * sent to the path its getApi returns. Setters store values in fields whose names are the
 * parameter names, and they return the same object so calls can be chained. The list and tier
 * requests have no fields and send only the path. The paged logs take page and page size as text.
 * The exchange and withdrawal requests carry an amount, and binding an account sends type, name
 * and account together.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

/**
 * description ： 钱包相关接口（充值、积分兑换、提现）
 */
public class WalletRequest {

    /**
     * 充值档位列表
     */
    public class RechargeNumListApi: IRequestApi {
        /**
         * No parameters: the request is only this path.
         */
        override fun getApi(): String {
            return "payment/recharge_list"
        }
    }

    /**
     * 充值记录
     */
    public class RechargeInfoApi: IRequestApi {
        private var list_rows: String? = null//每页条数
        private var page: String? = null//页码

        /**
         * Both paging values are text, for example "1" for the first page.
         */
        fun setListRows(list_rows: String?): RechargeInfoApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): RechargeInfoApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/recharge_log"
        }
    }

    /**
     * 积分明细
     */
    public class DiamondsInfoApi: IRequestApi {
        private var page: String? = null//页码
        private var list_rows: String? = null//每页条数

        fun setPage(page: String?): DiamondsInfoApi {
            this.page = page
            return this
        }

        fun setListRows(list_rows: String?): DiamondsInfoApi {
            this.list_rows = list_rows
            return this
        }

        override fun getApi(): String {
            return "user/score_log"
        }
    }

    /**
     * 积分兑换钻石的档位
     */
    public class DiamondsListApi: IRequestApi {
        override fun getApi(): String {
            return "user/exchange_list"
        }
    }

    /**
     * 积分兑换钻石
     */
    public class DiamondsScoreApi: IRequestApi {
        /**
         * The points to exchange, passed as text.
         */
        private var score_num: String? = null

        fun setScoreNum(score_num: String?): DiamondsScoreApi {
            this.score_num = score_num
            return this
        }

        override fun getApi(): String {
            return "user/exchange"
        }
    }

    /**
     * 提现档位
     */
    public class WithDrawListApi: IRequestApi {
        override fun getApi(): String {
            return "user/withdraw_list"
        }
    }

    /**
     * 查询已绑定的提现账户
     */
    public class QueryWithDrawAccountApi: IRequestApi {
        override fun getApi(): String {
            return "user/withdraw_account"
        }
    }

    /**
     * 绑定提现账户
     */
    public class BindWithDrawAccountApi: IRequestApi {
        /**
         * All three values are sent together to bind one payout account.
         */
        private var type: String? = null
        private var name: String? = null
        private var account: String? = null

        fun setType(type: String?): BindWithDrawAccountApi {
            this.type = type
            return this
        }

        fun setName(name: String?): BindWithDrawAccountApi {
            this.name = name
            return this
        }

        fun setAccount(account: String?): BindWithDrawAccountApi {
            this.account = account
            return this
        }

        override fun getApi(): String {
            return "user/bind_withdraw_account"
        }
    }

    /**
     * 申请提现
     */
    public class WithDrawAccountApi: IRequestApi {
        private var score_num: String? = null
        private var withdraw_id: String? = null

        fun setScoreNum(score_num: String?): WithDrawAccountApi {
            this.score_num = score_num
            return this
        }

        /**
         * This setter fills withdraw_id, and the parameter name comes from that field, not from
         * the setter's spelling.
         */
        fun setWithDrawlId(withdraw_id: String?): WithDrawAccountApi {
            this.withdraw_id = withdraw_id
            return this
        }

        override fun getApi(): String {
            return "user/withdraw"
        }
    }
}
