// Stand-in for the app's backend server, run on a loopback port: one stored account.
package localserver;

/** An account as the server keeps it. Fields are public so tests can read the stored state. */
public final class User {
    public final int id;
    /** The public user number (shown as the user ID; also the invite code). */
    public final int uniqueId;
    public final long createTime;
    public String mobile = "";
    /** Salted SHA-256 of the password, "" when none was set. */
    String passwordHash = "";
    String salt = "";
    public String nickname = "";
    public String avatar = "";
    /** 0 man, 1 woman (as PerfectInfoActivity sends it). */
    public int gender;
    /** yyyy-MM-dd. */
    public String birthday = "";
    public String age = "";
    public String city = "";
    public String constellation = "";
    public String height = "";
    public String weight = "";
    public String work = "";
    public String education = "";
    public String bio = "";
    public String label = "";
    public String hobby = "";
    public String voiceBio = "";
    public String wechat = "";
    public String qq = "";
    public String channel = "";
    /** The inviter's user id, 0 when none. */
    public int inviterId;
    /** WeChat openid for accounts made by user/third, "" otherwise. */
    public String openid = "";
    /** How the account was made: mobile, register, flash, wechat. */
    public String platform = "";
    public final String easemobUsername;
    public final String easemobPassword;
    /** Diamonds (the paid balance) and points (earned from gifts and calls). */
    public int money;
    public int score;
    /** VIP until this time (seconds), 0 = never bought. */
    public long vipExpire;
    /** Diamonds this user charges per text message, per voice minute and per video minute; -1 until set, 0 = free. */
    public int textPrice = -1;
    public int voicePrice = -1;
    public int videoPrice = -1;
    /** The guild (its id is its leader's id) a host, a chat partner paid by the minute, belongs to; 0 for none. */
    public int guildId;
    /** Privacy flags of user/person_set: on_address (0 = location shown), is_hide, receive_message, allow_room. */
    public final java.util.Map<String, Integer> flags = new java.util.HashMap<>(
            java.util.Map.of("on_address", 1, "is_hide", 0, "receive_message", 1, "allow_room", 1));
    /** The token of the latest login ("" before any). */
    public String token = "";
    public long loginTime;
    public long prevTime;
    public long updateTime;

    User(int id, int uniqueId, String easemobPassword, long now) {
        this.id = id;
        this.uniqueId = uniqueId;
        this.easemobUsername = String.valueOf(id);
        this.easemobPassword = easemobPassword;
        this.createTime = now;
        this.updateTime = now;
    }

    /** The invite code others type for this user. */
    public String inviteCode() {
        return String.valueOf(uniqueId);
    }

    /** True when a password is set and equals the given one. */
    public boolean passwordMatches(String password) {
        return !passwordHash.isEmpty() && passwordHash.equals(Store.hash(salt, password));
    }

    /** True while a bought VIP has not expired. */
    public boolean isVip() {
        return vipExpire > System.currentTimeMillis() / 1000;
    }

    /** Shown in user lists and matches: has a profile and is not the service account. */
    public boolean isListed() {
        return !nickname.isEmpty() && id != Store.SERVICE_ID;
    }
}
