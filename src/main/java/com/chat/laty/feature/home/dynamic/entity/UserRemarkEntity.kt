/*
 * Mutable holder; code starts at 0, while msg and data start at null.
 */
package com.chat.laty.feature.home.dynamic.entity

class UserRemarkEntity {
    var code = 0
    var msg: List<UserRemark>? = null
    var data: List<UserRemark>? = null

    /**
     * Inner, so each instance needs an outer entity; private setters keep fields read-only
     * outside.
     */
    inner class UserRemark {
        var from: String? = null
            private set
        var from_id = 0
            private set
        var remark: String? = null
            private set
        var to: String? = null
            private set
        var to_id = 0
            private set
    }
}
