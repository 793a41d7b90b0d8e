/*
 * Groups request descriptions for the com.hjq.http client, one nested class per endpoint, inside
 * an outer class that holds no state of its own. Each nested class returns a fixed relative path
 * from getApi. Classes that take parameters keep them in private fields. Chainable setters assign
 * a field and return the same instance, so a call like ArticlesApi().setType(t) builds one
 * configured request. Nothing here sends anything, checks values or reads the fields back. Most
 * paths start with common/, while the two fee classes use payment/ and user/.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi
import java.io.File

class CommonRequest {
    /**
     * Carries no fields, so this request adds no parameters of its own; HomePopupApi, AppConfig,
     * ReportReasonApi, ReportNoticeApi and WorksApi are built the same way.
     */
    class UserAgreementApi : IRequestApi {
        override fun getApi(): String {
            return "common/user_agreement"
        }
    }
    class HomePopupApi : IRequestApi {
        override fun getApi(): String {
            return "common/home_popup"
        }
    }
    class AppConfig : IRequestApi {
        override fun getApi(): String {
            return "common/get_app_config"
        }
    }
    class ReportReasonApi : IRequestApi {
        override fun getApi(): String {
            return "common/report_reason"
        }
    }
    /**
     * Sends relationid, reason, describe, image and type; setReason fills reason. Every value is
     * an optional string and nothing is checked here.
     */
    class ReportCommitApi : IRequestApi {
        private var relationid: String? = null
        private var reason: String? = null
        private var describe: String? = null
        private var image: String? = null
        private var type: String? = null

        fun setType(type: String?): ReportCommitApi {
            this.type = type
            return this
        }

        fun setRelationid(relationid: String?): ReportCommitApi {
            this.relationid = relationid
            return this
        }

        fun setReason(reason: String?): ReportCommitApi {
            this.reason = reason
            return this
        }

        fun setDescribe(describe: String?): ReportCommitApi {
            this.describe = describe
            return this
        }

        fun setImage(image: String?): ReportCommitApi {
            this.image = image
            return this
        }

        override fun getApi(): String {
            return "common/report_commit"
        }
    }

    class ReportNoticeApi : IRequestApi {
        override fun getApi(): String {
            return "common/report_notice"
        }
    }

    /**
     * Holds pid and level; level is set only through setLevel, and pid only through the setter
     * below.
     */
    class AreasApi : IRequestApi {
        private var pid: String? = null
        private var level: String? = null

        fun setLevel(level: String?): AreasApi {
            this.level = level
            return this
        }

        /**
         * Despite its name, setType assigns pid; no field named type exists in this class.
         */
        fun setType(pid: String?): AreasApi {
            this.pid = pid
            return this
        }

        override fun getApi(): String {
            return "common/get_areas"
        }
    }

    class WorksApi : IRequestApi {
        override fun getApi(): String {
            return "common/get_works"
        }
    }

    class ArticlesApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): ArticlesApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "common/get_articles"
        }
    }

    /**
     * Sits with the common requests, but its path is under payment/ rather than common/.
     */
    class LoadFeeListApi : IRequestApi {
        private var type: String? = null

        fun setType(type: String?): LoadFeeListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "payment/charge_list"
        }
    }

    /**
     * Both values are strings, so a numeric price has to be formatted as text before setPrice is
     * called.
     */
    class SetFeeApi : IRequestApi {
        private var type: String? = null
        private var price: String? = null

        fun setType(type: String?): SetFeeApi {
            this.type = type
            return this
        }

        fun setPrice(price: String?): SetFeeApi {
            this.price = price
            return this
        }

        override fun getApi(): String {
            return "user/setcharge"
        }
    }

    /**
     * The only request in this file whose field holds a File rather than a string; event is set
     * beside it through its own setter.
     */
    class LocalUploadApi : IRequestApi {
        private var file: File? = null
        private var event: String? = null

        fun setFile(file: File?): LocalUploadApi {
            this.file = file
            return this
        }

        fun setEvent(event: String?): LocalUploadApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "common/ossUpload"
        }
    }
}
