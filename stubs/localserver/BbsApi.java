// Stand-in for the app's backend server, run on a loopback port: bbs/* paths (dynamics).
package localserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** bbs/list, posts, add, detail, like, likes, comment, comments, del_con on {@link Bbs}. */
final class BbsApi {
    private BbsApi() {
    }

    static void register(LocalServer s) {
        s.route("bbs/list", BbsApi::list);
        s.route("bbs/posts", BbsApi::posts);
        s.route("bbs/add", BbsApi::add);
        s.route("bbs/detail", c -> {
            User me = c.requireUser();
            Bbs.Post p = post(c, me);
            p.views++;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("info", view(c, me, p));
            return m;
        });
        s.route("bbs/like", BbsApi::like);
        s.route("bbs/likes", BbsApi::likes);
        s.route("bbs/comment", BbsApi::comment);
        s.route("bbs/comments", BbsApi::comments);
        s.route("bbs/del_con", BbsApi::delete);
    }

    /** type recommend (most liked first), new, follow (users I follow); paged DynamicListEntity. */
    private static Object list(Call c) throws ApiException {
        User me = c.requireUser();
        String type = c.param("type", "recommend");
        List<Bbs.Post> list = new ArrayList<>();
        for (Bbs.Post p : c.store().bbs().posts()) {
            if (!visible(p, me) || type.equals("follow") && !c.store().isFollowing(me.id, p.userId)) continue;
            list.add(p);
        }
        if (type.equals("recommend")) list.sort(Comparator.comparingInt(p -> -p.likes.size()));
        return Views.page(c, list, 20, p -> view(c, me, p));
    }

    /** The posts of user_id, newest first. */
    private static Object posts(Call c) throws ApiException {
        User me = c.requireUser();
        int id = Views.number(c.param("user_id", ""), me.id);
        List<Bbs.Post> list = new ArrayList<>();
        for (Bbs.Post p : c.store().bbs().posts()) if (p.userId == id && visible(p, me)) list.add(p);
        return Views.page(c, list, 20, p -> view(c, me, p));
    }

    /** content, images ";u1;u2", address, openswitch. data: null. */
    private static Object add(Call c) throws ApiException {
        User me = c.requireUser();
        List<String> images = new ArrayList<>();
        for (String u : c.param("images", "").split(";")) if (!u.trim().isEmpty()) images.add(Views.stored(c, u.trim()));
        c.store().bbs().add(me.id, c.param("content", ""), images, c.param("address", "保密"), Views.number(c.param("openswitch", "0"), 0));
        c.setMsg("发布成功");
        return null;
    }

    /** id: likes the post or takes the like back. data: null. */
    private static Object like(Call c) throws ApiException {
        User me = c.requireUser();
        c.setMsg(c.store().bbs().toggleLike(post(c, me), me.id) ? "点赞成功" : "取消点赞");
        return null;
    }

    /** The likers of post id, newest first. */
    private static Object likes(Call c) throws ApiException {
        User me = c.requireUser();
        Bbs.Post p = post(c, me);
        List<Bbs.Like> list = new ArrayList<>(p.likes.values());
        java.util.Collections.reverse(list);
        return Views.page(c, list, 20, l -> {
            Map<String, Object> m = author(c, l.userId);
            m.put("id", l.id);
            m.put("bbs_id", p.id);
            m.put("status", 1);
            m.put("createtime", (int) l.time);
            return m;
        });
    }

    /** id, content, address. data: null. */
    private static Object comment(Call c) throws ApiException {
        User me = c.requireUser();
        Bbs.Post p = post(c, me);
        String content = c.param("content", "");
        if (content.isEmpty()) throw new ApiException("请输入评论内容");
        c.store().bbs().comment(p, me.id, content, c.param("address", "全国"));
        c.setMsg("评论成功");
        return null;
    }

    /** The comments of post id, newest first; total = all of them. */
    private static Object comments(Call c) throws ApiException {
        User me = c.requireUser();
        Bbs.Post p = post(c, me);
        List<Bbs.Comment> list = new ArrayList<>(p.comments);
        java.util.Collections.reverse(list);
        return Views.page(c, list, 20, k -> {
            Map<String, Object> m = author(c, k.userId);
            m.put("id", k.id);
            m.put("bbs_id", p.id);
            m.put("content", k.content);
            m.put("address", k.address);
            m.put("createtime", (int) k.time);
            return m;
        });
    }

    /** id, type bbs (own post) or comment (on own post, or own comment). data: null. */
    private static Object delete(Call c) throws ApiException {
        User me = c.requireUser();
        Bbs bbs = c.store().bbs();
        int id = Views.number(c.param("id", ""), 0);
        if (c.param("type", "").equals("comment")) {
            Bbs.Comment k = bbs.commentById(id);
            Bbs.Post p = k == null ? null : bbs.post(k.postId);
            if (p == null) throw new ApiException("评论不存在");
            if (p.userId != me.id && k.userId != me.id) throw new ApiException("无权删除");
            bbs.deleteComment(k);
        } else {
            Bbs.Post p = bbs.post(id);
            if (p == null) throw new ApiException("动态不存在");
            if (p.userId != me.id) throw new ApiException("无权删除");
            bbs.delete(p);
        }
        c.setMsg("删除成功");
        return null;
    }

    private static boolean visible(Bbs.Post p, User me) {
        return p.openswitch == 1 || p.userId == me.id;
    }

    private static Bbs.Post post(Call c, User me) throws ApiException {
        Bbs.Post p = c.store().bbs().post(Views.number(c.param("id", ""), 0));
        if (p == null || !visible(p, me)) throw new ApiException("动态不存在");
        return p;
    }

    /** A post as DynamicListData and DynamicInfo read it. */
    private static Map<String, Object> view(Call c, User me, Bbs.Post p) {
        Map<String, Object> user = author(c, p.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        List<String> urls = new ArrayList<>();
        StringBuilder images = new StringBuilder();
        for (String u : p.images) {
            urls.add(c.url(u));
            images.append(';').append(u);
        }
        m.put("id", p.id);
        m.put("user_id", p.userId);
        m.put("nickname", user.get("nickname"));
        m.put("avatar", user.get("avatar"));
        m.put("user", user);
        m.put("content", p.content);
        m.put("images", images.toString());
        m.put("images_url", urls);
        m.put("address", p.address);
        m.put("latitude", "0");
        m.put("longitude", "0");
        m.put("likes", p.likes.size());
        m.put("comments", p.comments.size());
        m.put("views", p.views);
        m.put("is_like", p.likes.containsKey(me.id) ? 1 : 0);
        m.put("is_follow", c.store().isFollowing(me.id, p.userId) ? 1 : 0);
        m.put("is_hidden", 0);
        m.put("is_recommend", 0);
        m.put("is_verify", 1);
        m.put("openswitch", p.openswitch);
        m.put("viewswitch", 1);
        m.put("state", 1);
        m.put("createtime", (int) p.time);
        long ago = Bbs.now() - p.time;
        m.put("time_str", ago < 60 ? "刚刚" : ago < 3600 ? ago / 60 + "分钟前" : ago < 86400 ? ago / 3600 + "小时前" : ago / 86400 + "天前");
        return m;
    }

    /** user_id, nickname, avatar, gender of a user ("" when gone). */
    private static Map<String, Object> author(Call c, int id) {
        User u = c.store().userById(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_id", id);
        m.put("nickname", u == null ? "" : u.nickname);
        m.put("avatar", u == null ? "" : c.url(u.avatar));
        m.put("gender", u == null ? 0 : u.gender);
        return m;
    }

}
