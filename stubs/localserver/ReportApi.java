// Stand-in for the app's backend server, run on a loopback port: reports of users and dynamics.
package localserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** common/report_reason, common/report_notice (catalogue), common/report_commit (stored). */
final class ReportApi {
    private ReportApi() {
    }

    static void register(LocalServer s) {
        s.route("common/report_reason", c -> c.catalogue().strings("report_reasons"));
        s.route("common/report_notice", c -> c.catalogue().string("report_notice", ""));
        s.route("common/report_commit", ReportApi::commit);
    }

    /** type (user, bbs), relationid, reason, describe, image ("u1;u2;"). data: null. */
    private static Object commit(Call c) throws ApiException {
        User me = c.requireUser();
        String type = c.param("type", "");
        String id = c.param("relationid", "");
        boolean known = type.equals("user") ? MessageApi.byEasemob(c, id) != null
                : type.equals("bbs") && c.store().bbs().post(Views.number(id, 0)) != null;
        if (!known) throw new ApiException("举报对象不存在");
        if (!c.catalogue().strings("report_reasons").contains(c.param("reason", ""))) throw new ApiException("请选择举报原因");
        if (c.param("describe", "").isEmpty()) throw new ApiException("请描述举报内容");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("user_id", me.id);
        r.put("type", type);
        r.put("relationid", id);
        r.put("reason", c.param("reason"));
        r.put("describe", c.param("describe").trim());
        r.put("image", c.param("image", ""));
        r.put("createtime", System.currentTimeMillis() / 1000);
        c.store().addReport(r);
        c.setMsg("举报成功，我们会尽快处理");
        return null;
    }
}
