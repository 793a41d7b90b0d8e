// Stand-in for the app's backend server, run on a loopback port: my records (gifts, fans, follows, visitors), real-name verification, levels, profile choices.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static localserver.Views.map;

/**
 * gift/receive_record, user/fans, user/follows, user/guests, user/verifyInfo, user/verify,
 * user/get_level_rule, common/get_works, common/get_areas, userattr/get_tag_list.
 */
final class MeApi {
    private MeApi() {
    }

    static void register(LocalServer s) {
        s.route("gift/receive_record", MeApi::receivedGifts);
        s.route("user/fans", c -> people(c, c.store().fansOf(c.requireUser().id), false));
        s.route("user/follows", c -> people(c, c.store().followingOf(c.requireUser().id), true));
        s.route("user/guests", MeApi::guests);
        s.route("user/verifyInfo", MeApi::verifyInfo);
        s.route("user/verify", MeApi::verify);
        s.route("user/get_level_rule", MeApi::levelRule);
        s.route("common/get_works", c -> c.catalogue().root().get("works"));
        s.route("userattr/get_tag_list", c -> c.catalogue().root().getAsJsonObject("user_tags").get(c.param("type", "label")));
        s.route("common/get_areas", MeApi::areas);
    }

    /** user_id (default me), page, list_rows: GiftGiveRecordEntity of the gifts the user received, newest first. */
    private static Object receivedGifts(Call c) throws ApiException {
        User me = c.requireUser();
        User u = c.param("user_id", "").isEmpty() ? me : c.userParam("user_id");
        List<Store.GiftRecord> all = c.store().gifts();
        List<Object> list = new ArrayList<>();
        for (int i = all.size() - 1; i >= 0; i--) {
            Store.GiftRecord g = all.get(i);
            if (g.to != u.id) continue;
            User from = c.store().userById(g.from);
            list.add(map("createtime", g.time, "gift_id", g.giftId, "gift_num", g.num, "gift_price", String.valueOf(g.price),
                    "give_user_id", g.from, "id", i + 1, "is_mypurchased", 0, "mypurchased_id", 0, "percentage", "0",
                    "receive_user_id", g.to, "room_id", 0, "state", 1, "thumbimage", c.url(g.thumb), "type", 0,
                    "ugu_nickname", from == null ? "" : from.nickname, "uru_nickname", u.nickname, "giftname", g.name));
        }
        return Views.page(c, list, 20);
    }

    /** AttentionEntity: user_id and follow_id are the listed user; status 1 while I follow them. */
    private static Object people(Call c, List<Integer> ids, boolean following) throws ApiException {
        User me = c.requireUser();
        List<Object> list = new ArrayList<>();
        for (int id : ids) {
            User u = c.store().userById(id);
            if (u == null) continue;
            list.add(map("avatar", c.url(u.avatar), "follow_id", u.id, "nickname", u.nickname,
                    "status", following || c.store().isFollowing(me.id, u.id) ? 1 : 0, "user_id", u.id));
        }
        return Views.page(c, list, 20);
    }

    /** VisitorEntity, newest first; visitors are shown to VIPs only. */
    private static Object guests(Call c) throws ApiException {
        User me = c.requireUser();
        if (!me.isVip()) throw new ApiException("暂无权限，请开通VIP");
        List<Object> list = new ArrayList<>();
        for (Map.Entry<Integer, Long> e : c.store().visitorsOf(me.id).entrySet()) {
            User u = c.store().userById(e.getKey());
            if (u != null) list.add(map("avatar", c.url(u.avatar), "createtime", e.getValue(), "guest_id", u.id, "nickname", u.nickname));
        }
        return Views.page(c, list, 20);
    }

    /** VerifyInfoEntity: verify_status -1 before any submission, else the latest one's status and fields. */
    private static Object verifyInfo(Call c) throws ApiException {
        User me = c.requireUser();
        Store.Verification v = c.store().verification(me.id);
        return map("verify_status", v == null ? -1 : v.status, "info", map("aimage", v == null ? "" : c.url(v.aimage),
                "bimage", v == null ? "" : c.url(v.bimage), "createtime", v == null ? 0 : (int) v.time, "id", v == null ? 0 : v.id,
                "idcard", v == null ? "" : v.idcard, "invite_code", v == null ? "" : v.inviteCode, "mobile", me.mobile,
                "holdimage", v == null ? "" : c.url(v.holdimage), "msg", v == null ? "" : v.msg,
                "status", String.valueOf(v == null ? -1 : v.status), "truename", v == null ? "" : v.truename,
                "updatetime", v == null ? 0 : (int) v.time, "user_id", me.id));
    }

    /**
     * code (event verify, when sent), truename, idcard, aimage, bimage, holdimage (my uploads),
     * invite_code: kept for review. data: UserCenterEntity.
     */
    private static Object verify(Call c) throws ApiException {
        User me = c.requireUser();
        Store.Verification old = c.store().verification(me.id);
        if (old != null && old.status == 1) throw new ApiException("你已实名认证");
        if (old != null && old.status == 0) throw new ApiException("你的信息正在审核中，请耐心等待");
        String code = c.param("code", "");
        if (!code.isEmpty() && !c.store().useSmsCode(me.mobile, "verify", code)) throw new ApiException("验证码不正确");
        String name = c.param("truename", "");
        if (name.isEmpty()) throw new ApiException("真实姓名不能为空");
        if (!c.param("idcard", "").matches("\\d{17}[\\dXx]")) throw new ApiException("请输入正确的身份证号");
        String[] images = new String[3];
        String[] keys = {"aimage", "bimage", "holdimage"};
        for (int i = 0; i < 3; i++) {
            images[i] = Views.stored(c, c.param(keys[i], ""));
            Store.Stored f = images[i].startsWith("uploads/") ? c.store().upload(images[i].substring(8)) : null;
            if (f == null || f.userId != me.id) throw new ApiException("请上传身份证照片");
        }
        c.store().submitVerification(me.id, name, c.param("idcard").toUpperCase(), images[0], images[1], images[2], c.param("invite_code", ""));
        c.setMsg("提交成功，请等待审核");
        return WalletApi.userCenter(c);
    }

    /**
     * type wealth (diamonds of the gifts I gave) or charm (of those I received): MyGradeEntity.
     * Level n is reached at the n-th threshold of the catalogue's table; userlevel.level indexes
     * the next level's entry, so it stops below the last.
     */
    private static Object levelRule(Call c) throws ApiException {
        User me = c.requireUser();
        String type = c.param("type", "");
        JsonObject rule = c.catalogue().object("level_rules." + type);
        if (rule == null) throw new ApiException("等级类型不正确");
        int wealth = 0, charm = 0;
        for (Store.GiftRecord g : c.store().gifts()) {
            if (g.from == me.id) wealth += g.total();
            if (g.to == me.id) charm += g.total();
        }
        int exp = type.equals("wealth") ? wealth : charm;
        JsonArray exps = rule.getAsJsonArray("exps");
        List<Object> info = new ArrayList<>();
        int level = 0;
        for (int i = 0; i < exps.size(); i++) {
            int min = exps.get(i).getAsInt();
            if (exp >= min) level = i + 1;
            info.add(map("id", i + 1, "images", c.url("images/" + type + "_" + (i + 1) + ".png"), "level", i + 1,
                    "max_needexp", i + 1 < exps.size() ? exps.get(i + 1).getAsInt() : min, "min_needexp", min, "name", String.valueOf(i + 1)));
        }
        level = Math.min(level, exps.size() - 1);
        return map("descripe", rule.get("descripe").getAsString(), "levelinfo", info,
                "userlevel", map("charm_exp", String.valueOf(charm), "level", level,
                        "max_needexp", exps.get(level).getAsInt(), "min_needexp", level == 0 ? 0 : exps.get(level - 1).getAsInt(),
                        "wealth_exp", String.valueOf(wealth)));
    }

    /** level 1 (provinces) or pid (the area above): [{id, name}]. */
    private static Object areas(Call c) {
        String pid = "1".equals(c.param("level", "1")) ? "0" : c.param("pid", "");
        List<Object> out = new ArrayList<>();
        for (JsonElement e : c.catalogue().root().getAsJsonArray("areas")) {
            JsonArray a = e.getAsJsonArray();
            if (a.get(1).getAsString().equals(pid)) out.add(map("id", a.get(0).getAsString(), "name", a.get(2).getAsString()));
        }
        return out;
    }
}
