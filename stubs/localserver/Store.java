// Stand-in for the app's backend server, run on a loopback port: the in-memory store.
package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Everything the server knows: users, tokens, SMS codes, captchas, follows, greetings, remarks
 * and uploaded files. All methods are synchronized; tests read it through {@code server.store()}.
 */
public final class Store {
    /** How long an SMS code stays valid. */
    public static final long SMS_TTL_MS = 10 * 60 * 1000L;
    static final SecureRandom RANDOM = new SecureRandom();
    private static final String CAPTCHA_CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";

    /** The customer-service account (the app's AppConfig.HX_KEFU_NAME). */
    public static final int SERVICE_ID = 10000;
    private int nextId;
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Sms> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, String> captchas = new LinkedHashMap<>();
    private String lastCaptchaKey;
    private final Map<String, Long> follows = new LinkedHashMap<>();
    private final List<Greeting> greetings = new ArrayList<>();
    private final Map<Integer, Map<Integer, String>> remarks = new HashMap<>();
    private final List<GiftRecord> gifts = new ArrayList<>();
    private final Map<String, Long> visits = new LinkedHashMap<>();
    private final Map<String, Stored> uploads = new LinkedHashMap<>();
    private final Map<String, Long> friendLists = new LinkedHashMap<>();
    private final Map<String, Integer> backpacks = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<ScoreRecord> scoreLog = new ArrayList<>();
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<SignIn> signIns = new ArrayList<>();
    private int nextRecordId = 1;
    private final List<Statement> statements = new ArrayList<>();
    private int nextStatementId = 1;
    private final Path dir;

    Store() {
        this(10001);
    }

    /** A store whose new users' ids start at firstId. */
    Store(int firstId) {
        nextId = firstId;
        try {
            dir = Files.createTempDirectory("localserver");
            Files.createDirectories(dir.resolve("uploads"));
            Files.createDirectories(dir.resolve("tmp"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        User service = new User(SERVICE_ID, 100000, randomText(16), System.currentTimeMillis() / 1000);
        service.nickname = "官方客服";
        users.put(SERVICE_ID, service);
    }

    // ---- users and tokens ----

    /** The id the next user gets. */
    synchronized int nextId() {
        return nextId;
    }

    /** Creates an account (mobile may be ""), without a profile or token. */
    public synchronized User createUser(String mobile) {
        int id = nextId++;
        User u = new User(id, 100000 + id - 10000, randomText(16), System.currentTimeMillis() / 1000);
        u.mobile = mobile == null ? "" : mobile;
        u.birthday = "2002-01-01";
        u.age = String.valueOf(ageOf(u.birthday));
        u.constellation = constellationOf(u.birthday);
        users.put(id, u);
        return u;
    }

    /** Issues a fresh login token for the user (older tokens stay valid). */
    public synchronized String issueToken(User u) {
        String t = randomText(32);
        tokens.put(t, u.id);
        u.token = t;
        u.prevTime = u.loginTime;
        u.loginTime = System.currentTimeMillis() / 1000;
        return t;
    }

    public synchronized User userByToken(String token) {
        Integer id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    public synchronized User userById(int id) {
        return users.get(id);
    }

    /** By id, user number or easemob username given as text; null when unknown. */
    public synchronized User userByKey(String key) {
        try {
            int n = Integer.parseInt(key.trim());
            User u = users.get(n);
            return u != null ? u : userByUniqueId(n);
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    public synchronized User userByUniqueId(int uniqueId) {
        for (User u : users.values()) if (u.uniqueId == uniqueId) return u;
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    public synchronized User userByOpenid(String openid) {
        for (User u : users.values()) if (!u.openid.isEmpty() && u.openid.equals(openid)) return u;
        return null;
    }

    public synchronized User userByNickname(String nickname) {
        for (User u : users.values()) if (!u.nickname.isEmpty() && u.nickname.equals(nickname)) return u;
        return null;
    }

    /** Deletes the account: its tokens, follows, visits and list entries go with it. */
    public synchronized void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id == u.id);
        java.util.function.Predicate<String> mine = k -> java.util.Arrays.asList(k.split(":")).contains(String.valueOf(u.id));
        follows.keySet().removeIf(mine);
        visits.keySet().removeIf(mine);
        friendLists.keySet().removeIf(mine);
    }

    /** All users in id order. */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized void setPassword(User u, String password) {
        u.salt = randomText(8);
        u.passwordHash = hash(u.salt, password);
        u.updateTime = System.currentTimeMillis() / 1000;
    }

    // ---- SMS codes ----

    /** Makes, stores and returns a random 6-digit code for (mobile, event). */
    public synchronized String newSmsCode(String mobile, String event) {
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        smsCodes.put(mobile + "|" + event, new Sms(code, System.currentTimeMillis()));
        lastSms.put(mobile + "|" + event, code);
        return code;
    }

    /** The last code sent for (mobile, event), used or not; null when none. */
    public synchronized String lastSmsCode(String mobile, String event) {
        return lastSms.get(mobile + "|" + event);
    }

    /** True when code is the live code for (mobile, event); a matching code is used up. */
    public synchronized boolean useSmsCode(String mobile, String event, String code) {
        String key = mobile + "|" + event;
        Sms s = smsCodes.get(key);
        if (s == null || code == null) return false;
        if (System.currentTimeMillis() - s.time > SMS_TTL_MS) {
            smsCodes.remove(key);
            return false;
        }
        if (!s.code.equals(code.trim())) return false;
        smsCodes.remove(key);
        return true;
    }

    // ---- captchas ----

    /** Makes a 4-character captcha and returns its key. */
    public synchronized String newCaptcha() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) text.append(CAPTCHA_CHARS.charAt(RANDOM.nextInt(CAPTCHA_CHARS.length())));
        String key = randomText(24);
        captchas.put(key, text.toString());
        lastCaptchaKey = key;
        return key;
    }

    /** The answer of a live captcha, or null (unknown or already checked). */
    public synchronized String captchaText(String key) {
        return key == null ? null : captchas.get(key);
    }

    public synchronized String lastCaptchaKey() {
        return lastCaptchaKey;
    }

    /** Checks an answer case-insensitively; the captcha is used up either way. */
    public synchronized boolean useCaptcha(String key, String answer) {
        String text = key == null ? null : captchas.remove(key);
        return text != null && answer != null && text.equalsIgnoreCase(answer.trim());
    }

    // ---- follows ----

    public synchronized void follow(int from, int to) {
        if (from != to) follows.put(from + ":" + to, System.currentTimeMillis());
    }

    public synchronized void unfollow(int from, int to) {
        follows.remove(from + ":" + to);
    }

    public synchronized boolean isFollowing(int from, int to) {
        return follows.containsKey(from + ":" + to);
    }

    /** Ids the user follows, newest first. */
    public synchronized List<Integer> followingOf(int id) {
        return edges(id, 0);
    }

    /** Ids following the user, newest first. */
    public synchronized List<Integer> fansOf(int id) {
        return edges(id, 1);
    }

    private List<Integer> edges(int id, int side) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(follows.entrySet());
        Collections.reverse(list);
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<String, Long> e : list) {
            String[] ab = e.getKey().split(":");
            if (Integer.parseInt(ab[side]) == id) out.add(Integer.parseInt(ab[1 - side]));
        }
        return out;
    }

    // ---- greetings ----

    public synchronized Greeting addGreeting(int from, int to, String content) {
        Greeting g = new Greeting(from, to, content, System.currentTimeMillis() / 1000);
        greetings.add(g);
        return g;
    }

    /** All greetings, oldest first. */
    public synchronized List<Greeting> greetings() {
        return new ArrayList<>(greetings);
    }

    /** True when from greeted to since local midnight. */
    public synchronized boolean greetedToday(int from, int to) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        long midnight = c.getTimeInMillis() / 1000;
        for (Greeting g : greetings) if (g.from == from && g.to == to && g.time >= midnight) return true;
        return false;
    }

    // ---- remarks ----

    /** Sets (or, for an empty remark, clears) the name from gives to. */
    public synchronized void setRemark(int from, int to, String remark) {
        Map<Integer, String> m = remarks.computeIfAbsent(from, k -> new LinkedHashMap<>());
        if (remark == null || remark.isEmpty()) m.remove(to);
        else m.put(to, remark);
    }

    /** Remarks the user set: other user id -> remark. */
    public synchronized Map<Integer, String> remarksOf(int from) {
        return new LinkedHashMap<>(remarks.getOrDefault(from, Collections.<Integer, String>emptyMap()));
    }

    // ---- balances ----

    /** Takes diamonds from the user; a 余额 failure when the balance is short. */
    public synchronized void spend(User u, int diamonds) throws ApiException {
        if (u.money < diamonds) throw new ApiException("余额不足，请先充值");
        u.money -= diamonds;
    }

    // ---- gifts ----

    /** Records a gift: the sender pays price x num, the receiver earns as many points. */
    public synchronized GiftRecord giveGift(User from, User to, int giftId, String name, String thumb, int price, int num) throws ApiException {
        spend(from, price * num);
        return recordGift(from, to, giftId, name, thumb, price, num);
    }

    /** The receiver earns the gifts' worth as points, and the gift is recorded. */
    private GiftRecord recordGift(User from, User to, int giftId, String name, String thumb, int price, int num) throws ApiException {
        addScore(to, price * num, "收到" + name);
        GiftRecord g = new GiftRecord(from.id, to.id, giftId, name, thumb, price, num, System.currentTimeMillis() / 1000);
        gifts.add(g);
        return g;
    }

    /** Whether a and b have each given the other gifts of some worth: the pair is a CP. */
    public synchronized boolean givenBothWays(int a, int b) {
        int ab = 0, ba = 0;
        for (GiftRecord g : gifts) {
            if (g.from == a && g.to == b) ab += g.total();
            if (g.from == b && g.to == a) ba += g.total();
        }
        return ab > 0 && ba > 0;
    }

    /** All gifts, oldest first. */
    public synchronized List<GiftRecord> gifts() {
        return new ArrayList<>(gifts);
    }

    /** Adds num of a gift to the user's backpack. */
    public synchronized void addToBackpack(int userId, int giftId, int num) {
        backpacks.merge(userId + ":" + giftId, num, Integer::sum);
    }

    /** Gift id -> how many the user has in the backpack, in gift id order. */
    public synchronized Map<Integer, Integer> backpackOf(int userId) {
        Map<Integer, Integer> out = new java.util.TreeMap<>();
        for (Map.Entry<String, Integer> e : backpacks.entrySet()) {
            String[] ab = e.getKey().split(":");
            if (Integer.parseInt(ab[0]) == userId && e.getValue() > 0) out.put(Integer.parseInt(ab[1]), e.getValue());
        }
        return out;
    }

    /** Records a gift out of the sender's backpack: nothing is paid, the receiver earns its worth. */
    public synchronized GiftRecord giveFromBackpack(User from, User to, int giftId, String name, String thumb,
                                                    int price, int num) throws ApiException {
        String key = from.id + ":" + giftId;
        if (backpacks.getOrDefault(key, 0) < num) throw new ApiException("背包里的礼物不够了");
        backpacks.merge(key, -num, Integer::sum);
        return recordGift(from, to, giftId, name, thumb, price, num);
    }

    // ---- friend lists (event "blacklist": the black list) ----

    /** Puts to on from's list of this event (again at its top if already there). */
    public synchronized void addToList(String event, int from, int to) {
        String key = event + ":" + from + ":" + to;
        friendLists.remove(key);
        friendLists.put(key, System.currentTimeMillis() / 1000);
    }

    /** Ids on the user's list of this event, newest first. */
    public synchronized List<Integer> listOf(String event, int from) {
        List<Integer> out = new ArrayList<>();
        for (String key : friendLists.keySet()) {
            String[] p = key.split(":");
            if (p[0].equals(event) && Integer.parseInt(p[1]) == from) out.add(0, Integer.parseInt(p[2]));
        }
        return out;
    }

    /** Takes to off from's list of this event; false when not on it. */
    public synchronized boolean removeFromList(String event, int from, int to) {
        return friendLists.remove(event + ":" + from + ":" + to) != null;
    }

    // ---- visits ----

    /** Records (or refreshes) a visit of from to to's page. */
    public synchronized void visit(int from, int to) {
        if (from == to) return;
        visits.remove(from + ":" + to);
        visits.put(from + ":" + to, System.currentTimeMillis() / 1000);
    }

    /** Visitor id -> last visit time (seconds), newest first; visitors who hide from id are left out. */
    public synchronized Map<Integer, Long> visitorsOf(int id) {
        List<Map.Entry<String, Long>> list = new ArrayList<>(visits.entrySet());
        Collections.reverse(list);
        Map<Integer, Long> out = new LinkedHashMap<>();
        for (Map.Entry<String, Long> e : list) {
            String[] ab = e.getKey().split(":");
            if (Integer.parseInt(ab[1]) == id && !hides.contains(ab[0] + ":" + id)) out.put(Integer.parseInt(ab[0]), e.getValue());
        }
        return out;
    }

    // ---- reply statements (a user's own greeting phrases) ----

    public synchronized Statement addStatement(int userId, String content) {
        Statement st = new Statement(nextStatementId++, userId, content, System.currentTimeMillis() / 1000);
        statements.add(st);
        return st;
    }

    /** The user's statements, oldest first. */
    public synchronized List<Statement> statementsOf(int userId) {
        List<Statement> out = new ArrayList<>();
        for (Statement st : statements) if (st.userId == userId) out.add(st);
        return out;
    }

    /** Removes the user's statement; false when it is not theirs or unknown. */
    public synchronized boolean deleteStatement(int userId, int id) {
        return statements.removeIf(st -> st.id == id && st.userId == userId);
    }

    // ---- wallet: orders, points records, withdrawals, sign-ins ----

    /** An unpaid order: a recharge of diamonds, or vipDays of VIP. */
    public synchronized Order newOrder(User u, String act, String type, String money, int diamonds, int vipDays) {
        String no = String.format(Locale.ROOT, "%d%04d", System.currentTimeMillis(), orders.size() + 1);
        Order o = new Order(no, u.id, act, type, money, diamonds, vipDays, System.currentTimeMillis() / 1000);
        orders.put(no, o);
        return o;
    }

    public synchronized Order order(String no) {
        return orders.get(no);
    }

    /** All orders, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders.values());
    }

    /**
     * Marks an order paid as the payment's notice would: a recharge credits its diamonds, a VIP
     * order extends VIP by its days, once. Payments cannot pay here: only tests call this.
     */
    public synchronized void markPaid(String no) {
        Order o = orders.get(no);
        if (o == null || o.paid) return;
        o.paid = true;
        User u = users.get(o.userId);
        if (o.vipDays > 0) u.vipExpire = Math.max(u.vipExpire, System.currentTimeMillis() / 1000) + o.vipDays * 86400L;
        else u.money += o.diamonds;
    }

    /** Adds delta points (negative takes them) and records it; a 余额 failure when short. */
    public synchronized void addScore(User u, int delta, String memo) throws ApiException {
        if (u.score + delta < 0) throw new ApiException("积分余额不足");
        u.score += delta;
        scoreLog.add(new ScoreRecord(u.id, delta, memo, System.currentTimeMillis() / 1000));
    }

    /** The user's points records, newest first. */
    public synchronized List<ScoreRecord> scoreLog(int userId) {
        List<ScoreRecord> out = new ArrayList<>();
        for (ScoreRecord r : scoreLog) if (r.userId == userId) out.add(0, r);
        return out;
    }

    /** Binds (or replaces) the user's withdrawal account. */
    public synchronized Account bindAccount(User u, String type, String name, String account) {
        Account a = new Account(nextRecordId++, u.id, type, name, account);
        accounts.put(u.id, a);
        return a;
    }

    public synchronized Account account(int userId) {
        return accounts.get(userId);
    }

    /** Keeps a withdrawal application and takes its points; a 余额 failure when short. */
    public synchronized Withdrawal withdraw(User u, Account a, int score) throws ApiException {
        addScore(u, -score, "提现");
        Withdrawal w = new Withdrawal(nextRecordId++, u.id, a.id, score, System.currentTimeMillis() / 1000);
        withdrawals.add(w);
        return w;
    }

    public synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    /** Today's sign-in, paying reward diamonds; a failure when the user signed in today already. */
    public synchronized void signIn(User u, int reward) throws ApiException {
        long midnight = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        for (SignIn s : signIns) if (s.userId == u.id && s.time >= midnight) throw new ApiException("今天已经签到过了");
        signIns.add(new SignIn(u.id, System.currentTimeMillis() / 1000, reward));
        u.money += reward;
    }

    /** The user's sign-ins, oldest first. */
    public synchronized List<SignIn> signIns(int userId) {
        List<SignIn> out = new ArrayList<>();
        for (SignIn s : signIns) if (s.userId == userId) out.add(s);
        return out;
    }

    // ---- user page: hiding, albums ----

    private final java.util.Set<String> hides = new java.util.HashSet<>();
    private final List<Photo> photos = new ArrayList<>();
    private int nextItemId = 1;

    /** from hides from to (hidden = true) or shows again. */
    public synchronized void hide(int from, int to, boolean hidden) {
        if (hidden) hides.add(from + ":" + to);
        else hides.remove(from + ":" + to);
    }

    public synchronized boolean hides(int from, int to) {
        return hides.contains(from + ":" + to);
    }

    public synchronized Photo addPhoto(int userId, String path, String type, int security) {
        Photo p = new Photo(nextItemId++, userId, path, type, security, System.currentTimeMillis() / 1000);
        photos.add(p);
        return p;
    }

    /** The user's album entries of this type and security, newest first. */
    public synchronized List<Photo> photosOf(int userId, String type, int security) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos) if (p.userId == userId && p.type.equals(type) && p.security == security) out.add(0, p);
        return out;
    }

    /** Everyone's album entries of this type, oldest first. */
    public synchronized List<Photo> photosOf(String type) {
        List<Photo> out = new ArrayList<>();
        for (Photo p : photos) if (p.type.equals(type)) out.add(p);
        return out;
    }

    /** Deletes the owner's entry; false when there is none. */
    public synchronized boolean deletePhoto(int userId, int id) {
        return photos.removeIf(p -> p.id == id && p.userId == userId);
    }

    // ---- calls and quick matches ----

    private final List<CallRecord> calls = new ArrayList<>();
    private final List<long[]> matches = new ArrayList<>();

    public synchronized CallRecord startCall(int from, int to, String type, int price) {
        CallRecord r = new CallRecord(calls.size() + 1, from, to, type, price, System.currentTimeMillis() / 1000);
        calls.add(r);
        return r;
    }

    /** The record voice_id (0: the latest) of from calling to, while it is open; null when none. */
    public synchronized CallRecord openCall(int voiceId, int from, int to, String type) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            CallRecord r = calls.get(i);
            if ((voiceId == 0 || r.id == voiceId) && r.from == from && r.to == to && r.type.equals(type) && !r.ended) return r;
        }
        return null;
    }

    /** Whether the user is in a call that has been billed and has not ended; a refused or unanswered call is none. */
    public synchronized boolean onCall(int id) {
        for (CallRecord r : calls) if (!r.ended && r.minutes > 0 && (r.from == id || r.to == id)) return true;
        return false;
    }

    /** All call records, oldest first. */
    public synchronized List<CallRecord> calls() {
        return new ArrayList<>(calls);
    }

    public synchronized void addMatch(int from, int to) {
        matches.add(new long[]{from, to, System.currentTimeMillis()});
    }

    /** Users from was matched with since local midnight, in order. */
    public synchronized List<Integer> matchesToday(int from) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        List<Integer> out = new ArrayList<>();
        for (long[] m : matches) if (m[0] == from && m[2] >= c.getTimeInMillis()) out.add((int) m[1]);
        return out;
    }

    // ---- real-name verification ----

    private final Map<Integer, Verification> verifications = new HashMap<>();

    /** The user's latest submission, or null. */
    public synchronized Verification verification(int userId) {
        return verifications.get(userId);
    }

    /** Keeps a submission for the back office's review (status 0). */
    public synchronized Verification submitVerification(int userId, String truename, String idcard, String aimage,
                                                        String bimage, String holdimage, String inviteCode) {
        Verification v = new Verification(nextItemId++, userId, truename, idcard, aimage, bimage, holdimage, inviteCode);
        verifications.put(userId, v);
        return v;
    }

    // ---- dynamics ----

    private final Bbs bbs = new Bbs();

    public Bbs bbs() {
        return bbs;
    }

    // ---- guilds (a guild's id is its leader's id), finished calls, egg draws, reports ----

    private final Map<Integer, String> guildNames = new HashMap<>();
    private final List<EggWin> eggWins = new ArrayList<>();
    private final List<Map<String, Object>> reports = new ArrayList<>();

    public synchronized void createGuild(User leader, String name) {
        guildNames.put(leader.id, name);
        leader.guildId = leader.id;
    }

    public synchronized String guildName(int guildId) {
        return guildNames.get(guildId);
    }

    /** A finished call of minutes at price a minute, started at start (seconds): the callee earns it as points. */
    public synchronized CallRecord recordCall(User from, User to, String type, int price, int minutes, long start) throws ApiException {
        CallRecord r = new CallRecord(calls.size() + 1, from.id, to.id, type, price, start);
        r.minutes = minutes;
        r.seconds = minutes * 60;
        r.ended = true;
        calls.add(r);
        addScore(to, minutes * price, (type.equals("video") ? "视频" : "语音") + "通话");
        return r;
    }

    /** One egg draw: the price is paid (a 余额 failure when short), the prize goes to the backpack. */
    public synchronized EggWin smashEgg(User u, int price, int giftId, String name, int worth) throws ApiException {
        spend(u, price);
        addToBackpack(u.id, giftId, 1);
        EggWin w = new EggWin(u.id, giftId, name, worth, System.currentTimeMillis() / 1000);
        eggWins.add(w);
        return w;
    }

    /** Egg prizes won, newest first. */
    public synchronized List<EggWin> eggWins() {
        List<EggWin> out = new ArrayList<>(eggWins);
        Collections.reverse(out);
        return out;
    }

    /** A report as posted (user_id, type, relationid, reason, describe, image, createtime). */
    public synchronized void addReport(Map<String, Object> report) {
        reports.add(report);
    }

    public synchronized List<Map<String, Object>> reports() {
        return new ArrayList<>(reports);
    }

    // ---- uploaded files ----

    Path tempDir() {
        return dir.resolve("tmp");
    }

    /** Moves an uploaded temp file into the served files; returns its served name. */
    public synchronized Stored saveUpload(Path temp, String originalName, String event, int userId) throws IOException {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) ext = originalName.substring(dot).toLowerCase(Locale.ROOT).replaceAll("[^.a-z0-9]", "");
        if (ext.length() > 8) ext = "";
        String name = event.replaceAll("[^A-Za-z0-9_]", "") + "_" + (uploads.size() + 1) + "_" + randomText(8) + ext;
        Path target = dir.resolve("uploads").resolve(name);
        Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING);
        Stored s = new Stored(name, originalName, event, userId, Files.size(target), target);
        uploads.put(name, s);
        return s;
    }

    /** A served upload by name, or null. */
    public synchronized Stored upload(String name) {
        return uploads.get(name);
    }

    public synchronized List<Stored> uploads() {
        return new ArrayList<>(uploads.values());
    }

    void deleteUploads() {
        try (Stream<Path> s = Files.walk(dir)) {
            s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
            // temp files left behind are harmless
        }
    }

    // ---- helpers ----

    static String randomText(int len) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Full years from a yyyy-MM-dd birthday to today. */
    static int ageOf(String birthday) {
        String[] p = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int y = Integer.parseInt(p[0]), m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
        int age = now.get(Calendar.YEAR) - y;
        int mNow = now.get(Calendar.MONTH) + 1;
        if (mNow < m || (mNow == m && now.get(Calendar.DAY_OF_MONTH) < d)) age--;
        return Math.max(age, 0);
    }

    /** The zodiac sign of a yyyy-MM-dd birthday. */
    static String constellationOf(String birthday) {
        String[] p = birthday.split("-");
        int m = Integer.parseInt(p[1]), d = Integer.parseInt(p[2]);
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        return d < starts[m - 1] ? names[m - 1] : names[m];
    }

    private static final class Sms {
        final String code;
        final long time;

        Sms(String code, long time) {
            this.code = code;
            this.time = time;
        }
    }

    /** One greeting from a user to another. */
    public static final class Greeting {
        public final int from;
        public final int to;
        public final String content;
        public final long time;

        Greeting(int from, int to, String content, long time) {
            this.from = from;
            this.to = to;
            this.content = content;
            this.time = time;
        }
    }

    /** One gift given: price is per piece, in diamonds. */
    public static final class GiftRecord {
        public final int from;
        public final int to;
        public final int giftId;
        public final String name;
        public final String thumb;
        public final int price;
        public final int num;
        public final long time;

        GiftRecord(int from, int to, int giftId, String name, String thumb, int price, int num, long time) {
            this.from = from;
            this.to = to;
            this.giftId = giftId;
            this.name = name;
            this.thumb = thumb;
            this.price = price;
            this.num = num;
            this.time = time;
        }

        public int total() {
            return price * num;
        }
    }

    /** One saved reply statement of a user. */
    public static final class Statement {
        public final int id;
        public final int userId;
        public final String content;
        public final long time;

        Statement(int id, int userId, String content, long time) {
            this.id = id;
            this.userId = userId;
            this.content = content;
            this.time = time;
        }
    }

    /** A payment order: money in yuan; diamonds for a recharge, vipDays for VIP. */
    public static final class Order {
        public final String orderNo;
        public final int userId;
        public final String act;
        public final String type;
        public final String money;
        public final int diamonds;
        public final int vipDays;
        public final long time;
        public boolean paid;

        Order(String orderNo, int userId, String act, String type, String money, int diamonds, int vipDays, long time) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.act = act;
            this.type = type;
            this.money = money;
            this.diamonds = diamonds;
            this.vipDays = vipDays;
            this.time = time;
        }
    }

    /** One change of a user's points. */
    public static final class ScoreRecord {
        public final int userId;
        public final int delta;
        public final String memo;
        public final long time;

        ScoreRecord(int userId, int delta, String memo, long time) {
            this.userId = userId;
            this.delta = delta;
            this.memo = memo;
            this.time = time;
        }
    }

    /** A bound withdrawal account (Alipay). */
    public static final class Account {
        public final int id;
        public final int userId;
        public final String type;
        public final String name;
        public final String account;

        Account(int id, int userId, String type, String name, String account) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.name = name;
            this.account = account;
        }
    }

    /** A real-name submission: status 0 in review, 1 passed, 2 refused (msg says why). */
    public static final class Verification {
        public final int id;
        public final int userId;
        public final String truename, idcard, aimage, bimage, holdimage, inviteCode;
        public final long time = System.currentTimeMillis() / 1000;
        public int status;
        public String msg = "";

        Verification(int id, int userId, String truename, String idcard, String aimage, String bimage, String holdimage,
                     String inviteCode) {
            this.id = id;
            this.userId = userId;
            this.truename = truename;
            this.idcard = idcard;
            this.aimage = aimage;
            this.bimage = bimage;
            this.holdimage = holdimage;
            this.inviteCode = inviteCode;
        }
    }

    /** A withdrawal application of points to an account. */
    public static final class Withdrawal {
        public final int id;
        public final int userId;
        public final int accountId;
        public final int score;
        public final long time;

        Withdrawal(int id, int userId, int accountId, int score, long time) {
            this.id = id;
            this.userId = userId;
            this.accountId = accountId;
            this.score = score;
            this.time = time;
        }
    }

    /** One daily sign-in and its reward in diamonds. */
    public static final class SignIn {
        public final int userId;
        public final long time;
        public final int reward;

        SignIn(int userId, long time, int reward) {
            this.userId = userId;
            this.time = time;
            this.reward = reward;
        }
    }

    /** An album entry: type image or video, security 1 public, 0 private. */
    public static final class Photo {
        public final int id;
        public final int userId;
        public final String path;
        public final String type;
        public final int security;
        public final long time;

        Photo(int id, int userId, String path, String type, int security, long time) {
            this.id = id;
            this.userId = userId;
            this.path = path;
            this.type = type;
            this.security = security;
            this.time = time;
        }
    }

    /** One egg prize: a gift and its worth in diamonds. */
    public static final class EggWin {
        public final int userId;
        public final int giftId;
        public final String name;
        public final int worth;
        public final long time;

        EggWin(int userId, int giftId, String name, int worth, long time) {
            this.userId = userId;
            this.giftId = giftId;
            this.name = name;
            this.worth = worth;
            this.time = time;
        }
    }

    /** One call (voice or video) paid at price a minute: minutes charged so far, its length once ended. */
    public static final class CallRecord {
        public final int id;
        public final int from;
        public final int to;
        public final String type;
        public final int price;
        /** Seconds. */
        public final long start;
        public int minutes;
        public int seconds;
        public boolean ended;

        CallRecord(int id, int from, int to, String type, int price, long start) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.type = type;
            this.price = price;
            this.start = start;
        }
    }

    /** One served upload. */
    public static final class Stored {
        public final String name;
        public final String originalName;
        public final String event;
        public final int userId;
        public final long size;
        public final Path path;

        Stored(String name, String originalName, String event, int userId, long size, Path path) {
            this.name = name;
            this.originalName = originalName;
            this.event = event;
            this.userId = userId;
            this.size = size;
            this.path = path;
        }
    }
}
