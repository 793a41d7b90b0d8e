// Stand-in for the app's backend server, run on a loopback port: captcha, SMS, login, register, profile.
package localserver;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** sms/* and the user/* paths that log in or change the account. */
final class LoginApi {
    static final List<String> EVENTS = Arrays.asList("mobilelogin", "register", "updatepwd", "resetpwd", "verify", "changemobile");
    private static final Pattern DATE = Pattern.compile("(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    private LoginApi() {
    }

    static void register(LocalServer s) {
        s.route("sms/captcha", LoginApi::captcha);
        s.route("sms/send", LoginApi::sendSms);
        s.route("user/mobilelogin", LoginApi::mobileLogin);
        s.route("user/register", LoginApi::register);
        s.route("user/flash_login", LoginApi::flashLogin);
        s.route("user/third", LoginApi::third);
        s.route("user/improve_information", LoginApi::improve);
        s.route("user/update_pwd", LoginApi::updatePassword);
    }

    /** data: {key, image} — image is the URL of the drawn captcha. */
    private static Object captcha(Call c) {
        String key = c.store().newCaptcha();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("image", c.url("captcha/" + key + ".png"));
        return m;
    }

    /** Checks the image captcha (when a key is sent), stores a random code and logs it. data: null. */
    private static Object sendSms(Call c) throws ApiException {
        String mobile = mobile(c);
        String event = c.param("event", "");
        if (!EVENTS.contains(event)) throw new ApiException("事件不正确");
        String key = c.param("captchakey", "");
        if (!key.isEmpty() && !c.store().useCaptcha(key, c.param("captcha"))) throw new ApiException("验证码错误");
        User u = c.store().userByMobile(mobile);
        if (event.equals("register") && u != null) throw new ApiException("手机号已注册");
        if (event.equals("changemobile") && u != null) throw new ApiException("手机号已被占用");
        if ((event.equals("updatepwd") || event.equals("resetpwd")) && u == null) throw new ApiException("手机号未注册");
        String code = c.store().newSmsCode(mobile, event);
        // The code is only printed to standard output, so no text message reaches the phone,
        // unlike a real backend, which sends it by SMS; whoever tests reads the code from this
        // log.
        System.out.println("[localserver] sms code for " + mobile + " (" + event + "): " + code);
        c.setMsg("发送成功");
        return null;
    }

    /** mobile + SMS code; makes the account on first login. data: LoginEntity. */
    private static Object mobileLogin(Call c) throws ApiException {
        String mobile = mobile(c);
        if (!c.store().useSmsCode(mobile, "mobilelogin", c.param("captcha"))) throw new ApiException("验证码不正确");
        User u = c.store().userByMobile(mobile);
        if (u == null) {
            u = c.store().createUser(mobile);
            u.platform = "mobile";
        }
        return loggedIn(c, u, "登录成功");
    }

    /** mobile, code (event register), password, invite_unid. data: LoginEntity. */
    private static Object register(Call c) throws ApiException {
        String mobile = mobile(c);
        if (c.store().userByMobile(mobile) != null) throw new ApiException("手机号已注册");
        String password = checkPassword(c.param("password", ""));
        if (!c.store().useSmsCode(mobile, "register", c.param("code"))) throw new ApiException("验证码不正确");
        User u = c.store().createUser(mobile);
        u.platform = "register";
        c.store().setPassword(u, password);
        setInviter(c, u, c.param("invite_unid", ""), false);
        return loggedIn(c, u, "注册成功");
    }

    /** flashtoken from the one-key SDK; its phone number names the account. data: LoginEntity. */
    private static Object flashLogin(Call c) throws ApiException {
        String phone = phoneOfFlashToken(c.param("flashtoken", ""));
        if (phone == null || !phone.matches("\\d{11}")) throw new ApiException("一键登录失败");
        User u = c.store().userByMobile(phone);
        if (u == null) {
            u = c.store().createUser(phone);
            u.platform = "flash";
            setInviter(c, u, c.param("invite_unid", ""), false);
        }
        return loggedIn(c, u, "登录成功");
    }

    /** WeChat auth code (platform wechat); openid = "wx_" + code. data: LoginEntity. */
    private static Object third(Call c) throws ApiException {
        if (!"wechat".equals(c.param("platform", "wechat"))) throw new ApiException("不支持的登录方式");
        String code = c.param("code", "");
        if (code.isEmpty()) throw new ApiException("微信授权失败");
        // The openid is built from the auth code itself instead of being fetched by exchanging the
        // code with WeChat's OAuth service. Because WeChat issues a fresh code for every
        // authorization, each new code finds no user here and creates another account, where a
        // real exchange would return the same openid each time.
        String openid = "wx_" + code;
        User u = c.store().userByOpenid(openid);
        if (u == null) {
            u = c.store().createUser("");
            u.platform = "wechat";
            u.openid = openid;
            setInviter(c, u, c.param("invite_unid", ""), false);
        }
        return loggedIn(c, u, "登录成功");
    }

    /** Updates whichever profile fields were sent. data: LoginEntity with the request's token. */
    private static Object improve(Call c) throws ApiException {
        User u = c.requireUser();
        String nickname = c.param("nickname");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty()) throw new ApiException("请输入昵称");
            if (nickname.length() > 20) throw new ApiException("昵称不能超过20个字");
            User other = c.store().userByNickname(nickname);
            if (other != null && other.id != u.id) throw new ApiException("昵称已被使用");
        }
        String gender = c.param("gender", "null");
        if (!gender.equals("null") && !gender.matches("[012]")) throw new ApiException("性别不正确");
        String birthday = c.param("birthday");
        if (birthday != null) birthday = normalDate(birthday.trim());
        String invite = c.param("invite_unid", "");
        if (!invite.isEmpty() && u.inviterId == 0) setInviter(c, u, invite, true);

        if (nickname != null) u.nickname = nickname;
        if (!gender.equals("null")) u.gender = Integer.parseInt(gender);
        if (birthday != null) {
            u.birthday = birthday;
            u.age = String.valueOf(Store.ageOf(birthday));
            u.constellation = Store.constellationOf(birthday);
        }
        String age = c.param("age", "");
        if (age.matches("\\d{1,3}")) u.age = age;
        if (c.param("avatar") != null) u.avatar = Views.stored(c, c.param("avatar").trim());
        if (c.param("voice_bio") != null) u.voiceBio = Views.stored(c, c.param("voice_bio").trim());
        u.constellation = c.param("constellation", u.constellation);
        u.city = text(c, "city", u.city);
        u.height = text(c, "height", u.height);
        u.weight = text(c, "weight", u.weight);
        u.work = text(c, "work", u.work);
        u.education = text(c, "education", u.education);
        u.bio = text(c, "bio", u.bio);
        u.label = text(c, "label", u.label);
        u.hobby = text(c, "hobby", u.hobby);
        u.wechat = text(c, "wechat", u.wechat);
        u.qq = text(c, "qq", u.qq);
        u.channel = text(c, "channel", u.channel);
        u.updateTime = System.currentTimeMillis() / 1000;
        c.setMsg("保存成功");
        return Views.login(c, u, c.token());
    }

    /** mobile, captcha (event updatepwd), newpassword. data: null. */
    private static Object updatePassword(Call c) throws ApiException {
        String mobile = c.param("mobile", "");
        if (mobile.isEmpty()) throw new ApiException("请输入手机号");
        User u = c.store().userByMobile(mobile);
        if (u == null) throw new ApiException("手机号未注册");
        String password = checkPassword(c.param("newpassword", ""));
        if (!c.store().useSmsCode(mobile, "updatepwd", c.param("captcha"))) throw new ApiException("验证码不正确");
        c.store().setPassword(u, password);
        c.setMsg("修改成功");
        return null;
    }

    private static Object loggedIn(Call c, User u, String msg) {
        String token = c.store().issueToken(u);
        c.setMsg(msg);
        return Views.login(c, u, token);
    }

    private static String mobile(Call c) throws ApiException {
        String m = c.param("mobile", "");
        if (!m.matches("\\d{11}")) throw new ApiException("手机号格式不正确");
        return m;
    }

    private static String checkPassword(String p) throws ApiException {
        if (p.length() < 6 || p.length() > 20) throw new ApiException("密码长度必须为6-20位");
        return p;
    }

    /** Links the inviter named by an invite code (user number); strict = fail on an unknown code. */
    private static void setInviter(Call c, User u, String code, boolean strict) throws ApiException {
        if (code.isEmpty()) return;
        User inviter = null;
        try {
            inviter = c.store().userByUniqueId(Integer.parseInt(code));
        } catch (NumberFormatException ignored) {
            // not a user number
        }
        if (inviter == null || inviter.id == u.id) {
            if (strict) throw new ApiException("邀请码不存在");
            return;
        }
        u.inviterId = inviter.id;
        c.store().addScore(inviter, c.catalogue().integer("invite_reward", 0), InviteApi.REWARD_MEMO);
    }

    private static String text(Call c, String name, String old) {
        String v = c.param(name);
        return v == null ? old : v.trim();
    }

    /** "2002-1-1" -> "2002-01-01"; fails for a date that does not exist or lies ahead. */
    private static String normalDate(String s) throws ApiException {
        Matcher m = DATE.matcher(s);
        if (!m.matches()) throw new ApiException("生日格式不正确");
        int y = Integer.parseInt(m.group(1)), mo = Integer.parseInt(m.group(2)), d = Integer.parseInt(m.group(3));
        Calendar cal = Calendar.getInstance();
        cal.setLenient(false);
        try {
            cal.clear();
            cal.set(y, mo - 1, d);
            cal.getTime();
        } catch (IllegalArgumentException e) {
            throw new ApiException("生日格式不正确");
        }
        if (cal.getTimeInMillis() > System.currentTimeMillis()) throw new ApiException("生日格式不正确");
        return String.format("%04d-%02d-%02d", y, mo, d);
    }

    /** The phone number the one-key SDK stand-in holds for a token, or null. */
    static String phoneOfFlashToken(String token) {
        if (token.isEmpty()) return null;
        try {
            Class<?> k = Class.forName("com.chuanglan.shanyan_sdk.OneKeyLoginManager", true, LoginApi.class.getClassLoader());
            Object phone = k.getMethod("phoneOfToken", String.class).invoke(null, token);
            return phone == null ? null : phone.toString();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }
}
