// Stand-in for the app's backend server, run on a loopback port: user profile, follows and remarks.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** user/get_userinfo, user/userRemarkList, user/saveUserRemark. */
final class UserApi {
    private UserApi() {
    }

    static void register(LocalServer s) {
        s.route("user/get_userinfo", UserApi::userInfo);
        s.route("user/userRemarkList", UserApi::remarkList);
        s.route("user/saveUserRemark", UserApi::saveRemark);
    }

    /** user_id (default: me). data: UserInfoEntity. */
    private static Object userInfo(Call c) throws ApiException {
        User me = c.requireUser();
        String id = c.param("user_id", "");
        User u = id.isEmpty() ? me : c.store().userByKey(id);
        if (u == null) throw new ApiException("用户不存在");
        return Views.profile(c, u, me, c.store());
    }

    /** The whole body is {code, msg: [remarks], data: [remarks]} (the app reads msg). */
    private static Object remarkList(Call c) throws ApiException {
        User me = c.requireUser();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> e : c.store().remarksOf(me.id).entrySet()) {
            User to = c.store().userById(e.getKey());
            if (to == null) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("from", me.easemobUsername);
            m.put("from_id", me.id);
            m.put("to", to.easemobUsername);
            m.put("to_id", to.id);
            m.put("remark", e.getValue());
            list.add(m);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", 1);
        body.put("msg", list);
        body.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        body.put("data", list);
        return new LocalServer.RawReply(body);
    }

    /** easemob_username, remark (empty clears it). data: null. */
    private static Object saveRemark(Call c) throws ApiException {
        User me = c.requireUser();
        User to = MessageApi.byEasemob(c, c.param("easemob_username", ""));
        if (to == null) throw new ApiException("用户不存在");
        if (to.id == me.id) throw new ApiException("不能备注自己");
        String remark = c.param("remark", "");
        if (remark.length() > 20) throw new ApiException("备注不能超过20个字");
        c.store().setRemark(me.id, to.id, remark);
        c.setMsg("备注成功");
        return null;
    }
}
