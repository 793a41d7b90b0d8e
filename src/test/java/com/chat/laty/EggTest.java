/*
 * Tests the golden egg screen against the local server. Each test sets the balance on the server's
 * User objects and the balance the app shows through SpConfigUtils. It then opens
 * EggFrenzyActivity and taps the hammers and lists. Finally it checks the prize dialogs, the shown
 * balance and the server's win and backpack records. One test gives the two balances different
 * values to see the server's refusal reach the screen. myWins, backpack, prizes and rows turn
 * server state and dialog rows into numbers and strings to compare.
 */
package com.chat.laty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chat.laty.feature.home.egg.EggFrenzyActivity;
import com.chat.laty.feature.home.me.RechargeActivity;
import com.chat.laty.feature.home.me.WalletActivity;
import com.chat.laty.sp.SpConfigUtils;
import com.chat.laty.ui.activity.ChatMessageActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.User;

/** E1 smashing golden eggs, E2 the all-time list, E3 my records, E4 the rules. */
public class EggTest extends AppTestCase {

    private User me;

    @Before
    public void logInMe() {
        me = logIn("15833330001", "砸蛋人", 0);
    }

    /** E1: from the chat's egg icon; draws are paid from the balance and their prizes go to the backpack. */
    @Test
    public void smashEggs() throws Exception {
        User peer = otherUser("15833330002", "聊天对象", 1);
        // The server balance and the balance the app shows both start at 2000.
        me.money = 2000;
        SpConfigUtils.setUserDiamond("2000");
        Intent intent = new Intent(app, ChatMessageActivity.class).putExtra("conversationId", peer.easemobUsername).putExtra("chatType", 1);
        ChatMessageActivity chat = launch(ChatMessageActivity.class, intent);
        settle();
        click(chat.findViewById(R.id.chat_message_egg));
        EggFrenzyActivity egg = launch(EggFrenzyActivity.class, nextStarted(chat));
        assertEquals("2000", text(egg, R.id.tv_egg_list_money));

        // With 抽10次 chosen, one tap of the magic hammer draws ten: 2000 drops to 1000, ten prizes
        // show, and the backpack gains ten.
        click(egg.findViewById(R.id.tv_egg_num));
        click(popupText("抽10次"));
        assertEquals("抽10次", text(egg, R.id.tv_egg_num));
        click(egg.findViewById(R.id.ll_egg_magic_hammer));
        settle();
        assertEquals(1000, me.money);
        assertEquals(10, prizes(dialogWith("恭喜获得"), "玫瑰", "棒棒糖", "爱心", "跑车"));
        assertEquals(10, backpack());
        assertEquals("1000", text(egg, R.id.tv_egg_list_money));
        click(dialogWith("恭喜获得").findViewById(R.id.tv_egg_gift_confirm));

        // After egg_bd_ll one ordinary draw costs 1000, so the remaining 1000 pays for exactly one
        // and leaves 0. The next tap is refused with a toast with no settle in between, and the
        // wins stay at 11.
        click(egg.findViewById(R.id.egg_bd_ll));
        assertEquals("1000", text(egg, R.id.egg_one_price));
        click(egg.findViewById(R.id.ll_egg_ordinary_hammer));
        settle();
        assertEquals(0, me.money);
        assertEquals(1, prizes(dialogWith("恭喜获得"), "棒棒糖", "爱心", "跑车"));
        assertEquals(11, backpack());
        click(egg.findViewById(R.id.ll_egg_ordinary_hammer));
        assertEquals("余额不足，请充值", latestToast());
        assertEquals(11, myWins());

        click(egg.findViewById(R.id.tv_add_money));
        assertEquals(WalletActivity.class.getName(), nextStarted(egg).getComponent().getClassName());
    }

    /** E1: a balance the app still shows but the server no longer holds: the server says 余额, recharge opens. */
    @Test
    public void smashWithoutDiamonds() {
        // The server holds 50 while the app shows 500, so the draw goes out and the server refuses
        // it; the balance and wins stay unchanged and recharge opens.
        me.money = 50;
        SpConfigUtils.setUserDiamond("500");
        EggFrenzyActivity egg = launch(EggFrenzyActivity.class);
        click(egg.findViewById(R.id.ll_egg_ordinary_hammer));
        settle();
        assertTrue(latestToast().contains("余额"));
        assertEquals(RechargeActivity.class.getName(), nextStarted(egg).getComponent().getClassName());
        assertEquals(50, me.money);
        assertEquals(0, myWins());

        // A ten-draw batch the server pays only half of: the next draw still shows its prize.
        me.money = 500;
        SpConfigUtils.setUserDiamond("1000");
        // Five wins are recorded, half the batch, and the single draw after it, with 100 on the
        // server, must show its own one prize.
        click(egg.findViewById(R.id.ll_egg_magic_hammer));
        settle();
        assertEquals(5, myWins());
        me.money = 100;
        click(egg.findViewById(R.id.ll_egg_ordinary_hammer));
        settle();
        assertEquals(1, prizes(dialogWith("恭喜获得"), "玫瑰", "棒棒糖", "爱心", "跑车"));
    }

    /** E2: everyone's prizes ranked by worth; E3: mine, latest first; E4: the rules page. */
    @Test
    public void rankingRecordsAndRules() throws Exception {
        me.nickname = "榜上有名";
        User rich = otherUser("15833330003", "土豪", 1);
        rich.money = 100;
        me.money = 300;
        // Four recorded wins: the ranking orders its rows by the last argument, 520 then 52 then
        // 10, and joins me's two 玫瑰 wins into one row of ×2; my records put the latest, 爱心, first.
        server.store().smashEgg(rich, 100, 4, "跑车", 520);
        server.store().smashEgg(me, 100, 1, "玫瑰", 10);
        server.store().smashEgg(me, 100, 1, "玫瑰", 10);
        server.store().smashEgg(me, 100, 3, "爱心", 52);
        EggFrenzyActivity egg = launch(EggFrenzyActivity.class);

        click(egg.findViewById(R.id.tv_show_egg_list));
        settle();
        List<String> ranking = rows(latestDialog(), R.id.ll_egg_list);
        assertEquals(Arrays.asList("土豪 砸出 跑车×1", "榜上有名 砸出 爱心×1", "榜上有名 砸出 玫瑰×2"), ranking);
        click(egg.findViewById(R.id.tv_egg_win));
        settle();
        assertEquals(Arrays.asList("爱心×1", "玫瑰×2"), rows(latestDialog(), R.id.ll_egg_win_list));

        click(egg.findViewById(R.id.tv_egg_rules));
        settle();
        // The rules dialog must load a page from the local server's address.
        assertEquals(server.url() + "pages/egg_rules.html",
                shadowOf((WebView) latestDialog().findViewById(R.id.wv_egg_rules)).getLastLoadedUrl());
    }

    private long myWins() {
        // Counts wins in the server's record that belong to me, whatever the prize.
        return server.store().eggWins().stream().filter(w -> w.userId == me.id).count();
    }

    private int backpack() {
        // Adds up every count in me's backpack map, so ten prizes from the batch and one from the
        // single draw give 11.
        return server.store().backpackOf(me.id).values().stream().mapToInt(Integer::intValue).sum();
    }

    /** The prizes a result dialog shows, all from the given table: their total count. */
    private static int prizes(Dialog dialog, String... table) {
        int total = 0;
        for (String row : rows(dialog, R.id.gl_egg_gift_list)) {
            // A row reads name×count: 玫瑰×3 splits into 玫瑰, which must be in table, and 3, which is
            // added to the total.
            String[] nameAndCount = row.split("×");
            assertTrue(row, Arrays.asList(table).contains(nameAndCount[0]));
            total += Integer.parseInt(nameAndCount[1]);
        }
        return total;
    }

    private static List<String> rows(Dialog dialog, int listId) {
        ViewGroup list = dialog.findViewById(listId);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row is either a TextView itself or a layout whose tv_egg_gift_name holds the text.
            TextView row = list.getChildAt(i) instanceof TextView ? (TextView) list.getChildAt(i) : list.getChildAt(i).findViewById(R.id.tv_egg_gift_name);
            out.add(row.getText().toString());
        }
        return out;
    }
}
