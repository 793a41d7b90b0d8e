/*
 * Describes one paged request for a team member's earnings and the reply it gets. The chained
 * setters store the type, member id, page size and page number and return the same object. The
 * HTTP library sends these fields as parameters under their own names to the path from getApi, so
 * renaming a field changes the request. The reply is read into Bean: today's total as text plus a
 * page of entries, each with an amount and a creation time.
 */
package com.chat.laty.http.request;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 团队成员的收益：今日收益与收益明细（type 为 all、voice 或 video）
 */
public class InviteMoneyInfoApi implements IRequestApi {

    private String type;
    private String user_id;
    private String list_rows;
    private String page;

    @Override
    public String getApi() {
        return "invite/money_info";
    }

    public InviteMoneyInfoApi setType(String type) {
        this.type = type;
        return this;
    }

    public InviteMoneyInfoApi setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public InviteMoneyInfoApi setList_rows(String list_rows) {
        this.list_rows = list_rows;
        return this;
    }

    public InviteMoneyInfoApi setPage(String page) {
        this.page = page;
        return this;
    }

    /**
     * Has only getters, so its fields are filled by name from the reply. A key missing from the
     * reply leaves that field null.
     */
    public static class Bean {
        private String today_amount;
        private ListDTO list;

        public String getToday_amount() {
            return today_amount;
        }

        public ListDTO getList() {
            return list;
        }

        public static class ListDTO {
            private List<DataDTO> data;

            public List<DataDTO> getData() {
                return data;
            }

            /** 一条收益：金额与时间（秒） */
            public static class DataDTO {
                private String money;
                private long createtime;

                public String getMoney() {
                    return money;
                }

                public long getCreatetime() {
                    return createtime;
                }
            }
        }
    }
}
