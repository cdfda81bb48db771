/*
 * Drives the coin shop end to end under Robolectric against the backend the BackendRule provides.
 * The flows covered are goods bought through the cart with coins, the address book reached from an
 * order, and goods priced above the balance. Each test starts from login(): a user with 50 coins
 * and one goods priced at 30. It walks screens by id with next and returnResult, and checks the
 * screen text against the stores CoinRoutes keeps (balances, carts, orders, addresses). shop()
 * always enters through the coin screen, waiting for the 50-coin balance.
 */
package com.elvidor.hfhp.activity.setting.shopping;

import static com.elvidor.hfhp.testsupport.Steps.count;
import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.setting.MyCoinActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.CoinRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    /**
     * Kept so a test can change the goods before the shop loads it, as the price test does with
     * score.
     */
    private CoinRoutes.Goods cup;

    /** A member with 50 coins, logged in; a shop goods for 30 coins. The places are the server's. */
    @Before
    public void login() {
        user = Store.addUser("13800000001", "secret", "张三");
        Store.addCompany("华房", user);
        CoinRoutes.addCoins(user, 50, "新人奖励");
        // The 30 here is the price the goods and cart screens show as coins.
        cup = CoinRoutes.addGoods("保温杯", 30, "99", 5, "cup.png");
        CoinRoutes.addPicture(cup, "uploads/goods/cup1.png", 720, 480);
        Login.as(user);
    }

    /** My coins (nothing in the first commit starts the screen), once it shows the balance. */
    private static MyCoinActivity myCoins(String balance) {
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).setup().get();
        waitForText(coins, R.id.tv_coinNum, balance);
        return coins;
    }

    /** The shop, from my coins. */
    private static CoinShoppingMallActivity shop() {
        // The wait for "50" means shop() only works before any coins are spent in a test.
        MyCoinActivity coins = myCoins("50");
        coins.findViewById(R.id.ll_exchangeGoods).performClick();
        return next(coins, CoinShoppingMallActivity.class);
    }

    /** The shop's first goods. */
    private static GoodsInfoActivity firstGoods(CoinShoppingMallActivity shop) {
        // Row 0 of the grid is the only goods, the cup.
        row((GridView) shop.findViewById(R.id.gv), 0).performClick();
        GoodsInfoActivity goods = next(shop, GoodsInfoActivity.class);
        waitForText(goods, R.id.tv_name, "保温杯");
        return goods;
    }

    @Test
    public void goodsPutInTheCartAreOrderedToTheDefaultAddressAndPaidInCoins() {
        // The address is stored as the default, so the order screen fills it in without a choice.
        CoinRoutes.addAddress(user, "张三", "13800000001", "340104", "长江西路1号", true);
        CoinShoppingMallActivity shop = shop();
        shop.findViewById(R.id.titlebar_right_ll).performClick();
        shop.findViewById(R.id.ll_exchangeRule).performClick();
        // The exchange-rule screen is only checked for starting; the test keeps using the shop
        // screen after it.
        next(shop, ExchangeRuleActivity.class);
        GoodsInfoActivity goods = firstGoods(shop);
        assertEquals("30点币", text(goods, R.id.tv_coinNum));
        goods.findViewById(R.id.tv_joinCar).performClick();
        // The cart badge counts 1 once the backend has added the line.
        waitForText(goods, R.id.tv_shoppingCarNum, "1");
        goods.findViewById(R.id.rl_shoppingCar).performClick();
        ShoppingCarMainActivity cart = next(goods, ShoppingCarMainActivity.class);
        ListView lines = (ListView) cart.findViewById(R.id.lv);
        View line = row(lines, 0);
        assertEquals("保温杯", text(line, R.id.item_tvName));
        // Lines start unselected; ticking this one makes the total 30 coins.
        line.findViewById(R.id.item_ll_cb).performClick();
        assertEquals("总计30点币", text(cart, R.id.tv_needPay));
        cart.findViewById(R.id.tv_settlement).performClick();

        NextOrderActivity order = next(cart, NextOrderActivity.class);
        waitForText(order, R.id.tv_addr, "长江西路1号");
        type(order, R.id.et_desc, "工作日送达");
        order.findViewById(R.id.tv_submit).performClick();
        OrderCompleteActivity complete = next(order, OrderCompleteActivity.class);
        // 50 - 30 leaves 20, and a settled cart is emptied in the backend.
        assertEquals(20, CoinRoutes.balance(user));
        assertTrue(CoinRoutes.carts.get(user.id).isEmpty());

        complete.findViewById(R.id.ll_coinInfo).performClick();
        OrderListActivity orders = next(complete, OrderListActivity.class);
        View first = row((ListView) orders.findViewById(R.id.lv), 0);
        assertEquals("保温杯", text(row((ListView) first.findViewById(R.id.item_lv), 0), R.id.item_tvName));
        first.findViewById(R.id.item_ll).performClick();
        OrderInfoActivity info = next(orders, OrderInfoActivity.class);
        waitForText(info, R.id.tv_allCoin, "30点币");
        // The stored area code becomes the area text placed before the street.
        assertEquals("安徽省合肥市蜀山区长江西路1号", text(info, R.id.tv_addr));
        assertEquals("工作日送达", text(info, R.id.tv_desc));
        assertEquals("×1", text(row((ListView) info.findViewById(R.id.lv), 0), R.id.item_tvNum));

        // The complete screen stays usable after the order list was opened from it.
        complete.findViewById(R.id.ll_myCoin).performClick();
        MyCoinActivity coins = next(complete, MyCoinActivity.class);
        waitForText(coins, R.id.tv_coinNum, "20");
        coins.findViewById(R.id.ll_lookInfo).performClick();
        CoinInfoActivity log = next(coins, CoinInfoActivity.class);
        // Cast to AbsListView, the common parent, because this screen's list is only read through
        // it.
        View spent = row((AbsListView) log.findViewById(R.id.lv), 0);
        assertEquals("兑换商品", text(spent, R.id.item_tv_type));
        // The coin log shows the purchase as a debit of the 30 coins spent.
        assertEquals("-30", text(spent, R.id.item_tv_tum));
    }

    @Test
    public void anAddressAddedInTheAreaPickedIsEditedMadeDefaultAndChosenForTheOrder() {
        GoodsInfoActivity goods = firstGoods(shop());
        // Exchanging straight from the goods page skips the cart.
        goods.findViewById(R.id.tv_exchange).performClick();
        NextOrderActivity order = next(goods, NextOrderActivity.class);
        // The address picker shows once the order screen finds no address.
        BackendRule.waitUntil(() -> order.findViewById(R.id.ll_selectAddr).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择收货地址", BackendRule.waitForToast());
        order.findViewById(R.id.ll_selectAddr).performClick();
        MyAddressActivity mine = next(order, MyAddressActivity.class);
        // The address book starts empty, shown by its no-data view.
        BackendRule.waitUntil(() -> mine.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.titlebar_right_ll).performClick();
        AddAddressActivity add = next(mine, AddAddressActivity.class);
        type(add, R.id.et_name, "张三");
        type(add, R.id.et_phone, "13800000001");
        type(add, R.id.et_addr, "长江西路1号");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // Saving without an area is refused before anything is stored.
        assertEquals("请选择所在城市", BackendRule.waitForToast());
        add.findViewById(R.id.ll_city).performClick();
        MyAddrSelectProvinceActivity provinces = next(add, MyAddrSelectProvinceActivity.class);
        row((ListView) provinces.findViewById(R.id.lv), 0).findViewById(R.id.item_ll).performClick();
        MyAddrSelectCityActivity cities = next(provinces, MyAddrSelectCityActivity.class);
        row((ListView) cities.findViewById(R.id.lv), 0).findViewById(R.id.item_ll).performClick();
        MyAddrSelectAreaActivity areas = next(cities, MyAddrSelectAreaActivity.class);
        row((ListView) areas.findViewById(R.id.lv), 0).findViewById(R.id.item_ll).performClick();
        // Results go back innermost first: area to city, city to province, then province to the
        // add screen; another order would deliver them to the wrong screen.
        returnResult(cities, areas);
        returnResult(provinces, cities);
        returnResult(add, provinces);
        assertEquals("安徽省合肥市蜀山区", text(add, R.id.tv_city));
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // The add screen finishes only after the backend saves, so its result is returned after
        // that.
        BackendRule.waitUntil(add::isFinishing);
        returnResult(mine, add);

        ListView list = (ListView) mine.findViewById(R.id.lv);
        row(list, 0).findViewById(R.id.item_ll_edit).performClick();
        UpdataAddressActivity edit = next(mine, UpdataAddressActivity.class);
        assertEquals("安徽省合肥市蜀山区", text(edit, R.id.tv_city));
        type(edit, R.id.et_addr, "长江西路2号");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        returnResult(mine, edit);
        // Editing keeps a single address and changes its street in place.
        BackendRule.waitUntil(() -> count(list) == 1 && "长江西路2号".equals(text(row(list, 0), R.id.item_tv_addr)));

        row(list, 0).findViewById(R.id.item_ll_default).performClick();
        // The tap sets the flag on the one stored address, the only value in the map.
        BackendRule.waitUntil(() -> CoinRoutes.addresses.values().iterator().next().isDefault);
        row(list, 0).findViewById(R.id.item_ll).performClick();
        returnResult(order, mine);
        assertEquals("长江西路2号", text(order, R.id.tv_addr));
        order.findViewById(R.id.tv_submit).performClick();
        next(order, OrderCompleteActivity.class);
        // The order stores the full area text plus the edited street.
        assertEquals("安徽省合肥市蜀山区长江西路2号", CoinRoutes.orders.values().iterator().next().address);
    }

    @Test
    public void goodsDearerThanTheBalanceOfferTheInviteNoteInsteadOfAnOrder() {
        // Raised to 80 before the shop loads, so the goods now cost more than the 50-coin balance.
        cup.score = 80;
        GoodsInfoActivity goods = firstGoods(shop());
        goods.findViewById(R.id.tv_exchange).performClick();
        assertEquals(View.VISIBLE, goods.findViewById(R.id.tv_toast).getVisibility());
        assertEquals(View.GONE, goods.findViewById(R.id.ll_bottom).getVisibility());
        // No order screen is started; only the note shows and the bottom bar hides.
        assertNull(shadowOf(goods).getNextStartedActivity());
    }
}
