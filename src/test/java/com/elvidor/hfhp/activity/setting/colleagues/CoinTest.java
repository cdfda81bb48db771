package com.elvidor.hfhp.activity.setting.colleagues;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.MyCoinActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.CoinRoutes;
import backend.Store;
import billing.PayService;

@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;

    /** A member with 50 coins, logged in through the login screen. */
    @Before
    public void login() {
        user = Store.addUser("13800000001", "secret", "张三");
        Store.addCompany("华房", user);
        CoinRoutes.addCoins(user, 50, "新人奖励");
        Login.as(user);
    }

    @After
    public void unpaid() {
        PayService.setAnswerForTest(false);
    }

    /** My coins (nothing in the first commit starts the screen), showing the balance. */
    private static MyCoinActivity myCoins(String balance) {
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        BackendRule.waitUntil(() -> balance.equals(text(coins, R.id.tv_coinNum)));
        return coins;
    }

    @Test
    public void aTopUpThePaymentLeavesUnpaidBuysNoCoins() {
        MyCoinActivity coins = myCoins("50");
        coins.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpActivity topUp = next(coins, TopUpActivity.class);
        type(topUp, R.id.et_money, "30");
        topUp.findViewById(R.id.tv_topup).performClick();
        assertEquals("支付未完成", BackendRule.waitForToast());
        assertEquals(50, CoinRoutes.balance(user));

        topUp.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpRecordActivity records = next(topUp, TopUpRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, count(list));
        assertTrue(CoinRoutes.topUps.isEmpty());
    }

    @Test
    public void aPaidTopUpBuysTenCoinsAYuanAndIsListedInTheYearsRecords() {
        PayService.setAnswerForTest(true);
        MyCoinActivity coins = myCoins("50");
        coins.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpActivity topUp = next(coins, TopUpActivity.class);
        type(topUp, R.id.et_money, "30");
        topUp.findViewById(R.id.tv_topup).performClick();
        TopUpSucessActivity done = next(topUp, TopUpSucessActivity.class);
        assertEquals("30", text(done, R.id.tv_money));
        assertEquals("300", text(done, R.id.tv_coin_num));
        assertEquals(350, CoinRoutes.balance(user));

        TopUpRecordActivity records = Robolectric.buildActivity(TopUpRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.lv);
        assertEquals("充值¥30", text(row(list, 0), R.id.tv_coin_num));
        assertEquals("+300", text(row(list, 0), R.id.tv_money));
        assertEquals("30", text(records, R.id.tv_money));
        assertEquals("300", text(records, R.id.tv_coin_num));
        myCoins("350");
    }
}
