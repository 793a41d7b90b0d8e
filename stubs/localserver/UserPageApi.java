// Stand-in for the app's backend server, run on a loopback port: a user's page (follow state, visits, hiding, intimacy, albums).
package localserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * user/follow_status, user/saveguests, user/setUserDisplayStatus,
 * user/getUserDisplayStatus, frontindex/get_relation_info, message/get_company_value,
 * user/get_videoimg, user/person_videoimg, user/del_videoimg.
 */
final class UserPageApi {
    private UserPageApi() {
    }

    static void register(LocalServer s) {
        s.route("user/follow_status", c -> {
            User me = c.requireUser(), u = c.userParam("id");
            return Views.map("is_follow", c.store().isFollowing(me.id, u.id) ? 1 : 0,
                    "is_friend", c.store().isFollowing(me.id, u.id) && c.store().isFollowing(u.id, me.id) ? 1 : 0);
        });
        s.route("user/saveguests", c -> {
            c.store().visit(c.requireUser().id, c.userParam("id").id);
            return null;
        });
        s.route("user/setUserDisplayStatus", c -> {
            c.store().hide(c.requireUser().id, c.userParam("target_id").id, "1".equals(c.param("status", "0")));
            return null;
        });
        s.route("user/getUserDisplayStatus", c -> Views.map("exist", c.store().hides(c.requireUser().id, c.userParam("target_id").id)));
        s.route("frontindex/get_relation_info", c -> Views.map("count", intimacy(c, "target_id")));
        s.route("message/get_company_value", c -> Views.map("company_value", intimacy(c, "user_id"), "user_energy", "0"));
        s.route("user/get_videoimg", UserPageApi::album);
        s.route("user/person_videoimg", c -> {
            User me = c.requireUser();
            String path = c.param("file_path", "");
            if (path.isEmpty()) throw new ApiException("请先上传文件");
            c.store().addPhoto(me.id, Views.stored(c, path), c.param("file_type", "image"), "0".equals(c.param("security", "1")) ? 0 : 1);
            c.setMsg("上传成功");
            return null;
        });
        s.route("user/del_videoimg", c -> {
            if (!c.store().deletePhoto(c.requireUser().id, Views.number(c.param("id", ""), 0))) throw new ApiException("图片不存在");
            c.setMsg("删除成功");
            return null;
        });
    }

    /** be_user_id, file_type, security: PhotoEntity; private items are open to the owner and to VIPs. */
    private static Object album(Call c) throws ApiException {
        User me = c.requireUser(), u = c.userParam("be_user_id");
        int security = "0".equals(c.param("security", "1")) ? 0 : 1;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Store.Photo p : c.store().photosOf(u.id, c.param("file_type", "image"), security)) {
            list.add(Views.photo(c, p));
        }
        Map<String, Object> m = Views.page(c, list, 20);
        m.put("is_allowed", security == 1 || me.id == u.id || me.isVip() ? 1 : 0);
        return m;
    }

    /** Diamonds of the gifts between the current user and the user in param, both ways, as text. */
    private static String intimacy(Call c, String param) throws ApiException {
        User me = c.requireUser(), u = c.userParam(param);
        int sum = 0;
        for (Store.GiftRecord g : c.store().gifts()) {
            if (g.from == me.id && g.to == u.id || g.from == u.id && g.to == me.id) sum += g.total();
        }
        return String.valueOf(sum);
    }


}
