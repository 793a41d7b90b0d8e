/*
 * Builds request descriptors for the user-centre, messaging, VIP-payment, guild and sign-in
 * endpoints, each as a class nested in MeResquest. Every nested class implements the EasyHttp
 * IRequestApi. Its getApi returns a relative path, and its private fields hold the values the
 * client sends, with each field's name used as the parameter key. A caller creates a descriptor,
 * fills it through setters that return the same instance so that calls chain, and hands it to the
 * client. Instances share no state, and the setters may run in any order.
 */
package com.chat.laty.http.request

import com.chat.laty.hayne.IRequestCache2
import com.hjq.http.config.IRequestApi

/**
 * description ： 个人中心相关接口
 */
public class MeResquest {
    /**
     * Holds status, target_id and token, all null until set. Each setter overwrites one field and
     * returns this, so a call reads as
     * SetUserDisplayStatus().setToken(t).setTargetId(id).setStatus(s).
     */
    public class SetUserDisplayStatus: IRequestApi {
        private var status: String? = null
        private var target_id: String? = null
        private var token: String? = null

        fun setToken(token: String): SetUserDisplayStatus {
            this.token = token
            return this
        }

        fun setTargetId(target_id: String): SetUserDisplayStatus {
            this.target_id = target_id
            return this
        }

        /**
         * Unlike setToken and setTargetId, this setter accepts null, so a status set earlier can
         * be put back to null on the same instance.
         */
        fun setStatus(status: String?): SetUserDisplayStatus {
            this.status = status
            return this
        }

        override fun getApi(): String {
            return "user/setUserDisplayStatus"
        }

    }

    /**
     * Takes the same token and target_id keys as SetUserDisplayStatus but no status. Both setters
     * require non-null strings.
     */
    public class GetUserDisplayStatus: IRequestApi {
        private var target_id: String? = null
        private var token: String? = null

        fun setToken(token: String): GetUserDisplayStatus {
            this.token = token
            return this
        }

        fun setTargetId(target_id: String): GetUserDisplayStatus {
            this.target_id = target_id
            return this
        }

        override fun getApi(): String {
            return "user/getUserDisplayStatus"
        }

    }

    /**
     * Declares no fields, so this descriptor adds no parameters of its own and only selects the
     * path.
     */
    public class UserRemarkList: IRequestApi {

        override fun getApi(): String {
            return "user/userRemarkList"
        }

    }

    /**
     * Sends easemob_username and remark. Both setters accept null, and the key names come from the
     * fields, not from the setter names.
     */
    public class SaveUserRemark: IRequestApi {
        private var easemob_username: String? = null
        private var remark: String? = null

        fun setEasemobUsername(easemob_username: String?): SaveUserRemark {
            this.easemob_username = easemob_username
            return this
        }

        fun setRemark(remark: String?): SaveUserRemark {
            this.remark = remark
            return this
        }

        override fun getApi(): String {
            return "user/saveUserRemark"
        }

    }

    /**
     * Holds paging and filter values for the voice-log path. The time bounds are Long values and
     * type is an Int, while the other fields are strings.
     */
    public class UserVoiceLogApi: IRequestApi {
        private var end_time: Long? = null
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码
        private var start_time: Long? = null
        /**
         * Because this is a non-null Int initialised to 0, the field always holds a number. If
         * setType is never called, type is 0 rather than null.
         */
        private var type: Int = 0
        private var user_id: String? = null

        fun setPage(page: String?): UserVoiceLogApi {
            this.page = page
            return this
        }

        fun setUserId(user_id: String?): UserVoiceLogApi {
            this.user_id = user_id
            return this
        }

        fun setType(type: Int): UserVoiceLogApi {
            this.type = type
            return this
        }

        /**
         * The start and end times are stored exactly as passed, and either may be null. Nothing
         * here relates one bound to the other.
         */
        fun setStartTime(start_time: Long?): UserVoiceLogApi {
            this.start_time = start_time
            return this
        }

        fun setEndTime(end_time: Long?): UserVoiceLogApi {
            this.end_time = end_time
            return this
        }

        override fun getApi(): String {
            return "user/user_voice_log"
        }

    }

    /**
     * Declares no fields and adds IRequestCache2 to IRequestApi. It is one of four descriptors in
     * this class that do so, with VipInfoApi, MakeFriendApi and UserVideoApi.
     */
    public class UserCenterApi: IRequestApi, IRequestCache2 {

        override fun getApi(): String {
            return "user/usercenter"
        }

    }

    /**
     * Has no fields, so the path alone identifies the request.
     */
    public class VerifyInfoApi: IRequestApi {

        override fun getApi(): String {
            return "user/verifyInfo"
        }

    }

    /**
     * Has no fields. The path under user/ is my_property, which differs from the class name.
     */
    public class UserPropertyApi: IRequestApi {

        override fun getApi(): String {
            return "user/my_property"
        }

    }

    /**
     * Collects seven nullable values, each with its own setter. The Chinese trailing comments name
     * what each key holds, and a field whose setter is skipped stays null.
     */
    public class VerifyApi: IRequestApi {
        private var code: String? = null//验证码
        private var truename: String? = null//姓名
        private var idcard: String? = null//身份证号
        private var aimage: String? = null//人像面
        private var bimage: String? = null//国徽面
        private var holdimage: String? = null//手持
        private var invite_code:String?=null//邀请码

        fun setCode(code: String?): VerifyApi {
            this.code = code
            return this
        }

        fun setTruename(truename: String?): VerifyApi {
            this.truename = truename
            return this
        }

        fun setIdcard(idcard: String?): VerifyApi {
            this.idcard = idcard
            return this
        }

        fun setAimage(aimage: String?): VerifyApi {
            this.aimage = aimage
            return this
        }

        fun setBimage(bimage: String?): VerifyApi {
            this.bimage = bimage
            return this
        }

        fun setHoldimage(holdimage: String?): VerifyApi {
            this.holdimage = holdimage
            return this
        }

        /**
         * The parameter is camel-case inviteCode, but it is stored in invite_code. Since the field
         * name is the key, the request carries invite_code.
         */
        fun setInviteCode(inviteCode: String?): VerifyApi {
            this.invite_code = inviteCode
            return this
        }

        override fun getApi(): String {
            return "user/verify"
        }

    }

    /**
     * Uses the page / list_rows paging pair, both strings. For example,
     * setPage("2").setListRows("20") asks for page 2 at 20 rows per page, going by the field
     * comments.
     */
    public class FollowsApi: IRequestApi {
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码

        fun setListRows(list_rows: String?): FollowsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): FollowsApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/follows"
        }

    }

    /**
     * Has the same page and list_rows shape as FollowsApi and differs only in the path.
     */
    public class FansApi: IRequestApi {
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码

        fun setListRows(list_rows: String?): FansApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): FansApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/fans"
        }

    }

    /**
     * Same paging pair as FollowsApi, sent to user/guests.
     */
    public class GuestsApi: IRequestApi {
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码

        fun setListRows(list_rows: String?): GuestsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): GuestsApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/guests"
        }

    }

    /**
     * setID, written with a capital D, fills the key id.
     */
    public class AddGuestsApi: IRequestApi {

        private var id: String? = null

        fun setID(id: String?): AddGuestsApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/saveguests"
        }

    }

    /**
     * Sends only type, to the get_level_rule path.
     */
    public class MyGradeApi: IRequestApi {

        private var type: String? = null

        fun setType(type: String?): MyGradeApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "user/get_level_rule"
        }

    }

    /**
     * Combines the paging pair with a type value. The path is my_purchased, which differs from the
     * class name.
     */
    public class MyPacksackApi: IRequestApi {
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码
        private var type: String? = null

        fun setListRows(list_rows: String?): MyPacksackApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyPacksackApi {
            this.page = page
            return this
        }

        fun setType(type: String?): MyPacksackApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "user/my_purchased"
        }

    }

    /**
     * Paging plus key_words. This path sits under message/ rather than user/.
     */
    public class SearchUserApi: IRequestApi {
        private var list_rows: String? = null//每页条询
        private var page: String? = null//页码
        private var key_words: String? = null

        fun setListRows(list_rows: String?): SearchUserApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): SearchUserApi {
            this.page = page
            return this
        }

        fun setKeyWords(key_words: String?): SearchUserApi {
            this.key_words = key_words
            return this
        }
        override fun getApi(): String {
            return "message/search_user"
        }

    }

    /**
     * setListRows takes a camel-case listRows argument but writes the snake_case field, so the key
     * stays list_rows.
     */
    public class EmojiListApi: IRequestApi {

        private var page: String? = null//页码
        private var type: String? = null
        private var list_rows: String? = null//每页条询

        fun setListRows(listRows: String?): EmojiListApi {
            this.list_rows = listRows
            return this
        }
        fun setPage(page: String?): EmojiListApi {
            this.page = page
            return this
        }
        fun setType(type: String?): EmojiListApi {
            this.type = type
            return this
        }
        override fun getApi(): String {
            return "message/get_emoticons"
        }
    }

    /**
     * setUserId(userId) stores into user_id, which is the key sent. The class also implements
     * IRequestCache2.
     */
    public class VipInfoApi: IRequestApi,IRequestCache2 {
        private var user_id: String? = null
        fun setUserId(userId: String?): VipInfoApi {
            this.user_id = userId
            return this
        }
        override fun getApi(): String {
            return "vip/check_vip_info"
        }

    }

    /**
     * Has no fields, so only the vip/get_viplist path is selected.
     */
    public class VipPayTypeApi: IRequestApi {
        override fun getApi(): String {
            return "vip/get_viplist"
        }

    }

    /**
     * Has no fields. Its path sits under payment/ rather than vip/.
     */
    public class VipPayTypeInfoApi: IRequestApi {
        override fun getApi(): String {
            return "payment/paytype_list"
        }

    }

    /**
     * type, act, amount and vip_level take caller strings, while device_id can only be filled by
     * setDeviceId.
     */
    public class VipPayAmountApi: IRequestApi {
        private var type:String?=null
        private var act:String?=null
        private var amount:String?=null
        private var vip_level:String?=null
        private var device_id:String?=null

        fun setType(type:String?): VipPayAmountApi {
            this.type = type
            return this
        }

        fun setAct(act:String?): VipPayAmountApi {
            this.act = act
            return this
        }

        fun setAmount(amount:String?): VipPayAmountApi {
            this.amount = amount
            return this
        }

        fun setVipLevel(vip_level:String?): VipPayAmountApi {
            this.vip_level = vip_level
            return this
        }
        /**
         * Takes no argument and always stores the literal "1". Without this call, device_id stays
         * null.
         */
        fun setDeviceId(): VipPayAmountApi {
            this.device_id = "1"
            return this
        }
        override fun getApi(): String {
            return "payment/interface"
        }

    }

    /**
     * Carries from_user_id, to_user_id, content and type to message/consume_news. All four may be
     * null.
     */
    public class ChatImMsgApi: IRequestApi {
        private var from_user_id: String? = null
        private var to_user_id: String? = null
        private var content: String? = null
        private var type: String? = null

        fun setFromUserId(from_user_id: String?): ChatImMsgApi {
            this.from_user_id = from_user_id
            return this
        }

        fun setToUserId(to_user_id: String?): ChatImMsgApi {
            this.to_user_id = to_user_id
            return this
        }

        fun setContent(content: String?): ChatImMsgApi {
            this.content = content
            return this
        }

        fun setType(type: String?): ChatImMsgApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "message/consume_news"
        }

    }

    /**
     * Sends one user_id to the get_company_value path.
     */
    public class IntimacyValueApi: IRequestApi {
        private var user_id: String? = null

        fun setUserId(user_id: String?): IntimacyValueApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "message/get_company_value"
        }

    }

    /**
     * The key is spelled rocess_node, exactly as the field is declared, and setRocessNode is the
     * only way to fill it.
     */
    public class CallChargeApi: IRequestApi {
        private var from_user_id: String? = null
        private var to_user_id: String? = null
        private var rocess_node: String? = null//进程号
        private var voice_id: String? = null//记录id
        private var total_time: String? = null//通话时长秒
        private var type: String? = null

        fun setFromUserId(from_user_id: String?): CallChargeApi {
            this.from_user_id = from_user_id
            return this
        }

        fun setToUserId(toUserId: String?): CallChargeApi {
            this.to_user_id = toUserId
            return this
        }

        fun setRocessNode(rocessNode: String?): CallChargeApi {
            this.rocess_node = rocessNode
            return this
        }

        fun setVoiceId(voiceId: String?): CallChargeApi {
            this.voice_id = voiceId
            return this
        }

        /**
         * total_time is a string, and by the field comment it counts seconds. A call of 1 minute
         * 30 seconds is therefore passed as "90".
         */
        fun setTotalTime(totalTime: String?): CallChargeApi {
            this.total_time = totalTime
            return this
        }

        fun setType(type: String?): CallChargeApi {
            this.type = type
            return this
        }


        override fun getApi(): String {
            return "message/complete_process_voice"
        }

    }

    /**
     * Uses the paging pair for the say-hello list.
     */
    public class SayHiInfoApi: IRequestApi {
        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询


        fun setListRows(list_rows: String?): SayHiInfoApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): SayHiInfoApi {
            this.page = page
            return this
        }
        override fun getApi(): String {
            return "message/get_sayhello_list"
        }

    }

    /**
     * Combines paging with select_type, min_age, max_age and gender, all kept as strings exactly
     * as passed. The age bounds are set independently, and the class implements IRequestCache2.
     */
    public class MakeFriendApi: IRequestApi,IRequestCache2 {

        private var list_rows: String? = null//每页条询
        private var select_type: String? = null
        private var page: String? = null//页码
        private var min_age:String?=null
        private var max_age:String?=null
        private var gender:String?=null

        fun setListRows(list_rows: String?): MakeFriendApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MakeFriendApi {
            this.page = page
            return this
        }

        fun setSelectType(select_type: String?): MakeFriendApi {
            this.select_type = select_type
            return this
        }
        fun setMinAge(min_age: String?): MakeFriendApi {
            this.min_age = min_age
            return this
        }
        fun setMaxAge(max_age: String?): MakeFriendApi {
            this.max_age = max_age
            return this
        }
        fun setGender(gender: String?): MakeFriendApi {
            this.gender = gender
            return this
        }
        override fun getApi(): String {
            return "frontindex/member_list"
        }

    }

    /**
     * Sends be_user_id to common/couple_space.
     */
    public class CpInfoApi: IRequestApi {

        private var be_user_id: String? = null

        fun setBeUserId(be_user_id: String?): CpInfoApi {
            this.be_user_id = be_user_id
            return this
        }

        override fun getApi(): String {
            return "common/couple_space"
        }

    }

    /**
     * Has no fields, so only the guild/my_guild path is selected.
     */
    public class TeamCaptainApi: IRequestApi {

        override fun getApi(): String {
            return "guild/my_guild"
        }

    }

    /**
     * Pages through guild/my_guild_member with page and list_rows.
     */
    public class TeamInfoApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): TeamInfoApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): TeamInfoApi {
            this.page = page
            return this
        }
        override fun getApi(): String {
            return "guild/my_guild_member"
        }

    }

    /**
     * setId takes a parameter named user_ids but writes easemob_usernames, so whatever single
     * string is passed goes out under the easemob_usernames key.
     */
    public class SayHiApi: IRequestApi {

        private var easemob_usernames: String? = null

        fun setId(user_ids: String?): SayHiApi {
            this.easemob_usernames = user_ids
            return this
        }

        override fun getApi(): String {
            return "message/sayhello_to_users"
        }

    }

    /**
     * setUserId fills accost_userid, and setContent fills content.
     */
    public class SayHiToUserApi: IRequestApi {
        private var content: String? = null

        private var accost_userid: String? = null//用户ID
        fun setContent(content: String?): SayHiToUserApi {
            this.content = content
            return this
        }
        fun setUserId(accost_userid: String?): SayHiToUserApi {
            this.accost_userid = accost_userid
            return this
        }
        override fun getApi(): String {
            return "message/accost"
        }

    }


    /**
     * Has no fields. Its path is message/sayhello_user_list.
     */
    public class FollowUserApi: IRequestApi {

        override fun getApi(): String {
            return "message/sayhello_user_list"
        }

    }




    /**
     * Turns Boolean switches into "1"/"0" strings. Any setting whose setter is not called stays
     * null instead of taking a default.
     */
    public class PersonSetApi: IRequestApi {
        private var on_address: String? = null//隐私状态
        private var is_hide: String? = null//隐身状态
        private var receive_message: String? = null//新消息推送
        private var allow_room: String? = null//推送消息时允许进入房间

        /**
         * true stores "1" and false stores "0".
         */
        fun setAllowRoom(allow_room: Boolean): PersonSetApi {
            if (allow_room) {
                this.allow_room ="1";
            }else{
                this.allow_room ="0";
            }
            return this
        }

        /**
         * The mapping here runs opposite to the other three setters: true stores "0" and false
         * stores "1". For example, setOnAddress(true).setIsHide(true) yields on_address "0" and
         * is_hide "1".
         */
        fun setOnAddress(on_address: Boolean): PersonSetApi {
            if (on_address) {
                this.on_address ="0"
            }else{
                this.on_address ="1"
            }
            return this
        }

        /**
         * true stores "1" and false stores "0", matching setAllowRoom.
         */
        fun setReceiveMessage(receive_message: Boolean): PersonSetApi {
            if (receive_message) {
                this.receive_message ="1"
            }else{
                this.receive_message ="0"
            }
            return this
        }

        /**
         * setIsHide writes is_hide, with true sending "1".
         */
        fun setIsHide(is_hide: Boolean): PersonSetApi {
            if (is_hide) {
                this.is_hide ="1"
            }else{
                this.is_hide ="0"
            }

            return this
        }


        override fun getApi(): String {
            return "user/person_set"
        }

    }

    /**
     * Pages through user/follow_list_inroom.
     */
    public class LiveUserApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): LiveUserApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): LiveUserApi {
            this.page = page
            return this
        }
        override fun getApi(): String {
            return "user/follow_list_inroom"
        }

    }

    /**
     * setId writes id, and setEvent, whose parameter is named is_black, writes event. Both strings
     * are sent exactly as given.
     */
    public class AddBlackApi: IRequestApi {

        private var id: String? = null//用户id
        private var event: String? = null

        fun setId(user_id: String?): AddBlackApi {
            this.id = user_id
            return this
        }

        fun setEvent(is_black: String?): AddBlackApi {
            this.event = is_black
            return this
        }
        override fun getApi(): String {
            return "user/add_friends"
        }

    }

    /**
     * Paging plus an event filter, sent to user/list_friends.
     */
    public class BlackListApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询
        private var event: String? = null

        fun setListRows(list_rows: String?): BlackListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): BlackListApi {
            this.page = page
            return this
        }

        fun setEvent(event: String?): BlackListApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "user/list_friends"
        }

    }


    /**
     * Sends one id to user/del_friends.
     */
    public class DeleteBlackApi: IRequestApi {

        private var id: String? = null//用户id

        fun setId(id: String?): DeleteBlackApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/del_friends"
        }

    }

    /**
     * Pages through message/official_notice.
     */
    public class OfficialNoticeApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): OfficialNoticeApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): OfficialNoticeApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "message/official_notice"
        }

    }

    /**
     * The field is camel-case packageName, so that exact spelling becomes the key, unlike the
     * snake_case keys elsewhere.
     */
    public class MyIninviteApi: IRequestApi {

        private var packageName: String? = null

        fun setPackageName(packageName: String?): MyIninviteApi {
            this.packageName = packageName
            return this
        }

        override fun getApi(): String {
            return "invite/myinvite"
        }

    }

    /**
     * Pages through invite/myinvite_member.
     */
    public class MyIninviteMemberApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): MyIninviteMemberApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyIninviteMemberApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "invite/myinvite_member"
        }

    }

    /**
     * Sends a type value to star/star_match_member.
     */
    public class MatchingApi: IRequestApi {

        private var type: String? = null

        fun setType(type: String?): MatchingApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "star/star_match_member"
        }

    }

    /**
     * Has no fields, so only the common/getcharname path is selected.
     */
    public class ChangeNickNameApi: IRequestApi {

        override fun getApi(): String {
            return "common/getcharname"
        }

    }


    /**
     * Sends type to userattr/get_tag_list.
     */
    public class UserTagsAndHobbyApi: IRequestApi {

        private var type: String? = null

        fun setType(type: String?): UserTagsAndHobbyApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "userattr/get_tag_list"
        }

    }

    /**
     * Has no fields and implements IRequestCache2 alongside IRequestApi.
     */
    public class UserVideoApi: IRequestApi,IRequestCache2 {

        override fun getApi(): String {
            return "frontindex/video_member_list"
        }

    }

    /**
     * Sends user_id and type to userattr/get_user_price.
     */
    public class UserFeeApi: IRequestApi {

        private var user_id: String? = null
        private var type: String? = null

        fun setUserId(user_id: String?): UserFeeApi {
            this.user_id = user_id
            return this
        }

        fun setType(type: String?): UserFeeApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "userattr/get_user_price"
        }

    }

    /**
     * The key is cont, which setCont fills.
     */
    public class AddReplyApi: IRequestApi {

        private var cont: String? = null

        fun setCont(cont: String?): AddReplyApi {
            this.cont = cont
            return this
        }

        override fun getApi(): String {
            return "message/set_user_statement"
        }

    }

    /**
     * Sends one id to message/del_user_statement.
     */
    public class DeleteReplyApi: IRequestApi {

        private var id: String? = null

        fun setId(id: String?): DeleteReplyApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "message/del_user_statement"
        }

    }

    /**
     * Pages through message/get_statement_list.
     */
    public class ReplyListApi: IRequestApi {

        private var page: String? = null//页码
        private var list_rows: String? = null//每页条询

        fun setListRows(list_rows: String?): ReplyListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): ReplyListApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "message/get_statement_list"
        }

    }

    /**
     * Has no fields, so only the leesign/getSignInfo path is selected.
     */
    public class SignListApi: IRequestApi {

        override fun getApi(): String {
            return "leesign/getSignInfo"
        }

    }

    /**
     * Has no fields, so only the leesign/sign path is selected.
     */
    public class SignApi: IRequestApi {

        override fun getApi(): String {
            return "leesign/sign"
        }

    }

    /**
     * Has no fields, so only the common/getdefaultheader path is selected.
     */
    public class GetRandomIconApi: IRequestApi {

        override fun getApi(): String {
            return "common/getdefaultheader"
        }

    }

    /**
     * Has no fields, so only the common/cancel_account path is selected.
     */
    public class CancelAccountApi: IRequestApi {

        override fun getApi(): String {
            return "common/cancel_account"
        }

    }
}
