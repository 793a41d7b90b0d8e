/*
 * Holds one user's profile as an immutable value whose properties are all set through the primary
 * constructor and never change afterwards. Three properties are nested objects (BubbleProp,
 * HeaderProp, RoomOnlineStatus) and the rest are strings or integers, with several numeric-looking
 * values such as age, height, money and score kept as strings. As a data class, its equality,
 * hashing, copy and component functions all come from the constructor properties, so adding or
 * reordering a parameter changes them too. The hand-written toString replaces the generated one
 * and has to be kept in step with the constructor list by hand.
 */
package com.chat.laty.feature.home.dynamic.entity

/**
 * No parameter is nullable and none has a default, so every constructor call must pass a value for
 * each one. To change a single field, use copy; for example, copy(nickname = "Ann") returns a new
 * instance that keeps all the other properties.
 */
data class UserInfoEntity(
    val access_token: String,
    val age: String,
    val allow_room: Int,
    val avatar: String,
    val bio: String,
    val birthday: String,
    val bubble_prop: BubbleProp,
    val charm_exp: String,
    val charm_image: String,
    val charm_level: Int,
    val charm_name: String,
    val city: String,
    val label: String,
    val hobby: String,
    val company_value: String,
    val constellation: String,
    val createtime: Int,
    val email: String,
    val fans_num: Int,
    val follow_num: Int,
    val gender: Int,
    val group_id: Int,
    val guild_id: Int,
    val header_prop: HeaderProp,
    val height: String,
    val id: Int,
    val idcard: String,
    val is_follow: Int,
    val is_forbid: Int,
    val is_hide: Int,
    val joinip: String,
    val jointime: Int,
    val level: Int,
    val loginfailure: Int,
    val loginip: String,
    val logintime: Int,
    val maxsuccessions: Int,
    val mobile: String,
    val money: String,
    val nickname: String,
    val on_address: Int,
    val openheader: String,
    val openid: String,
    val openname: String,
    val education: String,
    val password: String,
    val platform: String,
    val prevtime: Int,
    val qq: String,
    val receive_message: Int,
    val room_online_status: RoomOnlineStatus,
    val salt: String,
    val score: String,
    val voice_bio: String,
    val voice_bio_full: String,
    val state: Int,
    val status: String,
    val successions: Int,
    val token: String,
    val truename: String,
    val easemob_username: String,
    val unique_id: Int,
    val updatetime: Int,
    val username: String,
    val verification: String,
    val verifystatus: Int,
    val vip_level: Int,
    val visit_num: Int,
    val wabi: String,
    val wealth_exp: String,
    val wealth_image: String,
    val wealth_level: Int,
    val wealth_name: String,
    val wechat: String,
    val weight: String,
    val work: String
) {
    // String values are shown in single quotes, other values as they are
    override fun toString(): String {
        // Builds the text from plain string templates in constructor order, so a new property
        // appears here only if it is added by hand. Values are inserted unchanged: nickname "Ann"
        // gives nickname='Ann' and level 3 gives level=3, and a quote inside a string is not
        // escaped. The nested objects are printed through their own toString.
        return "UserInfoEntity(access_token='$access_token', age='$age', allow_room=$allow_room, " +
                "avatar='$avatar', bio='$bio', birthday='$birthday', bubble_prop=$bubble_prop, " +
                "charm_exp='$charm_exp', charm_image='$charm_image', charm_level=$charm_level, " +
                "charm_name='$charm_name', city='$city', label='$label', hobby='$hobby', " +
                "company_value='$company_value', constellation='$constellation', createtime=$createtime, " +
                "email='$email', fans_num=$fans_num, follow_num=$follow_num, gender=$gender, " +
                "group_id=$group_id, guild_id=$guild_id, header_prop=$header_prop, height='$height', " +
                "id=$id, idcard='$idcard', is_follow=$is_follow, is_forbid=$is_forbid, is_hide=$is_hide, " +
                "joinip='$joinip', jointime=$jointime, level=$level, loginfailure=$loginfailure, " +
                "loginip='$loginip', logintime=$logintime, maxsuccessions=$maxsuccessions, " +
                "mobile='$mobile', money='$money', nickname='$nickname', on_address=$on_address, " +
                "openheader='$openheader', openid='$openid', openname='$openname', " +
                "education='$education', password='$password', platform='$platform', " +
                "prevtime=$prevtime, qq='$qq', receive_message=$receive_message, " +
                "room_online_status=$room_online_status, salt='$salt', score='$score', " +
                "voice_bio='$voice_bio', voice_bio_full='$voice_bio_full', state=$state, " +
                "status='$status', successions=$successions, token='$token', truename='$truename', " +
                "easemob_username='$easemob_username', unique_id=$unique_id, updatetime=$updatetime, " +
                "username='$username', verification='$verification', verifystatus=$verifystatus, " +
                "vip_level=$vip_level, visit_num=$visit_num, wabi='$wabi', wealth_exp='$wealth_exp', " +
                "wealth_image='$wealth_image', wealth_level=$wealth_level, wealth_name='$wealth_name', " +
                "wechat='$wechat', weight='$weight', work='$work')"
    }
}
