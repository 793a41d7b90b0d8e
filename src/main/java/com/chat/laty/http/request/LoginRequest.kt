/*
 * Describes the request objects for account endpoints: password, SMS-code, WeChat and flash login,
 * SMS and image captchas, registration, profile completion, phone rebinding and password change.
 * Each nested class implements IRequestApi from the EasyHttp library. Its getApi supplies the
 * endpoint path, and its private fields hold the values for that call. Callers create an instance,
 * chain setters in any order and hand the object to the library. The classes share no state and
 * never call one another.
 */
package com.chat.laty.http.request

import com.hjq.http.config.IRequestApi

/**
 * The outer class holds no fields or methods of its own and only groups the nested request types,
 * so each one is created as LoginRequest.LoginApi() and so on.
 */
class LoginRequest {

    //密码登陆
    class LoginApi : IRequestApi {
        /**
         * Both fields start as null and stay null unless their setter is called, so an unset value
         * is sent as absent or null rather than as an empty string.
         */
        private var account: String? = null
        private var password: String? = null
        /**
         * Each setter stores its argument and returns this, which lets calls chain, as in
         * LoginApi().setAccount(a).setPassword(p).
         */
        fun setAccount(account: String?): LoginApi {
            this.account = account
            return this
        }

        fun setPassword(password: String?): LoginApi {
            this.password = password
            return this
        }

        /**
         * The path has no host and no leading slash, so the full URL comes from the server address
         * configured in the library, not from this class.
         */
        override fun getApi(): String {
            return "user/login"
        }
    }

    //验证码登陆
    class LoginCodeApi : IRequestApi {
        private var mobile: String? = null
        private var captcha: String? = null
        /**
         * The method names follow LoginApi, but they fill different fields: setAccount stores the
         * value in mobile, and the setPassword below stores it in captcha.
         */
        fun setAccount(mobile: String?): LoginCodeApi {
            this.mobile = mobile
            return this
        }

        fun setPassword(captcha: String?): LoginCodeApi {
            this.captcha = captcha
            return this
        }

        override fun getApi(): String {
            return "user/mobilelogin"
        }
    }

    //获取验证码接口
    class GetCodeApi : IRequestApi {
        private var mobile: String? = null
        private var event: String? = null
        private var captcha: String? = null
        private var captchakey: String? = null
        /**
         * The four setters write independent fields and can run in any order; a field whose setter
         * is never called keeps its null default.
         */
        fun setMobile(mobile: String?): GetCodeApi {
            this.mobile = mobile
            return this
        }

        fun setEvent(event: String?): GetCodeApi {
            this.event = event
            return this
        }

        fun setCaptcha(captcha: String?): GetCodeApi {
            this.captcha = captcha
            return this
        }

        fun setCaptchaKey(key: String?): GetCodeApi {
            this.captchakey = key
            return this
        }

        override fun getApi(): String {
            return "sms/send"
        }
    }

    //注册接口
    class RegisterApi : IRequestApi {
        private var mobile: String? = null
        private var code: String? = null
        private var password: String? = null
        private var invite_unid: String? = null
        /**
         * Unlike the other fields, channel is a val fixed at null with no setter, so RegisterApi
         * instances always carry it as null.
         */
        private val channel: String? = null
        fun setMobile(mobile: String?): RegisterApi {
            this.mobile = mobile
            return this
        }

        fun setCode(code: String?): RegisterApi {
            this.code = code
            return this
        }

        fun setPassword(password: String?): RegisterApi {
            this.password = password
            return this
        }

        /**
         * The invite code is set through setUnid here and in WechatLoginApi and FlashLoginApi, but
         * through setInviteUnid in PerfectInfoApi.
         */
        fun setUnid(invite_unid: String?): RegisterApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/register"
        }
    }

    //获取图片验证码接口
    class GetCaptchaApi : IRequestApi {

        /**
         * This class declares no fields, so a request built from it carries only this path and no
         * parameters.
         */
        override fun getApi(): String {
            return "sms/captcha"
        }
    }

    //微信登陆
    class WechatLoginApi : IRequestApi {
        private var code: String? = null
        private var invite_unid: String? = null
        private var platform: String? = null
        private var packageName: String? = null
        fun setPackageName(packageName: String?): WechatLoginApi {
            this.packageName = packageName
            return this
        }

        /**
         * The stored value goes into platform unchanged, with no check against a fixed set of
         * values.
         */
        fun setPlatForm(platform: String?): WechatLoginApi {
            this.platform = platform
            return this
        }

        fun setCode(code: String?): WechatLoginApi {
            this.code = code
            return this
        }

        fun setUnid(invite_unid: String?): WechatLoginApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/third"
        }
    }

    //闪验登陆
    class FlashLoginApi : IRequestApi {
        private var flashtoken: String? = null
        private var invite_unid: String? = null
        private var packageName: String? = null
        fun setPackageName(packageName: String?): FlashLoginApi {
            this.packageName = packageName
            return this
        }

        /**
         * The token is stored as given in flashtoken; this class does no parsing or checks on it.
         */
        fun setToken(flashtoken: String?): FlashLoginApi {
            this.flashtoken = flashtoken
            return this
        }

        fun setUnid(invite_unid: String?): FlashLoginApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/flash_login"
        }
    }

    //完善信息
    class PerfectInfoApi : IRequestApi {
        /**
         * The setters come before the field declarations below. Kotlin allows this order because
         * all field initializers run when the object is constructed, before any setter can be
         * called.
         */
        fun setIdentification(identification: String?): PerfectInfoApi {
            this.identification = identification
            return this
        }

        fun setInviteUnid(invite_unid: String?): PerfectInfoApi {
            this.invite_unid = invite_unid
            return this
        }

        fun setChannel(channel: String?): PerfectInfoApi {
            this.channel = channel
            return this
        }

        fun setNickname(nickname: String?): PerfectInfoApi {
            this.nickname = nickname
            return this
        }

        fun setGender(gender: Int?): PerfectInfoApi {
            // This is the only setter that converts its argument. Kotlin's toString on a nullable
            // Int turns 1 into "1", but it turns null into the four-letter string "null" rather
            // than a null field.
            this.gender = gender.toString()
            return this
        }

        fun setBirthday(birthday: String?): PerfectInfoApi {
            this.birthday = birthday
            return this
        }

        fun setAvatar(avatar: String?): PerfectInfoApi {
            this.avatar = avatar
            return this
        }

        fun setCity(city: String?): PerfectInfoApi {
            this.city = city
            return this
        }

        fun setAge(age: String?): PerfectInfoApi {
            this.age = age
            return this
        }

        fun setConstellation(constellation: String?): PerfectInfoApi {
            this.constellation = constellation
            return this
        }

        fun setHeight(height: String?): PerfectInfoApi {
            this.height = height
            return this
        }

        fun setWeight(weight: String?): PerfectInfoApi {
            this.weight = weight
            return this
        }

        fun setWork(work: String?): PerfectInfoApi {
            this.work = work
            return this
        }

        fun setWechat(wechat: String?): PerfectInfoApi {
            this.wechat = wechat
            return this
        }

        fun setQQ(qq: String?): PerfectInfoApi {
            this.qq = qq
            return this
        }

        fun setBio(bio: String?): PerfectInfoApi {
            this.bio = bio
            return this
        }

        fun setEducation(education: String?): PerfectInfoApi {
            this.education = education
            return this
        }

         fun setLabel(label: String?): PerfectInfoApi {
            this.label = label
            return this
        }

        fun setHobby(hobby: String?): PerfectInfoApi {
            this.hobby = hobby
            return this
        }

        fun setVoiceBio(voice_bio: String?): PerfectInfoApi {
            this.voice_bio = voice_bio
            return this
        }

        /**
         * Every field is a nullable String, including age, height and weight, so numbers must be
         * passed as text, for example setAge("25").
         */
        private var identification: String? = null
        private var invite_unid: String? = null
        private var channel: String? = null
        private var nickname: String? = null
        private var gender: String? = null
        private var birthday: String? = null
        private var avatar: String? = null
        private var city: String? = null
        private var age: String? = null
        private var constellation: String? = null
        private var height: String? = null
        private var weight: String? = null
        private var work: String? = null
        private var wechat: String? = null
        private var qq: String? = null
        private var bio: String? = null
        private var education: String? = null
        private var label: String? = null
        private var hobby: String? = null
        private var voice_bio: String? = null
        private var is_hide: String? = null
        private var receive_message: String? = null

        override fun getApi(): String {
            return "user/improve_information"
        }
    }

    //换绑手机号
    class ChangePhoneApi : IRequestApi {

        /**
         * The request holds the new number and two captchas but no field for the old number.
         */
        private var newmobile: String? = null
        private var oldcaptcha: String? = null
        private var newcaptcha: String? = null

        /**
         * The stored field name is newmobile, even though the parameter is named mobile.
         */
        fun setNewMobile(mobile: String?): ChangePhoneApi {
            this.newmobile = mobile
            return this
        }
        //新验证码
        fun setNewCaptcha(newcaptcha: String?): ChangePhoneApi {
            this.newcaptcha = newcaptcha
            return this
        }
        //旧验证码
        fun setOldCaptcha(oldcaptcha: String?): ChangePhoneApi {
            this.oldcaptcha = oldcaptcha
            return this
        }

        override fun getApi(): String {
            return "user/changemobile"
        }
    }

    //修改密码
    class UpDataPwdApi : IRequestApi {
        /**
         * The mobile and captcha fields identify the account and its code; newpassword carries the
         * replacement password. There is no field for the current password.
         */
        private var mobile: String? = null
        private var captcha: String? = null
        private var newpassword: String? = null
        fun setMobile(mobile: String?): UpDataPwdApi {
            this.mobile = mobile
            return this
        }

        fun setCaptcha(captcha: String?): UpDataPwdApi {
            this.captcha = captcha
            return this
        }

        /**
         * Like the other setters, this one stores the value unchanged, with no length or format
         * check. A null argument leaves newpassword null.
         */
        fun setNewPassword(newpassword: String?): UpDataPwdApi {
            this.newpassword = newpassword
            return this
        }

        /**
         * The path is relative like the others in this file and only identifies the endpoint. The
         * values to send come from the fields above.
         */
        override fun getApi(): String {
            return "user/update_pwd"
        }
    }
}
