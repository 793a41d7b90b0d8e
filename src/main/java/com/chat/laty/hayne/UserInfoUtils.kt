/*
 * Maps a gender code to a default avatar: 0 gets sex_man, every other value sex_women.
 */
package com.chat.laty.hayne

import com.chat.laty.R

object UserInfoUtils {

    @JvmStatic
    fun getDefaultAvatar(gender: Int) : Int {
        return if (gender == 0) R.drawable.sex_man else R.drawable.sex_women
    }

}
