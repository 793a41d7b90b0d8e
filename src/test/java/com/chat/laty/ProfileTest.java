/*
 * Walks a just-created account through the first-login profile page. The test picks a sex, sets a
 * birthday through the date dialog and uploads an avatar, then submits and checks the server user,
 * the local prefs and the start of home. A second test shows that an empty nickname is refused and
 * that backing out drops the stored token. Login is set up by hand, so the user has no profile
 * yet.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chat.laty.feature.home.HomeActivity;
import com.chat.laty.feature.login.PerfectInfoActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.hjq.http.EasyConfig;

import org.junit.Before;
import org.junit.Test;

import localserver.User;

/**
 * S7 complete the profile after the first login: nickname, sex, birthday, avatar, then home.
 */
public class ProfileTest extends AppTestCase {

    private User user;

    @Before
    public void logIn() {
        // Only a phone number and a token. The token goes both into prefs and into EasyConfig as a
        // request param, so the page's requests are made as this user.
        user = server.store().createUser("13700001111");
        SpConfigUtils.setToken(server.store().issueToken(user));
        EasyConfig.getInstance().addParam("token", user.token);
    }

    @Test
    public void completeProfile() throws Exception {
        PerfectInfoActivity perfect = launch(PerfectInfoActivity.class);
        settle();
        TextView nickname = perfect.findViewById(com.chat.quelian.R.id.et_perfect_info_nickname);
        // The page fills in a nickname even though the user has none yet, and that value is what
        // gets submitted.
        assertFalse(nickname.getText().toString().isEmpty());

        // The woman option, which is stored as gender 1.
        click(perfect.findViewById(com.chat.quelian.R.id.rf_perfect_info_woman));
        click(perfect.findViewById(com.chat.quelian.R.id.et_perfect_info_birthday));
        Dialog date = latestDialog();
        ((NumberPicker) date.findViewById(R.id.np_date_year)).setValue(1999);
        ((NumberPicker) date.findViewById(R.id.np_date_month)).setValue(3);
        ((NumberPicker) date.findViewById(R.id.np_date_day)).setValue(21);
        // Confirming 1999-03-21 fills only the year into this field. The full date and its sign,
        // 白羊座 for 21 March, are checked on the server after submit.
        click(date.findViewById(R.id.tv_date_confirm));
        assertEquals("1999", text(perfect, com.chat.quelian.R.id.et_perfect_info_birthday_year));

        // avatar: upload tips, then a picture from the gallery
        click(perfect.findViewById(com.chat.quelian.R.id.iv_perfect_info_face));
        click(latestDialog().findViewById(R.id.tv_upload_tips_upload));
        pickPicture(perfect);

        click(perfect.findViewById(com.chat.quelian.R.id.btn_perfect_info_commit));
        settle();

        String name = nickname.getText().toString();
        assertEquals(name, user.nickname);
        assertEquals(1, user.gender);
        assertEquals("1999-03-21", user.birthday);
        assertEquals("白羊座", user.constellation);
        // The avatar is the only upload in this test, so it is the first one.
        localserver.Store.Stored avatar = server.store().uploads().get(0);
        assertEquals(user.id, avatar.userId);
        assertTrue(user.avatar.contains(avatar.name));
        assertEquals(name, SpConfigUtils.getNickName());
        assertEquals(HomeActivity.class.getName(), nextStarted(perfect).getComponent().getClassName());
    }

    /** S7 check: the nickname is required; leaving the page drops the unfinished login. */
    @Test
    public void nicknameRequiredAndBackLogsOut() {
        PerfectInfoActivity perfect = launch(PerfectInfoActivity.class);
        settle();
        // Clears the prefilled nickname. The submit then gives the 请输入昵称 toast, and the server
        // user stays without a name.
        type(perfect.getWindow().getDecorView(), com.chat.quelian.R.id.et_perfect_info_nickname, "");
        click(perfect.findViewById(com.chat.quelian.R.id.btn_perfect_info_commit));
        settle();
        assertEquals("请输入昵称", latestToast());
        assertEquals("", user.nickname);

        // Back on this unfinished page clears the token and closes the page.
        perfect.onBackPressed();
        assertTrue(SpConfigUtils.getToken().isEmpty());
        assertTrue(perfect.isFinishing());
    }
}
