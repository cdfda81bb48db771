/*
 * Walks the real-estate screens end to end from seeded data. Before each test, seed() creates a
 * developer company led by admin, an agency led by agent, and the building peace with one house
 * type. Each test then logs one of them in, moves from screen to screen through the Steps helpers,
 * and checks toasts, list rows and the HouseRoutes records the backend keeps. The helpers build on
 * one another: home() and mine() log in and open a tab, clientDetail() and apply() drive the
 * agent's side, approvals() drives the admin's side, and writeFollow() drives the follow-up editor
 * that three kinds of record share. The field main is replaced on every login, so Steps.next(main,
 * ...) follows the latest main screen.
 */
package com.elvidor.hfhp.activity.house;

import static com.elvidor.hfhp.activity.house.HouseTest.HEFEI;
import static com.elvidor.hfhp.activity.house.HouseTest.building;
import static com.elvidor.hfhp.activity.house.HouseTest.click;
import static com.elvidor.hfhp.activity.house.HouseTest.confirm;
import static com.elvidor.hfhp.activity.house.HouseTest.dialogWith;
import static com.elvidor.hfhp.activity.house.HouseTest.listOn;
import static com.elvidor.hfhp.activity.house.HouseTest.name;
import static com.elvidor.hfhp.testsupport.Steps.tab;
import static com.elvidor.hfhp.activity.house.HouseTest.tap;
import static com.elvidor.hfhp.activity.house.HouseTest.today;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.Fragment_Home;
import com.elvidor.hfhp.activity.Fragment_Mine01;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.fragment.CommissionFg1;
import com.elvidor.hfhp.fragment.CommissionFg3;
import com.elvidor.hfhp.fragment.CustomerFg1;
import com.elvidor.hfhp.fragment.CustomerMangerFg1;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.HouseRoutes;
import backend.ShellRoutes;
import backend.Store;

/**
 * The real-estate side: clients reported to a house, their lists, details and the
 * follow-ups of second-hand and direct-sales clients; the approvals that take a client through its
 * stages to its commission; the development projects, and the ranks of sites and staff.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseClientTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * seed() sets the first five fields. main is set again by each home() or mine() call.
     */
    Store.User admin;
    Store.User agent;
    Store.Company developer;
    Store.Company agency;
    HouseRoutes.Building peace;
    MainActivity main;

    @Before
    public void seed() {
        admin = Store.addUser("13800000001", "secret", "张三");
        developer = Store.addCompany("华房地产", admin);
        agent = Store.addUser("13900000001", "secret", "李四");
        agency = Store.addCompany("安居中介", agent);
        // The place data set up here is undone by leave() after each test.
        HouseTest.places();
        peace = building(developer, "340104", "和平府", "1", "1");
        // These raw fields feed the screens: duijie_user is the market contact that approval rows
        // show, and jieyong_type "1" with yongjin "5000" gives the fixed 5000 commission the
        // commission list shows. The first test sets is_fenxiao_show on its second building the
        // same way, so both buildings are listed in the house centre.
        peace.fields.put("is_fenxiao_show", "2");
        peace.fields.put("duijie_user", "王五");
        peace.fields.put("jieyong_type", "1");
        peace.fields.put("yongjin", "5000");
        // The one house type that the subscription step picks at position 0.
        HouseRoutes.addHouseType(peace, "A户型", "3", "89", "1200000", "20");
        // Both logged-in roles get the same work info before any login.
        for (Store.User user : new Store.User[] {admin, agent}) {
            ShellRoutes.setWorkInfo(user, "1", "1", "1", "1");
        }
    }

    @After
    public void leave() {
        HouseTest.forgetPlace();
    }

    View home(Store.User user) {
        // Logs in and opens the home tab, then waits until the stored code equals HEFEI before the
        // caller taps into it.
        main = Login.as(user);
        View home = tab(main, R.id.rb_home, Fragment_Home.class);
        BackendRule.waitUntil(() -> HEFEI.equals(SharedPrefUtil.getCode()));
        return home;
    }

    View mine(Store.User user) {
        main = Login.as(user);
        View mine = tab(main, R.id.rb_mine, Fragment_Mine01.class);
        // The mine tab shows its management entries only after loading. Waiting for ll_tzbgl to
        // become visible holds the test until then.
        BackendRule.waitUntil(() -> mine.findViewById(R.id.ll_tzbgl).getVisibility() == View.VISIBLE);
        return mine;
    }

    /** The list of the screen's page (a fragment) of this type. */
    static ListView page(Activity screen, Class<? extends Fragment> type) {
        return Steps.fragmentView((FragmentActivity) screen, type).findViewById(R.id.lv);
    }

    /** Taps the grid's cell, laid out as on a screen (its click handler walks the cells shown). */
    static void tapCell(Activity screen, int grid, int position) {
        // The grid creates no child views until it is measured and laid out, and the click needs
        // the child at that position. It is given an exact width of 480 and an unspecified height,
        // then laid out at the height it measured.
        GridView cells = screen.findViewById(grid);
        BackendRule.waitUntil(() -> cells.getAdapter() != null);
        cells.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
        cells.layout(0, 0, 480, cells.getMeasuredHeight());
        cells.performItemClick(cells.getChildAt(position), position, position);
    }

    /** The follow-up list's row, laid out as on a screen. */
    static View followRow(FollowDetailsActivity follows, int position) {
        // A RecyclerView makes view holders only during layout. The test therefore lays it out
        // again on each try until the follow-ups have arrived and a holder exists for the
        // position.
        RecyclerView rows = follows.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Writes a follow-up dated today from the follow-up list, which then shows it first. */
    static View writeFollow(FollowDetailsActivity follows, String text) {
        click(follows, R.id.ll_write_follow);
        WriteFollowActivity write = Steps.next(follows, WriteFollowActivity.class);
        // Completing with no time gives a toast, so the time is checked before the content.
        click(write, R.id.tv_complat);
        assertEquals("请选择跟进时间", BackendRule.waitForToast());
        // rl_time opens the date picker, and today() picks today's date in it.
        click(write, R.id.rl_time);
        today();
        Steps.type(write, R.id.et_content, text);
        click(write, R.id.tv_complat);
        // The editor finishes once the server accepts the follow-up. Its result is then handed
        // back to the list, which reloads and shows the newest follow-up at row 0.
        BackendRule.waitUntil(write::isFinishing);
        Steps.returnResult(follows, write);
        View row = followRow(follows, 0);
        assertEquals(text, Steps.text(row, R.id.tv_content));
        return row;
    }

    /** The agent's client's detail, from the home tab's customer manager. */
    CustomerDetailsActivity clientDetail() {
        click(home(agent), R.id.ll_cmanger);
        CustomerMangerActivity clients = Steps.next(main, CustomerMangerActivity.class);
        // Opens the agent's first client in the customer manager's first page.
        Steps.row(page(clients, CustomerMangerFg1.class), 0).performClick();
        CustomerDetailsActivity detail = Steps.next(clients, CustomerDetailsActivity.class);
        // The result is dropped. The call is there so the detail's building list has its first row
        // before the caller goes on.
        Steps.row(detail.findViewById(R.id.lv), 0);
        return detail;
    }

    /** The agent applies for the stage the client's row offers (its label). */
    void apply(String label) {
        CustomerDetailsActivity detail = clientDetail();
        View row = Steps.row(detail.findViewById(R.id.lv), 0);
        // The row's state label names the stage the agent can apply for next, and tapping the
        // label applies for it.
        assertEquals(label, Steps.text(row, R.id.tv_state));
        row.findViewById(R.id.tv_state).performClick();
        // A subscription also asks for the house type and a price. The price entered here is the
        // 1500000 that the approval test later finds in client.subscription.
        if ("认购".equals(label)) {
            SelectHouseTypeActivity types = Steps.next(detail, SelectHouseTypeActivity.class);
            tap(types.findViewById(R.id.lv), 0);
            ((EditText) dialogWith(R.id.et_nickname).findViewById(R.id.et_nickname)).setText("1500000");
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_comit).performClick();
            // The type screen's result goes back to the detail, and the application completes with
            // the same toast as the other stages.
            Steps.returnResult(detail, types);
        }
        assertEquals("申请成功", BackendRule.waitForToast());
    }

    /** The developer's approval list of the entry (ll_bb_approval ...), from the mine tab. */
    ApprovalActivity approvals(int entry) {
        // The admin's route to an approval list runs through the mine tab and the house approval
        // screen. The entry id picks the kind of approval, such as ll_bb_approval for reports.
        click(mine(admin), R.id.ll_house_approval);
        HouseApprovalActivity kinds = Steps.next(main, HouseApprovalActivity.class);
        click(kinds, entry);
        return Steps.next(kinds, ApprovalActivity.class);
    }

    /** An agent reports a client to a house, sees it in the house's and the home tab's client lists and its detail. */
    @Test
    public void aClientReportedToAHouseShowsInTheClientListsAndItsDetail() {
        // A second listed building makes the house centre show two rows. Their order is not fixed,
        // so rows are tapped by name.
        HouseRoutes.Building villa = building(developer, "340111", "金色别墅", "3", "1");
        villa.fields.put("is_fenxiao_show", "2");
        click(home(agent), R.id.ll_sell);
        HouseCenterActivity centre = Steps.next(main, HouseCenterActivity.class);
        ListView houses = centre.findViewById(R.id.lv);
        Steps.waitForRows(houses, 2);
        tap(houses, "和平府".equals(name(houses, 0)) ? 0 : 1);
        HouseDetailsActivity detail = Steps.next(centre, HouseDetailsActivity.class);
        click(detail, R.id.tv_bb_customer);
        CustomerReportActivity report = Steps.next(detail, CustomerReportActivity.class);
        assertEquals("和平府", Steps.text(report, R.id.tv_bblp));
        Steps.type(report, R.id.et_name, "陈七");
        click(report, R.id.rl_sex);
        // Picks tv_1 in the sex dialog, the choice the report form later shows as 男.
        click(dialogWith(R.id.tv_1).getWindow().getDecorView(), R.id.tv_1);
        Steps.type(report, R.id.et_phone, "13700000001");
        // Traced by the assertion below, price cell 2, area cell 1 and type cell 3 give the
        // intention text "100-200万 蜀山区 三室".
        tapCell(report, R.id.gv_price, 2);
        tapCell(report, R.id.gv_area, 1);
        tapCell(report, R.id.gv_housetype, 3);
        click(report, R.id.tv_commit);
        assertEquals("客户报备成功", BackendRule.waitForToast());
        // Checks that the report route received the client's name and mobile privately.
        BackendRule.assertSentPrivately("/apis/room/build/report-client", "kehu_name", "kehu_mobile");

        click(detail, R.id.ll_customer);
        CustomerActivity mine = Steps.next(detail, CustomerActivity.class);
        View row = Steps.row(page(mine, CustomerFg1.class), 0);
        assertEquals("陈七", Steps.text(row, R.id.tv_name));
        // A new report waits as 报备待审核 both in the house's client list and on the client's detail.
        assertEquals("报备待审核", Steps.text(row, R.id.tv_state));
        row.performClick();
        CustomerDetailsActivity client = Steps.next(mine, CustomerDetailsActivity.class);
        View building = Steps.row(client.findViewById(R.id.lv), 0);
        assertEquals("和平府", Steps.text(building, R.id.tv_housename));
        assertEquals("报备待审核", Steps.text(building, R.id.tv_sta));
        assertEquals("13700000001", Steps.text(client, R.id.tv_phone));
        assertEquals("100-200万 蜀山区 三室", Steps.text(client, R.id.tv_gfyx));

        click(client, R.id.rl_xzyxlp);
        // Reporting again from the client's detail opens the form filled with the name and sex
        // already given. Only the building changes, here to the villa.
        CustomerReportActivity again = Steps.next(client, CustomerReportActivity.class);
        assertEquals("陈七", Steps.text(again, R.id.et_name));
        assertEquals("男", Steps.text(again, R.id.tv_sex));
        click(again, R.id.rl_bblp);
        SelectHouseActivity select = Steps.next(again, SelectHouseActivity.class);
        ListView choices = select.findViewById(R.id.lv);
        Steps.waitForRows(choices, 2);
        tap(choices, "金色别墅".equals(name(choices, 0)) ? 0 : 1);
        Steps.returnResult(again, select);
        assertEquals("金色别墅", Steps.text(again, R.id.tv_bblp));
        click(again, R.id.tv_commit);
        assertEquals("客户报备成功", BackendRule.waitForToast());

        click(home(agent), R.id.ll_cmanger);
        CustomerMangerActivity clients = Steps.next(main, CustomerMangerActivity.class);
        View listed = Steps.row(page(clients, CustomerMangerFg1.class), 0);
        assertEquals("陈七", Steps.text(listed, R.id.tv_name));
        // The manager's row for the client lists both buildings in its inner list.
        assertEquals(2, Steps.count(listed.findViewById(R.id.mlv)));
    }

    /** A client is reported to a house once: again from the house's client list, the server refuses it. */
    @Test
    public void aClientIsReportedToAHouseOnce() {
        // The client is seeded straight into HouseRoutes on peace, with the same mobile the form
        // enters below.
        HouseRoutes.addClient(agent, peace, "陈七", "1", "13700000001");
        click(home(agent), R.id.ll_sell);
        HouseCenterActivity centre = Steps.next(main, HouseCenterActivity.class);
        tap(centre.findViewById(R.id.lv), 0);
        HouseDetailsActivity detail = Steps.next(centre, HouseDetailsActivity.class);
        click(detail, R.id.ll_customer);
        CustomerActivity clients = Steps.next(detail, CustomerActivity.class);
        click(clients, R.id.tv_commit);
        CustomerReportActivity report = Steps.next(clients, CustomerReportActivity.class);
        // An empty form is refused for its name first.
        click(report, R.id.tv_commit);
        assertEquals("姓名不能为空", BackendRule.waitForToast());
        Steps.type(report, R.id.et_name, "陈七");
        click(report, R.id.rl_sex);
        click(dialogWith(R.id.tv_2).getWindow().getDecorView(), R.id.tv_2);
        Steps.type(report, R.id.et_phone, "13700000001");
        click(report, R.id.tv_commit);
        // The same mobile on the same building is refused by the server, and the backend still
        // holds the single seeded client.
        assertEquals("该客户已报备过此楼盘", BackendRule.waitForToast());
        assertEquals(1, HouseRoutes.clients.size());
    }

    /** Second-hand and direct-sales clients' details and their follow-ups. */
    @Test
    public void secondHandAndDirectSalesClientsTakeFollowUps() {
        // Store and direct-sales clients are seeded as raw key and value pairs, in the field names
        // their detail screens read.
        HouseRoutes.addStoreClient(developer, "kehu_name", "周一", "lianxi_type", "13600000001", "shoulu_time", "2024-04-01",
                "xuqiu_area", "90㎡", "zhiye_guwen", "张三");
        HouseRoutes.addDirectClient(developer, "name", "吴二", "mobile", "13600000002", "record_time", "2024-04-02",
                "require_area", "120㎡");
        View mine = mine(admin);
        click(mine, R.id.ll_esmdgl);
        StoreMangerActivity store = Steps.next(main, StoreMangerActivity.class);
        // tv_title2 switches the store screen to the page that lists these clients.
        click(store, R.id.tv_title2);
        ListView sl = listOn(store);
        assertEquals("周一", Steps.text(Steps.row(sl, 0), R.id.tv_kfs));
        tap(sl, 0);
        StoreCustomerDetailsActivity storeClient = Steps.next(store, StoreCustomerDetailsActivity.class);
        Steps.waitForText(storeClient, R.id.tv_kfxm, "周一");
        assertEquals("90㎡", Steps.text(storeClient, R.id.tv_xqmj));
        click(storeClient, R.id.ll_follow_record);
        FollowDetailsActivity follows = Steps.next(storeClient, FollowDetailsActivity.class);
        // The follow-up list shows its empty view before the first follow-up is written.
        BackendRule.waitUntil(() -> follows.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
        // The new row carries the admin's name: the admin is logged in and is also the store
        // client's adviser.
        assertEquals("张三", Steps.text(writeFollow(follows, "客户想看三室"), R.id.tv_name));

        click(mine, R.id.ll_zxbgl);
        DirectMangerActivity direct = Steps.next(main, DirectMangerActivity.class);
        click(direct, R.id.tv_title2);
        // After the tab switch the list may be a new view, so the condition looks lv up again on
        // each try. It waits until the one direct client shows.
        BackendRule.waitUntil(() -> direct.findViewById(R.id.lv) != null && Steps.count(direct.findViewById(R.id.lv)) == 1
                && "吴二".equals(Steps.text(Steps.row(direct.findViewById(R.id.lv), 0), R.id.tv_kfs)));
        tap(direct.findViewById(R.id.lv), 0);
        DirectCustomerDetailsActivity directClient = Steps.next(direct, DirectCustomerDetailsActivity.class);
        Steps.waitForText(directClient, R.id.tv_khxm, "吴二");
        click(directClient, R.id.ll_follow_record);
        FollowDetailsActivity directFollows = Steps.next(directClient, FollowDetailsActivity.class);
        writeFollow(directFollows, "约周末看房");
        // The follow-up is also recorded on the backend's one direct client.
        assertEquals(1, HouseRoutes.directClients.values().iterator().next().follows.size());
    }

    /** The developer approves the report, the visit and the subscription one by one, then pays the commission. */
    @Test
    public void approvalsTakeAClientThroughItsStagesToTheCommission() {
        // The seeded client starts at the report stage and waits for approval.
        HouseRoutes.Client client = HouseRoutes.addClient(agent, peace, "陈七", "1", "13700000001");
        ApprovalActivity reports = approvals(R.id.ll_bb_approval);
        assertEquals("报备审批", Steps.text(reports, R.id.tv_title));
        ListView waiting = reports.findViewById(R.id.lv);
        View row = Steps.row(waiting, 0);
        // The row shows the agency with the agent's name and, as the market contact, peace's
        // duijie_user.
        assertEquals("安居中介-李四", Steps.text(row, R.id.tv_company_phone));
        assertEquals("王五", Steps.text(row, R.id.tv_scdjr_name));
        row.findViewById(R.id.tv_yes).performClick();
        assertEquals("审批已通过", BackendRule.waitForToast());
        // The single report leaves the list once approved, which brings up the empty view.
        BackendRule.waitUntil(() -> reports.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        apply("带看");
        // The admin approves the visit straight from the first row's yes button.
        Steps.row(approvals(R.id.ll_kf_approval).findViewById(R.id.lv), 0).findViewById(R.id.tv_yes).performClick();
        assertEquals("审批已通过", BackendRule.waitForToast());
        apply("认购");
        ApprovalActivity subscriptions = approvals(R.id.ll_sg_approval);
        ListView lv = subscriptions.findViewById(R.id.lv);
        // Waits for the subscription to be listed. tv_commit then switches the list to choosing,
        // row 0 is ticked, and ll_tg approves the choice after a confirm dialog.
        Steps.row(lv, 0);
        click(subscriptions, R.id.tv_commit);
        tap(lv, 0);
        click(subscriptions, R.id.ll_tg);
        confirm();
        assertEquals("审批已通过", BackendRule.waitForToast());
        // The approved subscription keeps the price the agent entered in apply().
        assertEquals("1500000", client.subscription);
        apply("结佣");

        click(mine(admin), R.id.ll_house_approval);
        HouseApprovalActivity kinds = Steps.next(main, HouseApprovalActivity.class);
        click(kinds, R.id.ll_jy_approval);
        CommissionMangerActivity commissions = Steps.next(kinds, CommissionMangerActivity.class);
        View due = Steps.row(page(commissions, CommissionFg1.class), 0);
        // The commission row shows the fixed 5000 from peace's jieyong_type and yongjin.
        assertEquals("固定金额5000元", Steps.text(due, R.id.tv_gdje));
        assertEquals("5000", Steps.text(due, R.id.tv_gdje_money));
        due.findViewById(R.id.tv_jy).performClick();
        // Submitting the payment dialog empty is refused, and the same dialog is filled and sent
        // again.
        dialogWith(R.id.et_nickname).findViewById(R.id.tv_comit).performClick();
        assertEquals("结佣金额不能为空", BackendRule.waitForToast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_nickname)).setText("5000");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_comit).performClick();
        assertEquals("审批已通过", BackendRule.waitForToast());
        assertEquals("5000", client.commission);
        // tv_title3 shows the third page, where the paid client is listed.
        commissions.findViewById(R.id.tv_title3).performClick();
        assertEquals("陈七", Steps.text(Steps.row(page(commissions, CommissionFg3.class), 0), R.id.tv_jjr_name));

        // On the agent's side the client's row now reads 结佣完成.
        assertEquals("结佣完成", Steps.text(Steps.row(clientDetail().findViewById(R.id.lv), 0), R.id.tv_time));
    }

    /** The report that moves up once the one above is approved shows its own market contact (none), not the approved one's. */
    @Test
    public void theReportMovingUpShowsItsOwnContact() {
        // The villa gets no duijie_user, so its client's report row has no market contact to show.
        HouseRoutes.Building villa = building(developer, "340111", "金色别墅", "3", "1");
        HouseRoutes.addClient(agent, peace, "陈七", "1", "13700000001");
        HouseRoutes.addClient(agent, villa, "周八", "1", "13700000002");
        ListView waiting = approvals(R.id.ll_bb_approval).findViewById(R.id.lv);
        Steps.waitForRows(waiting, 2);
        // Rows are taken through shownRow, so the report that moves up reuses the view that showed
        // the approved one. This checks that the old contact's text is not left behind on it.
        View first = shownRow(waiting, 0);
        assertEquals("王五", Steps.text(first, R.id.tv_scdjr_name));
        first.findViewById(R.id.tv_yes).performClick();
        assertEquals("审批已通过", BackendRule.waitForToast());
        Steps.waitForRows(waiting, 1);
        View next = shownRow(waiting, 0);
        assertEquals("周八", Steps.text(next, R.id.tv_name));
        assertEquals("", Steps.text(next, R.id.tv_scdjr_name));
    }

    /** The list's row as it shows on a screen (laid out, reusing the views it showed before). */
    static View shownRow(ListView list, int position) {
        // Measures the list at exactly 480 by 800 and lays it out, so its children are the views a
        // screen would reuse.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child views are indexed from the first visible row, so the position is offset by it.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A refused report is reported again and waits again; refusing in a batch needs a choice. */
    @Test
    public void aRefusedReportIsAppliedForAgainAndEachApprovalNeedsItsInput() {
        HouseRoutes.Client client = HouseRoutes.addClient(agent, peace, "陈七", "1", "13700000001");
        ApprovalActivity reports = approvals(R.id.ll_bb_approval);
        Steps.row(reports.findViewById(R.id.lv), 0);
        // tv_commit switches the list to choosing. Refusing with ll_btg before any row is ticked
        // gives a toast.
        click(reports, R.id.tv_commit);
        click(reports, R.id.ll_btg);
        assertEquals("请选择不通过的审批", BackendRule.waitForToast());
        // A single row can be refused straight from its no button.
        Steps.row(reports.findViewById(R.id.lv), 0).findViewById(R.id.tv_no).performClick();
        assertEquals("审批未通过", BackendRule.waitForToast());
        View row = Steps.row(clientDetail().findViewById(R.id.lv), 0);
        // A refused report offers 再次报备 on the agent's client detail, and tapping it submits the
        // report again.
        assertEquals("再次报备", Steps.text(row, R.id.tv_state));
        row.findViewById(R.id.tv_state).performClick();
        assertEquals("已再次提交报备申请", BackendRule.waitForToast());
        // Resubmitting sets the report result, results[1], back to "0", and the client reappears
        // in the admin's report list.
        assertEquals("0", client.results[1]);
        assertEquals("陈七", Steps.text(Steps.row(approvals(R.id.ll_bb_approval).findViewById(R.id.lv), 0), R.id.tv_name));
    }

    /** Development projects and their follow-ups with a picture. */
    @Test
    public void developmentProjectsTakeFollowUps() {
        // The project is seeded with raw key and value pairs, which the detail screen shows.
        HouseRoutes.addProject(developer, "kaifashang", "万科", "kaifaloupan", "万科城", "kaishi_time", "2024-02-01",
                "junjia", "11000", "kuozhanren", "张三");
        click(mine(admin), R.id.ll_tzbgl);
        DevelopmentMangerActivity projects = Steps.next(main, DevelopmentMangerActivity.class);
        ListView lv = projects.findViewById(R.id.lv);
        assertEquals("万科", Steps.text(Steps.row(lv, 0), R.id.tv_kfs));
        tap(lv, 0);
        DevelopmentMangerDetailsActivity project = Steps.next(projects, DevelopmentMangerDetailsActivity.class);
        Steps.waitForText(project, R.id.tv_kflp, "万科城");
        assertEquals("11000", Steps.text(project, R.id.tv_jj));
        click(project, R.id.ll_follow_record);
        FollowDetailsActivity follows = Steps.next(project, FollowDetailsActivity.class);
        writeFollow(follows, "已约开发商面谈");
        // The backend's one project records the follow-up text as its first follow-up.
        assertEquals("已约开发商面谈", HouseRoutes.projects.values().iterator().next().follows.get(0).text);
    }

    /**
     * Seeds a finished deal: step 3, results 1 to 3 set to "1", and the subscription set to money.
     * The name and mobile are built from money, so money "1500000" gives mobile "1371500000" and
     * each deal gets its own client.
     */
    private static HouseRoutes.Client deal(Store.User seller, HouseRoutes.Building b, String money) {
        HouseRoutes.Client c = HouseRoutes.addClient(seller, b, "客户" + money, "1", "137" + money);
        c.step = 3;
        c.results[1] = c.results[2] = c.results[3] = "1";
        c.subscription = money;
        // The deal is dated now, to the minute. The year-2000 range picked later therefore
        // excludes every deal.
        c.dealAt = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        return c;
    }

    /** The staff and site ranks by the deals on the developer's houses, a site's staff and a salesperson's sales. */
    @Test
    public void ranksOfStaffAndSitesLeadToASalespersonsSales() {
        // Deals on the developer's buildings come from three sellers. The agent has two, for
        // 1500000 and 3000000, 450万 in all. The second seller, who joins the agency, has 1000000.
        // The seller from another agency has 2000000. That gives three staff rows, with the agent
        // first.
        HouseRoutes.Building villa = building(developer, "340111", "金色别墅", "3", "1");
        Store.User second = Store.addUser("13900000002", "secret", "孙八");
        second.companyId = agency.id;
        Store.User other = Store.addUser("13900000003", "secret", "周九");
        Store.addCompany("家家中介", other);
        deal(agent, peace, "1500000");
        deal(agent, villa, "3000000");
        deal(second, peace, "1000000");
        deal(other, peace, "2000000");
        click(mine(admin), R.id.ll_house_phb);
        RankListActivity staff = Steps.next(main, RankListActivity.class);
        ListView people = staff.findViewById(R.id.lv);
        Steps.waitForRows(people, 3);
        View first = Steps.row(people, 0);
        assertEquals("李四", Steps.text(first, R.id.tv_name));
        assertEquals("2套", Steps.text(first, R.id.tv_count));
        assertEquals("450万", Steps.text(first, R.id.tv_money));
        click(staff, R.id.tv_serch);
        RankSelectActivity range = Steps.next(staff, RankSelectActivity.class);
        for (int id : new int[] {R.id.tv_start_time, R.id.tv_end_time}) {
            click(range, id);
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from 0, so the range runs from 0 January 1 (month 0) to
            // December 31 (month 11) of the year 2000.
            date.updateDate(2000, id == R.id.tv_start_time ? 0 : 11, id == R.id.tv_start_time ? 1 : 31);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The dialog hands the date on through the main looper.
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(range, R.id.tv_sure);
        Steps.returnResult(staff, range);
        // No deal falls in that range, so the staff rank shows its empty view.
        BackendRule.waitUntil(() -> staff.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        // The site rank puts the agency first with three deals: 150万, 300万 and 100万, giving 550万.
        // The other agency follows with one.
        click(staff, R.id.tv_qh);
        RankChatActivity sites = Steps.next(staff, RankChatActivity.class);
        ListView sl = sites.findViewById(R.id.lv);
        Steps.waitForRows(sl, 2);
        assertEquals("安居中介", Steps.text(Steps.row(sl, 0), R.id.tv_name));
        assertEquals("3套", Steps.text(Steps.row(sl, 0), R.id.tv_count));
        assertEquals("550万", Steps.text(Steps.row(sl, 0), R.id.tv_money));
        tap(sl, 0);
        PersonnalRankActivity siteStaff = Steps.next(sites, PersonnalRankActivity.class);
        ListView ss = siteStaff.findViewById(R.id.lv);
        // The agency's staff page lists its two sellers.
        Steps.waitForRows(ss, 2);
        click(siteStaff, R.id.tv_serch);
        // A choice in the search dialog reloads the list. The wait holds until both sellers are
        // shown again with the agent first.
        HouseTest.pickInDialog(1);
        BackendRule.waitUntil(() -> Steps.count(ss) == 2 && "李四".equals(name(ss, 0)));
        tap(ss, 0);
        SalesDetailActivity sales = Steps.next(siteStaff, SalesDetailActivity.class);
        ListView byHouse = sales.findViewById(R.id.lv);
        Steps.waitForRows(byHouse, 2);
        // The agent's sales are grouped by house, with the villa first at 300万. Each row's date
        // shows as yyyy-MM-dd.
        assertEquals("金色别墅", Steps.text(Steps.row(byHouse, 0), R.id.tv_housename));
        assertEquals("成交金额300万", Steps.text(Steps.row(byHouse, 0), R.id.tv_trailcount));
        assertTrue(Steps.text(Steps.row(byHouse, 1), R.id.tv_data).matches("\\d{4}-\\d{2}-\\d{2}"));
    }
}
