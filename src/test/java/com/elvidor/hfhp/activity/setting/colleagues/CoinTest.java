/*
 * Drives the coin screens end to end under Robolectric against the backend the BackendRule
 * provides. The flows covered are top-ups through the payment service, gifts sent from the care
 * list, and coins given or rewarded to a colleague. Every test starts from the state login()
 * builds, taps views by id and follows each started screen with next. It then checks both the
 * screen text and the balances CoinRoutes keeps. PayService's test answer decides whether a
 * payment completes, and unpaid() sets it back to false after each test so a paid run cannot leak
 * into the next.
 */
package com.elvidor.hfhp.activity.setting.colleagues;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.fragmentView;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.rows;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.CareActivity;
import com.elvidor.hfhp.activity.home.ColleagueActivity;
import com.elvidor.hfhp.activity.home.SendGiftSuccessNewDetailActivity;
import com.elvidor.hfhp.activity.home.SendGift_HomeActivity;
import com.elvidor.hfhp.activity.home.WaywardActivity;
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
import org.robolectric.shadows.ShadowDialog;

import backend.CoinRoutes;
import backend.ShellRoutes;
import backend.Store;
import billing.PayService;

@RunWith(RobolectricTestRunner.class)
public class CoinTest {

    /**
     * The rule gives each test its backend; the static stores read later, such as
     * CoinRoutes.topUps and CoinRoutes.transfers, are what the assertions check.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Both users are made again by login() before each test, and the balance assertions look up
     * CoinRoutes by these objects.
     */
    private Store.User user;
    private Store.User colleague;

    /** A member with 50 coins, logged in through the login screen, and a colleague. */
    @Before
    public void login() {
        user = Store.addUser("13800000001", "secret", "张三");
        Store.addCompany("华房", user);
        colleague = Store.addUser("13800000002", "secret", "李四");
        // Copies the company id that addCompany left on the user, so both users belong to one
        // company.
        colleague.companyId = user.companyId;
        // 50 is the balance every test counts from: 50 + 300 = 350 after a paid top-up, 50 - 20 =
        // 30 after gifts or giving, and 60-coin requests exceed it.
        CoinRoutes.addCoins(user, 50, "新人奖励");
        Login.as(user);
    }

    @After
    public void unpaid() {
        PayService.setAnswerForTest(false);
    }

    /** My coins (nothing in the first commit starts the screen), showing the balance. */
    private static MyCoinActivity myCoins(String balance) {
        // setup() creates, starts and resumes the screen; waitForText then waits until the balance
        // text matches instead of reading it at once.
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        waitForText(coins, R.id.tv_coinNum, balance);
        return coins;
    }

    @Test
    public void aTopUpThePaymentLeavesUnpaidBuysNoCoins() {
        MyCoinActivity coins = myCoins("50");
        coins.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpActivity topUp = next(coins, TopUpActivity.class);
        type(topUp, R.id.et_money, "30");
        topUp.findViewById(R.id.tv_topup).performClick();
        // The payment answer is still false here, so the top-up ends in the unpaid toast and the
        // balance stays at 50.
        assertEquals("支付未完成", BackendRule.waitForToast());
        assertEquals(50, CoinRoutes.balance(user));

        topUp.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpRecordActivity records = next(topUp, TopUpRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv);
        // The records list gets its adapter only after loading, so counting rows before this wait
        // would read no adapter.
        BackendRule.waitUntil(() -> list.getAdapter() != null);
        assertEquals(0, count(list));
        // Besides the empty list, the backend must hold no top-up record at all.
        assertTrue(CoinRoutes.topUps.isEmpty());
    }

    @Test
    public void aPaidTopUpBuysTenCoinsAYuanAndIsListedInTheYearsRecords() {
        // Set before the top-up tap, because the payment reads the answer when it runs.
        PayService.setAnswerForTest(true);
        MyCoinActivity coins = myCoins("50");
        coins.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpActivity topUp = next(coins, TopUpActivity.class);
        type(topUp, R.id.et_money, "30");
        topUp.findViewById(R.id.tv_topup).performClick();
        TopUpSucessActivity done = next(topUp, TopUpSucessActivity.class);
        assertEquals("30", text(done, R.id.tv_money));
        // 30 yuan buys ten coins a yuan, so 300 coins; 50 + 300 gives the 350 checked next.
        assertEquals("300", text(done, R.id.tv_coin_num));
        assertEquals(350, CoinRoutes.balance(user));

        // A new coin screen must read the 350 back from the backend, not from the earlier screen.
        MyCoinActivity after = myCoins("350");
        after.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpActivity again = next(after, TopUpActivity.class);
        again.findViewById(R.id.titlebar_right_Txt).performClick();
        TopUpRecordActivity records = next(again, TopUpRecordActivity.class);
        ListView list = (ListView) records.findViewById(R.id.lv);
        // In a record row the ids are crossed: tv_coin_num holds the money label and tv_money the
        // coin count.
        assertEquals("充值¥30", text(row(list, 0), R.id.tv_coin_num));
        assertEquals("+300", text(row(list, 0), R.id.tv_money));
        // The header totals match the single row, since this is the only top-up of the year.
        assertEquals("30", text(records, R.id.tv_money));
        assertEquals("300", text(records, R.id.tv_coin_num));
    }

    /** The gift screen as the care list's 回礼 opens it for a greeting from the colleague. */
    private SendGift_HomeActivity giftsForColleague() {
        // Stores a greeting so the care list has a row 0 whose gift button opens the gift screen;
        // each call adds another greeting.
        ShellRoutes.addBlessing(user, colleague, "3", "生日快乐");
        CareActivity care = Robolectric.buildActivity(CareActivity.class).setup().get();
        row((ListView) care.findViewById(R.id.lv), 0).findViewById(R.id.item_send_gift).performClick();
        SendGift_HomeActivity gifts = next(care, SendGift_HomeActivity.class);
        // Waits until the gallery has built its pages and the balance amount is filled, since
        // picking a gift or sending needs both.
        BackendRule.waitUntil(() -> ((ViewGroup) gifts.findViewById(R.id.ll_gallery)).getChildCount() > 0
                && !text(gifts, R.id.tv_amount).isEmpty());
        return gifts;
    }

    /** Taps the gift at this place of the gift grid's first page. */
    private static void pickGift(SendGift_HomeActivity gifts, int place) {
        // The grid sits three groups deep: the gallery, its first page, that page's first child,
        // then the grid, so any change to that layout breaks this path.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) ((ViewGroup) gifts.findViewById(R.id.ll_gallery))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);
        // getView builds the row view for that place on the grid's own adapter, and clicking its
        // item_ll adds the gift; places count from 0.
        grid.getAdapter().getView(place, null, grid).findViewById(R.id.item_ll).performClick();
    }

    @Test
    public void giftsSentToAColleagueMoveTheirCoinsAndShowInBothRecords() {
        // Place 0 on the first page is taken to be the flower, the first gift added.
        CoinRoutes.addGift("鲜花", 10, "flower.png");
        CoinRoutes.addGift("蛋糕", 30, "cake.png");
        SendGift_HomeActivity gifts = giftsForColleague();
        assertEquals("李四", text(gifts, R.id.tv_name_01));
        pickGift(gifts, 0);
        // Two taps on the same place count two flowers: 2 × 10 = 20 coins.
        pickGift(gifts, 0);
        assertEquals("共计20点币", text(gifts, R.id.tv_xiaofei_db));
        type(gifts, R.id.et_dec, "生日快乐");
        gifts.findViewById(R.id.ll_send).performClick();
        SendGiftSuccessNewDetailActivity sent = next(gifts, SendGiftSuccessNewDetailActivity.class);
        assertEquals("李四", text(sent, R.id.tv_name));
        assertEquals("共计20点币", text(sent, R.id.tv_coin_num));
        assertEquals("鲜花 ×2", rows((ListView) sent.findViewById(R.id.lv)).getItem(0));
        // The 20 coins leave the user (50 - 20 = 30) and reach the colleague (0 + 20).
        assertEquals(30, CoinRoutes.balance(user));
        assertEquals(20, CoinRoutes.balance(colleague));

        // Opening the gift screen again is how the test reaches the send records through its title
        // bar.
        SendGift_HomeActivity again = giftsForColleague();
        again.findViewById(R.id.titlebar_right_Txt).performClick();
        SendGiftRecordActivity records = next(again, SendGiftRecordActivity.class);
        View mine = fragmentView(records, FragmnetSendGift.class);
        View line = row((ListView) mine.findViewById(R.id.lv), 0);
        assertEquals("送出鲜花", text(line, R.id.tv_con));
        assertEquals("-20", text(line, R.id.tv_coin_num));
        // The gift count fills in after loading, so it is waited for instead of read at once.
        waitForText(mine, R.id.tv_gift_num, "2份");
        line.performClick();
        SendGiftDeteilActivity detail = next(records, SendGiftDeteilActivity.class);
        waitForText(detail, R.id.tv_name_01, "李四");
        assertEquals("20", text(detail, R.id.tv_coin_num));
        assertEquals("生日快乐", text(detail, R.id.tv_content));

        // The colleague's gifts received, as the care list's 查看礼单 opens them.
        Login.as(colleague);
        // The "type" extra "1" opens the records on the received tab, as the care list does.
        SendGiftRecordActivity received = Robolectric.buildActivity(SendGiftRecordActivity.class,
                new Intent().putExtra("type", "1")).setup().get();
        View theirs = fragmentView(received, FragmentMyRecevieGift.class);
        View got = row((ListView) theirs.findViewById(R.id.lv), 0);
        assertEquals("收到鲜花", text(got, R.id.tv_con));
        assertEquals("+20", text(got, R.id.tv_coin_num));
    }

    @Test
    public void giftsCostingMoreThanTheBalanceOfferATopUp() {
        // The only gift costs 60, more than the 50-coin balance.
        CoinRoutes.addGift("蛋糕", 60, "cake.png");
        SendGift_HomeActivity gifts = giftsForColleague();
        pickGift(gifts, 0);
        gifts.findViewById(R.id.ll_send).performClick();
        // The latest dialog's right button leads to the top-up screen instead of sending.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        next(gifts, TopUpActivity.class);
        // No coins may move when the send is turned down.
        assertTrue(CoinRoutes.transfers.isEmpty());
        assertEquals(50, CoinRoutes.balance(user));
    }

    @Test
    public void coinsGivenToAColleagueChosenFromTheListMoveToTheirBalance() {
        // Nothing in the first commit starts this screen.
        WaywardActivity give = Robolectric.buildActivity(WaywardActivity.class).setup().get();
        // The screen shows the 50-coin balance once it has loaded.
        waitForText(give, R.id.tv_amount, "50");
        type(give, R.id.et_coin_num, "20");
        give.findViewById(R.id.btn_exceptional).performClick();
        // With no recipient chosen the send is refused, even with a valid amount typed.
        assertEquals("请选择打赏对象", BackendRule.waitForToast());

        give.findViewById(R.id.img_header).performClick();
        ColleagueActivity colleagues = next(give, ColleagueActivity.class);
        ListView list = (ListView) colleagues.findViewById(R.id.lv);
        // Row 1 is the colleague in this list, as the name check after returnResult confirms.
        row(list, 1).performClick();
        // Delivers the list screen's result back to the give screen, which fills in the chosen
        // name.
        returnResult(give, colleagues);
        assertEquals("李四", text(give, R.id.tv_name));
        type(give, R.id.et_coin_num, "60");
        give.findViewById(R.id.btn_exceptional).performClick();
        // 60 exceeds the balance of 50, so the send is refused with the low-balance toast.
        assertEquals("您的点币余额不足", BackendRule.waitForToast());

        type(give, R.id.et_coin_num, "20");
        type(give, R.id.et_content, "辛苦了");
        give.findViewById(R.id.btn_exceptional).performClick();
        ExceptionalSuccessActivity done = next(give, ExceptionalSuccessActivity.class);
        assertEquals("李四", text(done, R.id.tv_txt_name));
        assertEquals("20", text(done, R.id.tv_coin_num));
        assertEquals("辛苦了", text(done, R.id.tv_input));
        // 50 - 20 leaves 30 for the user, and the colleague ends with 20.
        assertEquals(30, CoinRoutes.balance(user));
        assertEquals(20, CoinRoutes.balance(colleague));
    }

    @Test
    public void aRewardGivenShowsInTheSendersAndTheReceiversReportWithItsDetail() {
        // Nothing in the first commit starts this screen; a caller names the colleague rewarded.
        Intent toColleague = new Intent().putExtra("receiver_id", String.valueOf(colleague.id))
                .putExtra("name", "李四").putExtra("img_url", "").putExtra("type", "1");
        // The screen reads the colleague from the intent's receiver_id, name, img_url and type
        // extras.
        ExceptionalActivity reward = Robolectric.buildActivity(ExceptionalActivity.class, toColleague).setup().get();
        waitForText(reward, R.id.tv_amount, "50");
        type(reward, R.id.et_coin_num, "15");
        type(reward, R.id.et_content, "谢谢帮忙");
        reward.findViewById(R.id.btn_exceptional).performClick();
        ExceptionalSuccessActivity done = next(reward, ExceptionalSuccessActivity.class);
        // The success screen repeats the 15 coins sent.
        assertEquals("15", text(done, R.id.tv_coin_num));

        // A second reward screen is opened only to reach the report from its title bar.
        ExceptionalActivity again = Robolectric.buildActivity(ExceptionalActivity.class, toColleague).setup().get();
        again.findViewById(R.id.titlebar_right_Txt).performClick();
        ExceptionalReportActivity report = next(again, ExceptionalReportActivity.class);
        View sent = fragmentView(report, FragmentMySendCoin.class);
        View line = row((ListView) sent.findViewById(R.id.lv), 0);
        assertEquals("-15", text(line, R.id.tv_coin_num));
        // The fragment's own tv_coin_num is waited on too, because the report fills in after
        // loading.
        waitForText(sent, R.id.tv_coin_num, "-15");
        line.performClick();
        ExceptionalDetailActicity detail = next(report, ExceptionalDetailActicity.class);
        waitForText(detail, R.id.tv_name_01, "李四");
        assertEquals("15", text(detail, R.id.tv_coin_num));
        assertEquals("谢谢帮忙", text(detail, R.id.tv_content));
        // The detail shows the sender in tv_name_02 and the receiver in tv_name_01.
        assertEquals("张三", text(detail, R.id.tv_name_02));

        // From here the session belongs to the colleague, so the report lists what they received.
        Login.as(colleague);
        ExceptionalActivity theirs = Robolectric.buildActivity(ExceptionalActivity.class,
                new Intent().putExtra("receiver_id", String.valueOf(user.id)).putExtra("name", "张三")
                        .putExtra("img_url", "")).setup().get();
        theirs.findViewById(R.id.titlebar_right_Txt).performClick();
        ExceptionalReportActivity theirReport = next(theirs, ExceptionalReportActivity.class);
        // titlebar_title04 switches the report to the received tab before its fragment is read.
        theirReport.findViewById(R.id.titlebar_title04).performClick();
        View received = fragmentView(theirReport, FragmentMyReceiveCoin.class);
        assertEquals("+15", text(row((ListView) received.findViewById(R.id.lv), 0), R.id.tv_coin_num));
    }
}
