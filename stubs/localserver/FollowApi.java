// Stand-in for the app's backend server, run on a loopback port: following users.
package localserver;

/** user/follow (a toggle). */
final class FollowApi {
    private FollowApi() {
    }

    static void register(LocalServer s) {
        s.route("user/follow", FollowApi::follow);
    }

    /** id: follows that user, or unfollows when already following. data: null. */
    private static Object follow(Call c) throws ApiException {
        User me = c.requireUser();
        User to = c.store().userById(Views.number(c.param("id", ""), 0));
        if (to == null) throw new ApiException("用户不存在");
        if (to.id == me.id) throw new ApiException("不能关注自己");
        if (c.store().isFollowing(me.id, to.id)) {
            c.store().unfollow(me.id, to.id);
            c.setMsg("取消关注");
        } else {
            c.store().follow(me.id, to.id);
            c.setMsg("关注成功");
        }
        return null;
    }
}
