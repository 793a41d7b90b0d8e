// Stand-in for the app's backend server, run on a loopback port: settings and the account.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Privacy flags, black list, reply phrases, mobile, prices and cancelling the account. */
final class SettingApi {
    private static final String[] FLAGS = {"on_address", "is_hide", "receive_message", "allow_room"};

    private SettingApi() {
    }

    static void register(LocalServer s) {
        s.route("user/person_set", SettingApi::personSet);
        s.route("user/list_friends", SettingApi::listFriends);
        s.route("user/del_friends", SettingApi::delFriend);
        s.route("message/set_user_statement", SettingApi::addStatement);
        s.route("message/del_user_statement", SettingApi::delStatement);
        s.route("user/changemobile", SettingApi::changeMobile);
        s.route("payment/charge_list", SettingApi::chargeList);
        s.route("user/setcharge", SettingApi::setCharge);
        s.route("common/cancel_account", SettingApi::cancel);
    }

    /** Any of on_address, is_hide, receive_message, allow_room ("0"/"1"). data: null. */
    private static Object personSet(Call c) throws ApiException {
        User me = c.requireUser();
        for (String f : FLAGS) {
            String v = c.param(f);
            if (v == null) continue;
            if (!v.matches("[01]")) throw new ApiException("参数不正确");
            me.flags.put(f, Integer.parseInt(v));
        }
        c.setMsg("设置成功");
        return null;
    }

    /** event, page, list_rows: my list of that event, newest first. data: page of {friend_id, nickname, avatar}. */
    private static Object listFriends(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : c.store().listOf(c.param("event", "friend"), me.id)) {
            User u = c.store().userById(id);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("friend_id", u.id);
            m.put("nickname", u.nickname);
            m.put("avatar", c.url(u.avatar));
            out.add(m);
        }
        return Views.page(c, out, 10);
    }

    /** id: takes the user off my black list. data: null. */
    private static Object delFriend(Call c) throws ApiException {
        User me = c.requireUser();
        if (!c.store().removeFromList("blacklist", me.id, Views.number(c.param("id", ""), 0))) {
            throw new ApiException("该用户不在黑名单中");
        }
        c.setMsg("移除成功");
        return null;
    }

    /** cont: a new reply phrase. data: null. */
    private static Object addStatement(Call c) throws ApiException {
        User me = c.requireUser();
        String cont = c.param("cont", "").trim();
        if (cont.isEmpty()) throw new ApiException("请输入内容");
        if (cont.length() > 50) throw new ApiException("内容不能超过50个字");
        c.store().addStatement(me.id, cont);
        c.setMsg("添加成功");
        return null;
    }

    /** id: deletes my phrase. data: null. */
    private static Object delStatement(Call c) throws ApiException {
        User me = c.requireUser();
        if (!c.store().deleteStatement(me.id, Views.number(c.param("id", ""), 0))) throw new ApiException("回复不存在");
        c.setMsg("删除成功");
        return null;
    }

    /** newmobile, newcaptcha (event changemobile), oldcaptcha (event verify, when a mobile is bound). data: null. */
    private static Object changeMobile(Call c) throws ApiException {
        User me = c.requireUser();
        String mobile = c.param("newmobile", "");
        if (!mobile.matches("\\d{11}")) throw new ApiException("手机号格式不正确");
        if (c.store().userByMobile(mobile) != null) throw new ApiException("手机号已被占用");
        if (!me.mobile.isEmpty() && !c.store().useSmsCode(me.mobile, "verify", c.param("oldcaptcha"))) {
            throw new ApiException("原手机验证码不正确");
        }
        if (!c.store().useSmsCode(mobile, "changemobile", c.param("newcaptcha"))) throw new ApiException("验证码不正确");
        me.mobile = mobile;
        c.setMsg("修改成功");
        return null;
    }

    /** type: the prices one may charge. data: [{diamonds}]. */
    private static Object chargeList(Call c) throws ApiException {
        c.requireUser();
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : tiers(c, c.param("type", ""))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("diamonds", e.getAsString());
            out.add(m);
        }
        return out;
    }

    /** type, price (one of charge_list's). data: null. */
    private static Object setCharge(Call c) throws ApiException {
        User me = c.requireUser();
        String type = c.param("type", "");
        String price = c.param("price", "");
        JsonArray tiers = tiers(c, type);
        boolean listed = false;
        for (JsonElement e : tiers) listed |= e.getAsString().equals(price);
        if (!listed) throw new ApiException("价格不正确");
        int p = Integer.parseInt(price);
        if (type.equals("word")) me.textPrice = p;
        else if (type.equals("voice")) me.voicePrice = p;
        else me.videoPrice = p;
        c.setMsg("设置成功");
        return null;
    }

    /** Deletes my account; its tokens stop working. data: null. */
    private static Object cancel(Call c) throws ApiException {
        c.store().deleteUser(c.requireUser());
        c.setMsg("注销成功");
        return null;
    }

    private static JsonArray tiers(Call c, String type) throws ApiException {
        JsonElement t = c.catalogue().root().getAsJsonObject("charge_list").get(type);
        if (t == null) throw new ApiException("类型不正确");
        return t.getAsJsonArray();
    }
}
