/*
 * Groups two follow requests as nested classes, built without any holder instance. Each needs only
 * the other user's id, set through a chained setter. The same id goes to one path that flips the
 * follow and to one that reads the current state.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

class UserOperationRequest {
    /**
     * 关注或取消关注（已关注时取消）
     */
    class UserFollowApi : IRequestApi {
        private var id: String? = null

        fun setId(id: String?): UserFollowApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/follow"
        }
    }

    /**
     * 与某个用户的关注状态
     */
    class UserFollowStatusApi : IRequestApi {
        private var id: String? = null

        fun setId(id: String?): UserFollowStatusApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/follow_status"
        }
    }
}
