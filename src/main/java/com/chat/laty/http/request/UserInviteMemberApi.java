/*
 * Requests one page of the guild's members. Page number and page size are set through chained
 * setters and sent under the field names, and the reply is read into Bean. Each member has a
 * numeric id, a separate unique_id, a nickname and an avatar.
 */
package com.chat.laty.http.request;

import com.hjq.http.config.IRequestApi;

import java.util.List;

/**
 * 公会团队成员列表
 */
public class UserInviteMemberApi implements IRequestApi {

    private String page;
    private String list_rows;

    @Override
    public String getApi() {
        return "guild/my_guild_member";
    }

    public UserInviteMemberApi setPage(String page) {
        this.page = page;
        return this;
    }

    public UserInviteMemberApi setList_rows(String list_rows) {
        this.list_rows = list_rows;
        return this;
    }

    public static class Bean {
        /**
         * Stays null if the reply has no data key, so check it before iterating.
         */
        private List<DataDTO> data;

        public List<DataDTO> getData() {
            return data;
        }

        public static class DataDTO {
            private int id;
            private int unique_id;
            private String nickname;
            private String avatar;

            public int getId() {
                return id;
            }

            public int getUnique_id() {
                return unique_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
