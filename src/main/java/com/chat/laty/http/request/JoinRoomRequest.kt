/*
 * Describes two token requests. RTMTokenApi carries no parameters and targets
 * user/get_agora_rtmtoken. RoomInfoApi sends channelName, uid and role to room/get_agora_rtctoken.
 * Both return fixed paths from getApi, and RoomInfoApi's chainable setters return the same
 * instance.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

class JoinRoomRequest {
    class RTMTokenApi : IRequestApi {
        override fun getApi(): String {
            return "user/get_agora_rtmtoken"
        }
    }

    class RoomInfoApi : IRequestApi {
        private var channelName : String? = null
        private var uid : String? = null
        private var role : String? = null

        fun setChannelName(channelName: String?): RoomInfoApi {
            this.channelName = channelName
            return this
        }

        fun setUid(uid: String?): RoomInfoApi {
            this.uid = uid
            return this
        }

        fun setRole(role: String?): RoomInfoApi {
            this.role = role
            return this
        }

        override fun getApi(): String {
            return "room/get_agora_rtctoken"
        }
    }

}
