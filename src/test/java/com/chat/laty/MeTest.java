/*
 * Exercises the 我的 tab's screens against the test server as a user logged in before each test:
 * received gifts, fans, follows, visitors, real-name verification, the profile editor and wealth
 * levels. Each test seeds server.store() with gifts, follows, visits, photos or verification
 * state. It then opens a screen either directly with launch or through its control on the home tab
 * with fromMe, acts on its views, and checks the store's records or the User fields the server
 * saved. Server-bound clicks are followed by settle() before checks. The field me, set in logInMe,
 * is shared by the tests and by give, which tops up the giver's money before each gift so the
 * store can charge it.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.home.dynamic.PersonalCenterActivity;
import com.chat.laty.feature.home.me.AttentionActivity;
import com.chat.laty.feature.home.me.FansActivity;
import com.chat.laty.feature.home.me.PersonalDataActivity;
import com.chat.laty.feature.home.me.VisitorActivity;
import com.chat.laty.feature.home.me.attestation.RealNameActivity;
import com.chat.laty.feature.home.me.grade.MyGradeActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ReceGiftActivity;
import com.hjq.bar.TitleBar;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import localserver.Store;
import localserver.User;

/** W8 received gifts, W9 fans, W10 follows, W11 visitors, W12 real name, W13 personal data, W14 levels. */
public class MeTest extends AppTestCase {

    /**
     * The logged-in user, replaced before every test. Tests change its fields directly to set
     * server-side state such as VIP expiry or birthday.
     */
    private User me;

    @Before
    public void logInMe() {
        me = logIn("15922220001", "我", 0);
    }

    /**
     * An 18-digit ID number the form accepts; the same digits without the last one are rejected in
     * realNameVerification.
     */
    private static final String ID = "440306199001011236";

    /**
     * Sets a NumberPicker's value and notifies its listener, which setValue does not do, so a
     * dialog that reacts to scrolling sees the change.
     */
    private static void choose(Dialog dialog, int pickerId, int value) throws Exception {
        NumberPicker picker = dialog.findViewById(pickerId);
        // as a scroll does: the value changes and the listener hears of it
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
        settle();
    }

    /** Clicks the control on the 我的 tab and launches the screen it starts. */
    private static <T extends Activity> T fromMe(int control, Class<T> screen) {
        // homeTab gives the home screen on the tab with that title; open then clicks the control
        // and launches the screen it started.
        HomeActivity home = homeTab("我的");
        return open(home, home.findViewById(control), screen);
    }

    private static void give(User from, User to, String name, int price, int num) {
        // The giver is credited price × num first, so the store's charge always has enough: 10 × 3
        // = 30 for three roses.
        from.money += price * num;
        try {
            server.store().giveGift(from, to, 1, name, "images/gift_rose.png", price, num);
        } catch (Exception e) {
            // Store errors become assertion failures, so a test that calls give needs no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /** W8: 礼物 lists the gifts others gave me, newest first. */
    @Test
    public void receivedGifts() {
        // Before any gift the list is empty and the screen shows a toast instead of rows.
        launch(ReceGiftActivity.class);
        settle();
        assertEquals("暂无礼物", latestToast());

        User a = otherUser("15922220002", "小甲", 1), b = otherUser("15922220003", "小乙", 1);
        give(a, me, "玫瑰", 10, 3);
        give(b, me, "跑车", 500, 1);
        give(me, a, "玫瑰", 10, 9);
        ReceGiftActivity gifts = fromMe(R.id.ll_me_dynamic, ReceGiftActivity.class);
        assertEquals(2, count(root(gifts), R.id.rv_rece_gift_list));
        // Newest first: the car, given second, is row 0, and the three roses are row 1, shown as
        // x3.
        assertEquals("跑车", text(row(gifts.findViewById(R.id.rv_rece_gift_list), 0), R.id.tv_personal_center_gift_name));
        assertEquals("x3", text(row(gifts.findViewById(R.id.rv_rece_gift_list), 1), R.id.tv_personal_center_gift_num));
    }

    /** W9: 粉丝 lists who follows me; the row's button follows back and cancels; a row opens the fan's page. */
    @Test
    public void fansFollowBack() {
        User fan = otherUser("15922220002", "小粉", 1);
        // The fan follows me, not the other way round, so the row's button first offers to follow
        // back.
        server.store().follow(fan.id, me.id);
        FansActivity fans = fromMe(R.id.ll_me_fans, FansActivity.class);
        View r = row(fans.findViewById(R.id.rv_fans_list), 0);
        assertEquals("小粉", text(r, R.id.tv_fans_name));
        assertEquals("回关", text(r, R.id.attention_cancel));

        click(r.findViewById(R.id.attention_cancel));
        settle();
        assertEquals("关注成功", latestToast());
        assertTrue(server.store().isFollowing(me.id, fan.id));
        // The row is looked up again from the list after each change instead of reusing r, so each
        // check reads the view the list now shows.
        assertEquals("已关注", text(row(fans.findViewById(R.id.rv_fans_list), 0), R.id.attention_cancel));
        click(row(fans.findViewById(R.id.rv_fans_list), 0).findViewById(R.id.attention_cancel));
        settle();
        assertEquals("取消关注", latestToast());
        assertFalse(server.store().isFollowing(me.id, fan.id));

        // Clicking the row itself, not its button, starts the fan's page with their id as the
        // 'user_id' string extra.
        click(row(fans.findViewById(R.id.rv_fans_list), 0));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(fan.id), page.getExtras().getString("user_id"));
    }

    /** W9, W11: a failed refresh or load-more stops its indicator and keeps the rows; the next load-more asks the failed page again. */
    @Test
    public void fansAndVisitorsAfterFailedLoads() throws Exception {
        // VIP expiry is in seconds: now plus one day. Without it the visitor list is refused, as
        // visitorsForVip shows.
        me.vipExpire = System.currentTimeMillis() / 1000 + 86400;
        for (int i = 0; i < 21; i++) {
            // Numbers 15922230000 to 15922230020, distinct from the users made elsewhere in this
            // class. Each user both follows and visits me, so both lists get 21 rows.
            User u = otherUser(String.format("1592223%04d", i), "粉" + i, 1);
            server.store().follow(u.id, me.id);
            server.store().visit(u.id, me.id);
        }
        // The same helper runs both lists, each given its refresh layout, list view and request
        // path.
        pagesAfterFailures(launch(FansActivity.class), R.id.rl_fans_refresh, R.id.rv_fans_list, "user/fans");
        pagesAfterFailures(launch(VisitorActivity.class), R.id.rl_visitor_refresh, R.id.rv_visitor_list, "user/guests");
    }

    /** W10: 关注 lists whom I follow; cancelling from the row unfollows; none shows the empty hint. */
    @Test
    public void myFollows() {
        // Opened before any follow exists, so the empty hint text is shown.
        AttentionActivity empty = launch(AttentionActivity.class);
        settle();
        assertNotNull(withText(root(empty), "暂无数据"));

        User a = otherUser("15922220002", "小甲", 1), b = otherUser("15922220003", "小乙", 1);
        server.store().follow(me.id, a.id);
        server.store().follow(me.id, b.id);
        AttentionActivity follows = fromMe(R.id.ll_me_attention, AttentionActivity.class);
        assertEquals(2, count(root(follows), R.id.rv_attention_list));
        View r = row(follows.findViewById(R.id.rv_attention_list), 0);
        // b, the later follow, is row 0.
        assertEquals("小乙", text(r, R.id.tv_fans_name));
        assertEquals("已关注", text(r, R.id.attention_cancel));
        click(r.findViewById(R.id.attention_cancel));
        settle();
        assertEquals("取消关注", latestToast());
        // Only b is unfollowed; a stays followed.
        assertFalse(server.store().isFollowing(me.id, b.id));
        assertTrue(server.store().isFollowing(me.id, a.id));
    }

    /** W11: a VIP sees who visited, newest first; a row opens the visitor's page; others are refused. */
    @Test
    public void visitorsForVip() {
        User a = otherUser("15922220002", "小甲", 1), b = otherUser("15922220003", "小乙", 1);
        server.store().visit(a.id, me.id);
        server.store().visit(b.id, me.id);
        // Without VIP the server refuses: the refusal comes as a toast and the list stays empty.
        VisitorActivity refused = launch(VisitorActivity.class);
        settle();
        assertEquals("暂无权限，请开通VIP", latestToast());
        assertEquals(0, count(root(refused), R.id.rv_visitor_list));

        // One day of VIP from now, in seconds; the same visits are then listed.
        me.vipExpire = System.currentTimeMillis() / 1000 + 86400;
        VisitorActivity visitors = fromMe(R.id.ll_me_visitor, VisitorActivity.class);
        assertEquals(2, count(root(visitors), R.id.rv_visitor_list));
        assertEquals("小乙", text(row(visitors.findViewById(R.id.rv_visitor_list), 0), R.id.tv_visitor_name));
        // The visit time is only checked to be filled, not for its format.
        assertFalse(text(row(visitors.findViewById(R.id.rv_visitor_list), 0), R.id.tv_visitor_time).isEmpty());
        // Row 1 is the earlier visitor, a, whose id the started page's intent carries.
        click(row(visitors.findViewById(R.id.rv_visitor_list), 1));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(a.id), page.getExtras().getString("user_id"));
    }

    /** W12: the form checks name, ID and photos, then submits for review; 认证 then answers by the stored state. */
    @Test
    public void realNameVerification() throws Exception {
        // Each confirm click checks the rules in turn (name, ID, front photo, then the other
        // photos), and the toast names the first that fails.
        RealNameActivity form = fromMe(R.id.tv_me_function_action, RealNameActivity.class);
        View confirm = form.findViewById(R.id.btn_real_name_confirm);
        click(confirm);
        assertEquals("真实姓名不能为空", latestToast());
        type(root(form), R.id.et_real_name_name, "张三");
        // 17 digits, one short of ID, so the ID rule fails.
        type(root(form), R.id.et_real_name_ID, "44030619900101123");
        click(confirm);
        assertEquals("请输入正确的身份证号", latestToast());
        type(root(form), R.id.et_real_name_ID, ID);
        click(confirm);
        assertEquals("身份证正面未上传", latestToast());
        // Front and back are picked before the next confirm; its toast is about the hand-held
        // photo, so both passed.
        click(form.findViewById(R.id.iv_real_name_front));
        pickPicture(form);
        click(form.findViewById(R.id.iv_real_name_verso));
        pickPicture(form);
        click(confirm);
        assertEquals("手持身份证图片未上传", latestToast());
        click(form.findViewById(R.id.iv_real_name_hand));
        pickPicture(form);
        click(confirm);
        // Confirm shows a dialog quoting the name and ID; the form is submitted only from that
        // dialog's commit button.
        Dialog tips = dialogWith("姓名：张三\n身份证号：" + ID);
        click(tips.findViewById(R.id.tv_real_auth_commit));
        settle();
        assertEquals("提交成功，请等待审核", latestToast());
        assertTrue(form.isFinishing());
        Store.Verification v = server.store().verification(me.id);
        // Status 0 is the pending state, and the uploaded images are stored under uploads/.
        assertEquals(0, v.status);
        assertEquals("张三", v.truename);
        assertTrue(v.holdimage.startsWith("uploads/"));

        // The 认证 control answers by the stored status: 0 gives a pending toast, 2 reopens the form
        // and 1 gives an already-verified toast.
        HomeActivity home = homeTab("我的");
        click(home.findViewById(R.id.tv_me_function_action));
        settle();
        assertEquals("你的信息正在审核中，请耐心等待", latestToast());

        // refused in review: the form comes back filled with what was sent
        v.status = 2;
        v.msg = "照片不清晰";
        click(home.findViewById(R.id.tv_me_function_action));
        settle();
        Intent again = nextStarted(home);
        // The form is reopened with type '2', and the refusal message from v.msg is shown as a
        // toast.
        assertEquals("2", again.getExtras().getString("type"));
        // with no mobile known the phone and code rows show, and the typed code is sent
        form = launch(RealNameActivity.class, again.putExtra("mobile", ""));
        settle();
        assertEquals("照片不清晰", latestToast());
        assertEquals(ID, text(form, R.id.et_real_name_ID));
        type(root(form), R.id.et_real_name_phone, me.mobile);
        click(form.findViewById(R.id.cv_real_name_countdown));
        settle();
        String code = server.store().lastSmsCode(me.mobile, "verify");
        // A code one off from the real one, kept to six digits: 123456 becomes 123457, and 999999
        // wraps to 000000.
        type(root(form), R.id.et_real_name_code, String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        click(form.findViewById(R.id.btn_real_name_confirm));
        click(dialogWith("姓名：张三\n身份证号：" + ID).findViewById(R.id.tv_real_auth_commit));
        settle();
        // The server refuses the wrong code and the form stays open for a second try.
        assertEquals("验证码不正确", latestToast());
        type(root(form), R.id.et_real_name_code, code);
        click(form.findViewById(R.id.btn_real_name_confirm));
        click(dialogWith("姓名：张三\n身份证号：" + ID).findViewById(R.id.tv_real_auth_commit));
        settle();
        // The resubmission puts the record back to pending.
        assertEquals(0, server.store().verification(me.id).status);

        // The record is marked verified in the store, so the next 认证 click says so.
        server.store().verification(me.id).status = 1;
        click(home.findViewById(R.id.tv_me_function_action));
        settle();
        assertEquals("你已实名认证", latestToast());
        // my page shows the badge once its cached profile (unverified) has been refreshed
        Intent mine = new Intent().putExtra("user_id", String.valueOf(me.id));
        // Only the second launch's view is checked; the first is there so that the stored profile
        // is fetched afresh.
        launch(PersonalCenterActivity.class, mine);
        settle();
        PersonalCenterActivity page = launch(PersonalCenterActivity.class, mine);
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_personal_center_real_name).getVisibility());
    }

    /** W13: from my page's edit, every field is chosen and saved; my page shows the new profile. */
    @Test
    public void editPersonalData() throws Exception {
        // The birthday set in the store is what the editor shows; after saving, the store holds
        // the new one as 1998-03-08.
        me.birthday = "1995-06-15";
        // start() only issues the intent; it is read back with getNextStartedActivity and
        // launched.
        PersonalCenterActivity.Companion.start("", String.valueOf(me.id));
        PersonalCenterActivity page = launch(PersonalCenterActivity.class, shadowOf(app).getNextStartedActivity());
        settle();
        click(page.findViewById(R.id.iv_personal_center_edit));
        PersonalDataActivity edit = launch(PersonalDataActivity.class, nextStarted(page));
        settle();
        View save = withText(findFirst(root(edit), TitleBar.class), "保存");
        assertEquals("我", text(edit, R.id.et_personal_data_nickname));
        assertEquals("1995-06-15", text(edit, R.id.tv_personal_data_birthday));
        // Saving checks the avatar before the nickname.
        click(save);
        assertEquals("请选择头像", latestToast());

        click(edit.findViewById(R.id.iv_personal_data_avater));
        pickPicture(edit);
        // The nickname is emptied after the avatar is picked, so the next save fails on it.
        type(root(edit), R.id.et_personal_data_nickname, "");
        click(save);
        settle();
        assertEquals("请输入昵称", latestToast());
        type(root(edit), R.id.et_personal_data_nickname, "新名字");

        click(edit.findViewById(R.id.tv_personal_data_birthday));
        Dialog date = latestDialog();
        ((NumberPicker) date.findViewById(R.id.np_date_year)).setValue(1998);
        ((NumberPicker) date.findViewById(R.id.np_date_month)).setValue(3);
        ((NumberPicker) date.findViewById(R.id.np_date_day)).setValue(8);
        // The pickers' values are taken when confirm is clicked. The label shows them unpadded,
        // 1998-3-8, and 8 March gives 双鱼座.
        click(date.findViewById(R.id.tv_date_confirm));
        assertEquals("1998-3-8", text(edit, R.id.tv_personal_data_birthday));
        assertEquals("双鱼座", text(edit, R.id.tv_personal_data_constellation));

        click(edit.findViewById(R.id.tv_personal_data_height));
        // Height, weight and work are all picked by index in a picker with the same id, each
        // dialog found by its title; their results, 170CM, 55KG and 程序员, are checked together
        // below.
        choose(dialogWith("请选择身高"), R.id.np_height_weight_data, 30);
        click(dialogWith("请选择身高").findViewById(R.id.tv_height_weight_confirm));
        click(edit.findViewById(R.id.tv_personal_data_weight));
        choose(dialogWith("请选择体重"), R.id.np_height_weight_data, 25);
        click(dialogWith("请选择体重").findViewById(R.id.tv_height_weight_confirm));
        // Unlike height and weight, the work dialog is looked up only after settle.
        click(edit.findViewById(R.id.tv_personal_data_works));
        settle();
        choose(dialogWith("请选择职业"), R.id.np_height_weight_data, 3);
        click(dialogWith("请选择职业").findViewById(R.id.tv_height_weight_confirm));
        assertEquals("170CM", text(edit, R.id.tv_personal_data_height));
        assertEquals("55KG", text(edit, R.id.tv_personal_data_weight));
        assertEquals("程序员", text(edit, R.id.tv_personal_data_works));

        click(edit.findViewById(R.id.tv_personal_data_edu));
        // Cancelling the education menu only shows a toast; the second opening picks 本科.
        click(dialogWith("本科").findViewById(R.id.tv_menu_cancel));
        assertEquals("取消了", latestToast());
        click(edit.findViewById(R.id.tv_personal_data_edu));
        click(withText(root(dialogWith("本科")), "本科"));
        // Tags and hobbies are picked in dialogs of the same kind. The tags field then reads 已选择,
        // and the picks are saved as comma-joined text, 幽默,阳光.
        click(edit.findViewById(R.id.rl_personal_tags));
        settle();
        Dialog tags = dialogWith("幽默");
        click(withText(root(tags), "幽默"));
        click(withText(root(tags), "阳光"));
        click(tags.findViewById(R.id.tv_user_tags_confirm));
        click(edit.findViewById(R.id.rl_personal_hobby));
        settle();
        Dialog hobby = dialogWith("旅行");
        click(withText(root(hobby), "旅行"));
        click(hobby.findViewById(R.id.tv_user_tags_confirm));
        assertEquals("已选择", text(edit, R.id.tv_personal_tags));
        type(root(edit), R.id.tv_personal_data_signature, "爱生活");

        // the voice signature: recorded (the recorder writes its file), stopped, uploaded
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        click(edit.findViewById(R.id.st_personal_data_record));
        assertEquals("停止录音", text(edit, R.id.st_personal_data_record));
        // voicePath is private. Its value is read after the first click, once recording has chosen
        // the file.
        Field voicePath = PersonalDataActivity.class.getDeclaredField("voicePath");
        voicePath.setAccessible(true);
        // Three bytes are written so the file has content before recording is stopped; the stop
        // then asks whether to upload it.
        Files.write(new File((String) voicePath.get(edit)).toPath(), new byte[]{1, 2, 3});
        click(edit.findViewById(R.id.st_personal_data_record));
        click(dialogWith("录音文件已保存，是否上传？").findViewById(R.id.tv_message_confirm));
        settle();

        // Save sends every field. The store's user then holds them, with the date zero-padded and
        // height and weight without units.
        click(save);
        settle();
        assertTrue(edit.isFinishing());
        assertEquals("新名字", me.nickname);
        assertEquals("1998-03-08", me.birthday);
        assertEquals("170", me.height);
        assertEquals("55", me.weight);
        assertEquals("程序员", me.work);
        assertEquals("本科", me.education);
        assertEquals("幽默,阳光", me.label);
        assertEquals("旅行", me.hobby);
        assertEquals("爱生活", me.bio);
        assertTrue(me.avatar.startsWith("uploads/"));
        assertTrue(me.voiceBio.startsWith("uploads/"));

        // the page shows its stored reply first, which the opening before refreshed
        launch(PersonalCenterActivity.class, new Intent().putExtra("user_id", String.valueOf(me.id)));
        settle();
        page = launch(PersonalCenterActivity.class, new Intent().putExtra("user_id", String.valueOf(me.id)));
        settle();
        assertEquals("新名字", text(page, R.id.tv_personal_center_name));
        assertEquals("爱生活", text(page, R.id.make_friend_user_sign));
    }

    /** W13: a guild member picks the city from the server's areas by its row; one photo shows; what is left alone is kept. */
    @Test
    public void cityFromAreas() throws Exception {
        me.nickname = "小城";
        me.birthday = "1995-06-15";
        me.avatar = "uploads/a.png";
        me.education = "硕士";
        me.voiceBio = "uploads/v.amr";
        // As a guild member, the user picks the city through the dialog of the server's areas.
        SpConfigUtils.setGuildId(1);
        // One stored photo; the photo list then has two rows.
        server.store().addPhoto(me.id, "images/beach.png", "image", 1);
        PersonalDataActivity edit = launch(PersonalDataActivity.class);
        settle();
        assertEquals(2, count(root(edit), R.id.rv_personal_data_photo));
        click(edit.findViewById(R.id.personal_data_address_rl));
        settle();
        Dialog areas = latestDialog();
        // Province index 1, then city index 1, each through choose so the dialog's listener sees
        // every change; together they give 深圳市.
        choose(areas, R.id.np_address_province, 1);
        choose(areas, R.id.np_address_city, 1);
        click(areas.findViewById(R.id.tv_address_confirm));
        assertEquals("深圳市", text(edit, R.id.tv_personal_data_address));
        click(withText(findFirst(root(edit), TitleBar.class), "保存"));
        settle();
        // Only the city was changed; the education, voice and avatar set in the store before
        // opening come back unchanged.
        assertEquals("深圳市", me.city);
        assertEquals("硕士", me.education);
        assertEquals("uploads/v.amr", me.voiceBio);
        assertEquals("uploads/a.png", me.avatar);
    }

    /** W14: from 我的等级: the wealth levels and my progress, from the diamonds of gifts I gave. */
    @Test
    public void levels() {
        User a = otherUser("15922220002", "小甲", 1);
        give(me, a, "跑车", 300, 2);
        MyGradeActivity grade = fromMe(R.id.tv_me_tool_grade, MyGradeActivity.class);
        assertEquals("财富等级对应消耗表", text(grade, R.id.tv_my_grade_title));
        // Row 1 of the level table is the level at 500 wealth.
        assertEquals("500财富值", text(row(grade.findViewById(R.id.rv_my_grade_list), 1), R.id.tv_my_grade_exp));
        assertEquals("距财富3级，还需能量1400", text(grade, R.id.tv_my_grade_content));
        assertEquals("600/2000", text(grade, R.id.tv_my_grade_num_content));
    }
}
