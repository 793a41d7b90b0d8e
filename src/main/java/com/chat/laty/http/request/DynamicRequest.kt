/*
 * Describes the post requests under bbs/ and a few user/ requests for profiles and media. Each
 * nested class returns a fixed path from getApi and keeps its parameters in private fields set by
 * chainable setters that return the same instance. Paged requests share page and list_rows, plus
 * an id or user_id where needed. All of these are strings, so numbers must be converted before
 * they are set. DynamicListApi, GetUserInfoApi and MyDynamicListApi also implement IRequestCache2;
 * the rest implement only IRequestApi. No setter checks its argument, and fields never set stay
 * null.
 */
package com.chat.laty.http.request

import com.chat.laty.hayne.IRequestCache2
import com.hjq.http.config.IRequestApi

class DynamicRequest {

    /**
     * Implements IRequestCache2 as well as IRequestApi, unlike the write requests in this file.
     * Each setter overwrites one field, so calling it twice keeps only the last value.
     */
    class DynamicListApi : IRequestApi, IRequestCache2 {
        private var list_rows: String? = null
        private var type: String? = null
        private var page: String? = null

        fun setListRows(list_rows: String?): DynamicListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicListApi {
            this.page = page
            return this
        }

        fun setType(type: String?): DynamicListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "bbs/list"
        }
    }

    /**
     * images is a single string, so more than one picture has to be packed into it by the caller.
     * longitude and latitude are strings too, not numbers.
     */
    class DynamicAddApi : IRequestApi {
        private var content: String? = null
        private var images: String? = null
        private var longitude: String? = null
        private var latitude: String? = null
        private var address: String? = null
        private var openswitch: String? = null
        fun setContent(content: String?): DynamicAddApi {
            this.content = content
            return this
        }

        fun setImages(images: String?): DynamicAddApi {
            this.images = images
            return this
        }

        fun setLongitude(longitude: String?): DynamicAddApi {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude: String?): DynamicAddApi {
            this.latitude = latitude
            return this
        }

        fun setAddress(address: String?): DynamicAddApi {
            this.address = address
            return this
        }

        fun setOpenswitch(openswitch: String?): DynamicAddApi {
            this.openswitch = openswitch
            return this
        }

        override fun getApi(): String {
            return "bbs/add"
        }
    }

    /**
     * Needs only the post id, which stays null if setId is never called.
     */
    class DynamicDetailApi : IRequestApi {
        private var id: String? = null
        fun setId(id: String?): DynamicDetailApi {
            this.id = id
            return this
        }
        override fun getApi(): String {
            return "bbs/detail"
        }
    }

    /**
     * Uses the same page and list_rows pair as DynamicCommentsApi, scoped to one post by id.
     */
    class DynamicLikesApi : IRequestApi {
        private var id: String? = null
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): DynamicLikesApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicLikesApi {
            this.page = page
            return this
        }

        fun setId(id: String?): DynamicLikesApi {
            this.id = id
            return this
        }
        override fun getApi(): String {
            return "bbs/likes"
        }
    }
    /**
     * Differs from DynamicLikesApi by one letter in its path. It carries just an id, while that
     * class pages through a list.
     */
    class DynamicLikeApi : IRequestApi {
        private var id: String? = null
        fun setId(id: String?): DynamicLikeApi {
            this.id = id
            return this
        }
        override fun getApi(): String {
            return "bbs/like"
        }
    }

    class DynamicCommentsApi : IRequestApi {
        private var id: String? = null
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): DynamicCommentsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): DynamicCommentsApi {
            this.page = page
            return this
        }

        fun setId(id: String?): DynamicCommentsApi {
            this.id = id
            return this
        }
        override fun getApi(): String {
            return "bbs/comments"
        }
    }

    /**
     * Targets the post given by id and carries the same location fields as DynamicAddApi, but no
     * images or openswitch.
     */
    class DynamicCommentApi : IRequestApi {
        private var id: String? = null
        private var content: String? = null
        private var longitude: String? = null
        private var latitude: String? = null
        private var address: String? = null

        fun setId(id: String?): DynamicCommentApi {
            this.id = id
            return this
        }

        fun setContent(content: String?): DynamicCommentApi {
            this.content = content
            return this
        }

        fun setLongitude(longitude: String?): DynamicCommentApi {
            this.longitude = longitude
            return this
        }

        fun setLatitude(latitude: String?): DynamicCommentApi {
            this.latitude = latitude
            return this
        }

        fun setAddress(address: String?): DynamicCommentApi {
            this.address = address
            return this
        }

        override fun getApi(): String {
            return "bbs/comment"
        }
    }

    /**
     * Sits in this file but targets user/get_userinfo. user_id is its only parameter, and it is
     * one of the IRequestCache2 implementers.
     */
    class GetUserInfoApi : IRequestApi, IRequestCache2 {
        private var user_id: String? = null

        fun setUserId(user_id: String?): GetUserInfoApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
           return "user/get_userinfo"
        }
    }

    /**
     * A single bbs/del_con path takes both an id and a type; the class restricts neither value.
     */
    class DelConApi : IRequestApi {
        private var id: String? = null
        private var type: String? = null
        fun setType(type: String?): DelConApi {
            this.type = type
            return this
        }

        fun setId(id: String?): DelConApi {
            this.id = id
            return this
        }
        override fun getApi(): String {
            return "bbs/del_con"
        }
    }

    /**
     * Works like DynamicListApi but is keyed by user_id instead of type and hits bbs/posts. It is
     * also an IRequestCache2 implementer.
     */
    class MyDynamicListApi : IRequestApi, IRequestCache2 {
        private var list_rows: String? = null
        private var user_id: String? = null
        private var page: String? = null

        fun setListRows(list_rows: String?): MyDynamicListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyDynamicListApi {
            this.page = page
            return this
        }

        fun setUserId(user_id: String?): MyDynamicListApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "bbs/posts"
        }
    }


    /**
     * Sends be_user_id, security, file_type, list_rows and page. setFileType writes file_type.
     */
    class MyVideoImageApi : IRequestApi {

        private var be_user_id: String? = null
        private var security: String? = null
        private var file_type: String? = null
        private var list_rows: String? = null
        private var page: String? = null

        fun setBeUserId(be_user_id: String?): MyVideoImageApi {
            this.be_user_id = be_user_id
            return this
        }

        fun setFileType(file_type: String?): MyVideoImageApi {
            this.file_type = file_type
            return this
        }

        fun setSecurity(security: String?): MyVideoImageApi {
            this.security = security
            return this
        }

        fun setListRows(list_rows: String?): MyVideoImageApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyVideoImageApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/get_videoimg"
        }
    }

    /**
     * Shares security and file_type with MyVideoImageApi, but swaps paging and be_user_id for a
     * single file_path aimed at user/person_videoimg.
     */
    class MyVideoImagePersonApi : IRequestApi {

        private var security: String? = null
        private var file_type: String? = null
        private var file_path: String? = null
        fun setFilePath(file_path: String?): MyVideoImagePersonApi {
            this.file_path = file_path
            return this
        }

        fun setFileType(file_type: String?): MyVideoImagePersonApi {
            this.file_type = file_type
            return this
        }

        fun setSecurity(security: String?): MyVideoImagePersonApi {
            this.security = security
            return this
        }

        override fun getApi(): String {
            return "user/person_videoimg"
        }
    }

    /**
     * Targets one item by id; as with the other id-only classes, an unset id stays null.
     */
    class MyVideoImageDelApi : IRequestApi {

        private var id: String? = null
        fun setId(id: String?): MyVideoImageDelApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/del_videoimg"
        }
    }

}
