package com.elvidor.hfhp.activity.work.work_data;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue02.ClueInfoActivityNew;
import com.elvidor.hfhp.activity.work.contract.ContractDetailNewActivity;
import com.elvidor.hfhp.activity.work.customer.PersonalCustromDetailActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.ChartData;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ClueRoutes;
import backend.ContractRoutes;
import backend.CustomerRoutes;
import backend.ReportRoutes;
import backend.Store;

/**
 * The work data board: its overview (DataInfoAvtivity, which nothing in the app starts, so it is
 * built here as the first screen after the login) with its time and scope filters, and the screens
 * its tiles open, with their detail lists and charts. The leader 张三 heads the company; 李四 and
 * 王五 are in its 销售部.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkDataTest {

    /**
     * Matches the minute-precision text that contract() writes into createdAt.
     */
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /**
     * Read once when the class loads and shared by every test. The month-based chart indices
     * (month - 1) and table rows (month) are all computed from it.
     */
    private static final LocalDateTime NOW = LocalDateTime.now();
    private static final LocalDateTime LAST_YEAR = NOW.minusYears(1);

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User leader;
    private Store.User li;
    private Store.User wang;
    private Store.Company company;
    private CustomerRoutes.Customer customer;

    /**
     * Seeds the shared cast. 张三 leads 华房. 李四 and 王五 join its 销售部. One customer, 赵六, is owned by 李四
     * and has a contact, and every contract and follow-up below is attached to that customer.
     */
    @Before
    public void seed() {
        leader = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", leader);
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        li = Steps.colleague("13800000002", "李四", company, sales);
        wang = Steps.colleague("13800000003", "王五", company, sales);
        customer = CustomerRoutes.addCustomer(company, li, "1", "赵六");
        CustomerRoutes.addContact(customer, "赵六", "13900000006");
    }

    /**
     * Adds a contract for the seeded customer and then overwrites createdAt. The backend's own
     * timestamp would put every contract in the current month, so this is what lets LAST_YEAR
     * contracts fall outside this year.
     */
    private ContractRoutes.Contract contract(Store.User user, String price, String status, LocalDateTime made) {
        Map<String, String> fields = new HashMap<>();
        fields.put("custorm_id", String.valueOf(customer.id));
        fields.put("price", price);
        fields.put("status", status);
        ContractRoutes.Contract contract = ContractRoutes.addContract(user, fields);
        contract.createdAt = made.format(MINUTE);
        return contract;
    }

    /**
     * Builds a follow-up by hand and appends it to the seeded customer's list. way is the follow
     * type code: the assertions show "4" is counted as a home visit, "1" as a phone call and "3"
     * as WeChat. Blank address, next and photos keep those fields non-null.
     */
    private CustomerRoutes.Follow follow(Store.User user, String way, String remark, LocalDateTime time) {
        CustomerRoutes.Follow follow = new CustomerRoutes.Follow();
        follow.id = Store.nextId();
        follow.userId = user.id;
        follow.type = way;
        follow.remark = remark;
        follow.address = "";
        follow.next = "";
        follow.photos = "";
        follow.time = time;
        customer.follows.add(follow);
        return follow;
    }

    /**
     * The phone number is suffixed with a fresh id, so several clues in one test don't collide.
     * created is overwritten afterwards, as contract() does with createdAt.
     */
    private ClueRoutes.Clue clue(Store.User user, String name, LocalDateTime made) {
        ClueRoutes.Clue clue = ClueRoutes.addClue(user, false, name, "1390000" + Store.nextId());
        clue.created = made;
        return clue;
    }

    /** The board, opened after user's login, with its first figures loaded. */
    private static DataInfoAvtivity board(Store.User user) {
        // The login must come first, because the activity asks for its figures as soon as it is
        // set up.
        Login.as(user);
        DataInfoAvtivity board = Robolectric.buildActivity(DataInfoAvtivity.class).setup().get();
        loaded();
        return board;
    }

    /** Waits until the request behind the loading dialog shown last is answered. */
    private static void loaded() {
        // Takes the most recent dialog. The caller must have just triggered a request that shows a
        // new one; an older dialog that is already closed would end the wait at once.
        Dialog dialog = ShadowDialog.getLatestDialog();
        BackendRule.waitUntil(() -> !dialog.isShowing());
    }

    /** Taps the board's tile and returns the screen it opens, loaded. */
    private static <T extends Activity> T open(Activity from, int tile, Class<T> type) {
        // Opening the screen and waiting for its first load mirrors board(). Tile ids are the
        // board's layout ids.
        from.findViewById(tile).performClick();
        T screen = Steps.next(from, type);
        loaded();
        return screen;
    }

    /** Taps the row (after the list's header) of the current month in a yearly table, and returns the detail screen. */
    private static <T extends Activity> T thisMonth(Activity table, Class<T> type) {
        ((ListView) table.findViewById(R.id.lv)).performItemClick(null, NOW.getMonthValue(), 0);
        // Position NOW.getMonthValue() is the current month's row because position 0 is the
        // header: in March, position 3 is data row 2.
        T detail = Steps.next(table, type);
        loaded();
        return detail;
    }

    /** Picks row position of the time filter behind barId (8 codes, 今年 first). */
    private static void pickTime(Activity screen, int barId, int position) {
        // Opens the filter popup, then taps a row in it. position counts from 今年 at 0, so 1 is 去年
        // and 4 is 本周, as the tests use them.
        screen.findViewById(barId).performClick();
        ((ListView) Steps.popup().findViewById(R.id.lv_pop)).performItemClick(null, position, 0);
        loaded();
    }

    /** Picks a department (left 0) or a staff member (left 1) at row position (0 is 不限) once the list has it. */
    private static void pickScope(Activity screen, int left, int position) {
        // left selects the list kind, and the right list is then filled by a request. Waiting
        // until the adapter has more than position rows keeps the tap from landing before the data
        // arrives.
        screen.findViewById(R.id.rl_scope).performClick();
        ((ListView) Steps.popup().findViewById(R.id.left_lv)).performItemClick(null, left, left);
        ListView right = Steps.popup().findViewById(R.id.right_lv);
        BackendRule.waitUntil(() -> right.getAdapter().getCount() > position);
        right.performItemClick(null, position, position);
        loaded();
    }

    /** The values of a chart's data set, in x order. */
    private static List<Float> values(BarLineChartBase<?> chart, int set) {
        // Entries are read in data-set order. The tests index them by month - 1, so data set 0 of
        // a yearly chart has one entry per month starting with January.
        List<Float> values = new ArrayList<>();
        for (Object entry : ((ChartData<?>) chart.getData()).getDataSets().get(set).getEntries()) {
            values.add(((com.github.mikephil.charting.data.Entry) entry).getVal());
        }
        return values;
    }

    /**
     * Takes the next started intent and fails unless it targets type. It returns the string extra
     * the detail screen would read.
     */
    private static <T extends Activity> String extra(Activity from, Class<T> type, String key) {
        Intent intent = BackendRule.waitForStartedActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra(key);
    }

    // ---- The overview and its filters

    @Test
    public void overviewFollowsTimeDepartmentAndStaffFilters() {
        // Worked figures. This year's contracts are 5000 (leader, status 3) and 3000 (李四), giving
        // 2 contracts and 0.8万. Only the status-3 one makes up 0.5万. 王五's 2000 is dated last year.
        // Both follow-ups and the clue belong to 李四.
        contract(leader, "5000", "3", NOW);
        contract(li, "3000", "1", NOW);
        contract(wang, "2000", "2", LAST_YEAR);
        follow(li, "4", "上门谈了报价", NOW);
        follow(li, "1", "电话约了时间", NOW);
        clue(li, "小明", NOW);

        DataInfoAvtivity board = board(leader);
        assertEquals("2", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0.8万", Steps.text(board, R.id.tv_htzje_count));
        assertEquals("0.5万", Steps.text(board, R.id.tv_ycj_count));
        assertEquals("2", Steps.text(board, R.id.tv_zgjs_count));
        assertEquals("1", Steps.text(board, R.id.tv_smbf_count));
        assertEquals("1", Steps.text(board, R.id.tv_xzkh_count));
        assertEquals("1", Steps.text(board, R.id.tv_xzxss_count));

        // Department row 1 is 销售部. The leader's 5000 drops out, leaving 李四's single 3000 contract
        // (0.3万) and both of 李四's follow-ups.
        pickScope(board, 0, 1);
        assertEquals("销售部", Steps.text(board, R.id.tv_scope));
        assertEquals("1", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0.3万", Steps.text(board, R.id.tv_htzje_count));
        assertEquals("2", Steps.text(board, R.id.tv_zgjs_count));

        // Staff row 2 is 王五 (row 0 is 不限). He has nothing this year, so the counts are 0.
        pickScope(board, 1, 2);
        assertEquals("王五", Steps.text(board, R.id.tv_scope));
        assertEquals("0", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0", Steps.text(board, R.id.tv_zgjs_count));

        // Switching to 去年 keeps the 王五 scope, so only his 2000 contract from last year remains: 1
        // contract, 0.2万.
        pickTime(board, R.id.rl_by, 1);
        assertEquals("去年", Steps.text(board, R.id.tv_yue));
        assertEquals("1", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0.2万", Steps.text(board, R.id.tv_htzje_count));
    }

    // ---- New clues, customers, contracts, home visits and total trail, with their details

    @Test
    public void newCluesByMonthWithTheMonthsClues() {
        // Two clues this month from different users and one last year. The yearly total and this
        // month's bar are both 2, and the detail list shows the current month's two clues in
        // creation order.
        ClueRoutes.Clue first = clue(li, "小明", NOW);
        clue(wang, "小红", NOW);
        clue(li, "小刚", LAST_YEAR);

        NewCluesActivity table = open(board(leader), R.id.rl_xzxss, NewCluesActivity.class);
        assertEquals("2", Steps.text(table, R.id.tv_totalcount));
        // One x label per month of the year.
        assertEquals(12, ((BarLineChartBase<?>) table.findViewById(R.id.mchart)).getData().getXVals().size());
        assertEquals(2f, values(table.findViewById(R.id.mchart), 0).get(NOW.getMonthValue() - 1), 0);

        NewCluesDetailsActivity detail = thisMonth(table, NewCluesDetailsActivity.class);
        ListView rows = detail.findViewById(R.id.lv);
        assertEquals("小明", Steps.text(Steps.row(rows, 0), R.id.tv_compara));
        assertEquals("李四", Steps.text(Steps.row(rows, 0), R.id.tv_creat));
        assertEquals("小红", Steps.text(Steps.row(rows, 1), R.id.tv_compara));
        rows.performItemClick(null, 0, 0);
        // Tapping the first row passes that clue's id as the "clueID" extra.
        assertEquals(String.valueOf(first.id), extra(detail, ClueInfoActivityNew.class, "clueID"));
    }

    @Test
    public void newCustomersByMonthWithTheMonthsCustomers() {
        // Together with the seeded 赵六 this makes two customers this month. Rows follow creation
        // order, and the creator column shows the owning user.
        CustomerRoutes.addCustomer(company, wang, "2", "宏达公司");

        NewCustomerActivity table = open(board(leader), R.id.rl_xzkh, NewCustomerActivity.class);
        assertEquals("2", Steps.text(table, R.id.tv_totalcount));

        NewCustomerDetailsActivity detail = thisMonth(table, NewCustomerDetailsActivity.class);
        ListView rows = detail.findViewById(R.id.lv);
        assertEquals("赵六", Steps.text(Steps.row(rows, 0), R.id.tv_compara));
        assertEquals("宏达公司", Steps.text(Steps.row(rows, 1), R.id.tv_compara));
        assertEquals("王五", Steps.text(Steps.row(rows, 1), R.id.tv_creat));
        rows.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(customer.id), extra(detail, PersonalCustromDetailActivity.class, "customer_id"));
    }

    @Test
    public void newContractsByMonthWithTheMonthsContracts() {
        // Only 李四's contract is this year, so the total is 1. Its id travels as "item_id" to the
        // contract detail screen.
        ContractRoutes.Contract signed = contract(li, "3000", "1", NOW);
        contract(wang, "2000", "2", LAST_YEAR);

        NewContractActivity table = open(board(leader), R.id.rl_xzht, NewContractActivity.class);
        assertEquals("1", Steps.text(table, R.id.tv_totalcount));

        NewContractDetailsActivity detail = thisMonth(table, NewContractDetailsActivity.class);
        ListView rows = detail.findViewById(R.id.lv);
        assertEquals("赵六", Steps.text(Steps.row(rows, 0), R.id.tv_compara));
        assertEquals("李四", Steps.text(Steps.row(rows, 0), R.id.tv_creat));
        rows.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(signed.id), extra(detail, ContractDetailNewActivity.class, "item_id"));
    }

    @Test
    public void homeVisitsByMonthWithTheMonthsVisits() {
        // Of the two follow-ups, only way "4" counts as a home visit, so the total and the detail
        // list both hold 1. The row links back to the customer by "customer_id".
        follow(li, "4", "上门谈了报价", NOW);
        follow(li, "1", "电话约了时间", NOW);

        HomeVisitsActivity table = open(board(leader), R.id.rl_smbf, HomeVisitsActivity.class);
        assertEquals("1", Steps.text(table, R.id.tv_totalcount));

        HomeVisitsDetailsActivity detail = thisMonth(table, HomeVisitsDetailsActivity.class);
        ListView rows = detail.findViewById(R.id.lv);
        assertEquals("赵六(赵六)", Steps.text(Steps.row(rows, 0), R.id.tv_name));
        assertEquals("李四", Steps.text(Steps.row(rows, 0), R.id.tv_creatname));
        assertEquals(1, Steps.count(rows));
        rows.performItemClick(null, 0, 0);
        assertEquals(String.valueOf(customer.id), extra(detail, PersonalCustromDetailActivity.class, "customer_id"));
    }

    /** Total trail, the month's follow-ups by person and way, and one person's follow-up records (up records). */
    @Test
    public void totalTrailByPersonAndWayToThePersonsRecords() {
        // The two 李四 follow-ups are put at midnight and one hour later on the same day, which
        // keeps them in this month and gives them a known order. 王五's is stamped NOW.
        follow(li, "4", "上门谈了报价", NOW.toLocalDate().atStartOfDay());
        follow(li, "1", "电话约了时间", NOW.toLocalDate().atStartOfDay().plusHours(1));
        follow(wang, "3", "微信发了资料", NOW);

        TotalTrailActivity table = open(board(leader), R.id.rl_zgjs, TotalTrailActivity.class);
        assertEquals("3", Steps.text(table, R.id.tv_totalcount));

        TotalTrailDetailsActivity detail = thisMonth(table, TotalTrailDetailsActivity.class);
        ListView people = detail.findViewById(R.id.lv);
        View first = Steps.row(people, 0);
        // 李四's row counts one phone follow-up (way 1), none by QQ or WeChat, and one home visit
        // (way 4). 王五's row has his single WeChat follow-up.
        assertEquals(Arrays.asList("李四", "1", "0", "0", "1"), Arrays.asList(Steps.text(first, R.id.tv_name),
                Steps.text(first, R.id.tv_phone), Steps.text(first, R.id.tv_qq), Steps.text(first, R.id.tv_wx),
                Steps.text(first, R.id.tv_smbf)));
        assertEquals("1", Steps.text(Steps.row(people, 1), R.id.tv_wx));

        people.performItemClick(null, 0, 0);
        UpRecordsActivity records = Steps.next(detail, UpRecordsActivity.class);
        ListView list = records.findViewById(R.id.lv);
        // Newest first: the 01:00 phone follow-up comes before the midnight visit, which shows the
        // type name 上门拜访.
        assertEquals("电话约了时间", Steps.text(Steps.row(list, 0), R.id.tv_content));
        assertEquals("上门拜访", Steps.text(Steps.row(list, 1), R.id.tv_followType));
        assertEquals(2, Steps.count(list));
    }

    // ---- Clue conversion, payment plan, sales, contract report, with their charts

    @Test
    public void cluesTakenInAgainstNewClues() {
        ClueRoutes.Clue taken = clue(li, "小明", NOW);
        clue(li, "小红", NOW);
        clue(li, "小刚", LAST_YEAR);
        // A taken clue is moved out of the clue list into the converted map, paired with the
        // customer it became. The screen counts it as converted, and this month's new-clue bar
        // still shows 2.
        ClueRoutes.clues.remove(taken.id);
        ClueRoutes.converted.put(taken, CustomerRoutes.addCustomer(company, li, "1", "小明"));

        CluesIntoActivity table = open(board(leader), R.id.ll_xszh, CluesIntoActivity.class);
        assertEquals("2", Steps.text(table, R.id.tv_newcluescount));
        assertEquals("1", Steps.text(table, R.id.tv_yzcluescount));
        assertEquals("33%", Steps.text(table, R.id.tv_percent));
        assertEquals(2f, values(table.findViewById(R.id.mchart), 0).get(NOW.getMonthValue() - 1), 0);
        assertEquals(1f, values(table.findViewById(R.id.mchart), 1).get(NOW.getMonthValue() - 1), 0);
    }

    @Test
    public void planStatisticPlannedPaidAndOutstanding() {
        // The two contracts total 8000. The 5000 status-3 contract fills tv_targetprice and the
        // remaining 3000 fills tv_compercent. Chart set 0 holds 5000 and set 1 holds 8000 for this
        // month.
        contract(leader, "5000", "3", NOW);
        contract(li, "3000", "1", NOW);

        PlanStatisticActivity plan = open(board(leader), R.id.rl_yjcj, PlanStatisticActivity.class);
        assertEquals("8000", Steps.text(plan, R.id.tv_totalprice));
        assertEquals("5000", Steps.text(plan, R.id.tv_targetprice));
        assertEquals("3000", Steps.text(plan, R.id.tv_compercent));
        BarLineChartBase<?> chart = plan.findViewById(R.id.mchart);
        assertEquals(5000f, values(chart, 0).get(NOW.getMonthValue() - 1), 0);
        assertEquals(8000f, values(chart, 1).get(NOW.getMonthValue() - 1), 0);
    }

    @Test
    public void salesStatementAgainstTheTargets() {
        contract(li, "3000", "1", NOW);
        // The month key is the first 7 characters of the ISO text, "yyyy-MM". With 3000 sold
        // against a 6000 target, completion is 3000 / 6000 = 50%.
        ReportRoutes.setTarget(li, NOW.toString().substring(0, 7), 6000);

        SalesStatementActivity sales = open(board(leader), R.id.ll_sell_complate, SalesStatementActivity.class);
        assertEquals("3000", Steps.text(sales, R.id.tv_totalprice));
        assertEquals("6000", Steps.text(sales, R.id.tv_targetprice));
        assertEquals("50%", Steps.text(sales, R.id.tv_compercent));
        assertEquals(3000f, values(sales.findViewById(R.id.mchart), 0).get(NOW.getMonthValue() - 1), 0);
        assertEquals(6000f, values(sales.findViewById(R.id.mchart), 1).get(NOW.getMonthValue() - 1), 0);
    }

    @Test
    public void contractReportCountsAndAmounts() {
        contract(leader, "5000", "3", NOW);
        // A fractional price checks that amounts are summed and shown unrounded: 5000 + 3000.5 =
        // 8000.5.
        contract(li, "3000.5", "1", NOW);

        ContractReportActivity report = open(board(leader), R.id.rl_htzje, ContractReportActivity.class);
        assertEquals("8000.5", Steps.text(report, R.id.tv_totalprice));
        assertEquals("2", Steps.text(report, R.id.tv_count));
        assertEquals(8000.5f, values(report.findViewById(R.id.mchart), 0).get(NOW.getMonthValue() - 1), 0);
    }

    // ---- the rules the figures rest on

    /** A void contract and one refused in approval are no sales, yet they were new contracts. */
    @Test
    public void voidAndRefusedContractsAreNoSales() {
        // Of three new contracts, the status-4 one and the one with examineStatus "2" are
        // excluded. That leaves 1 sale worth 0.3万, while the new-contract count stays 3.
        contract(li, "3000", "1", NOW);
        contract(li, "4000", "4", NOW);
        contract(li, "6000", "1", NOW).examineStatus = "2";

        DataInfoAvtivity board = board(leader);
        assertEquals("1", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0.3万", Steps.text(board, R.id.tv_complate));
        assertEquals("3", Steps.text(board, R.id.tv_xzht_count));
    }

    /** A member who leads no one sees their own figures and their department's, not the leader's. */
    @Test
    public void memberSeesTheirDepartmentNotTheLeaders() {
        // Logged in as 李四, the leader's 5000 is out of scope. Only 王五's 2000 in the same
        // department counts, giving 1 contract and 0.2万.
        contract(leader, "5000", "3", NOW);
        contract(wang, "2000", "1", NOW);

        DataInfoAvtivity board = board(li);
        assertEquals("1", Steps.text(board, R.id.tv_htzds_count));
        assertEquals("0.2万", Steps.text(board, R.id.tv_htzje_count));
    }

    /** This week is counted by day: seven rows, today's with today's clues; a day with none shows no data. */
    @Test
    public void weekIsCountedByDay() {
        clue(li, "小明", NOW);

        // Picking filter row 4 (本周) turns the yearly table into seven day rows.
        NewCluesActivity table = open(board(leader), R.id.rl_xzxss, NewCluesActivity.class);
        pickTime(table, R.id.rl_by, 4);
        assertEquals("本周", Steps.text(table, R.id.tv_by));
        assertEquals(7, Steps.count(table.findViewById(R.id.lv)));
        // The ISO day of week runs from Monday = 1 to Sunday = 7. Today's data row is therefore
        // today - 1, and its list position is today because of the header.
        int today = LocalDate.now().getDayOfWeek().getValue();
        assertEquals(LocalDate.now().getMonthValue() + "月" + LocalDate.now().getDayOfMonth() + "日",
                Steps.text(Steps.row(table.findViewById(R.id.lv), today - 1), R.id.tv_month));

        ((ListView) table.findViewById(R.id.lv)).performItemClick(null, today, 0);
        // Rows of the week table also open the clue details, filtered to that single day.
        NewCluesDetailsActivity detail = Steps.next(table, NewCluesDetailsActivity.class);
        loaded();
        assertEquals("小明", Steps.text(Steps.row(detail.findViewById(R.id.lv), 0), R.id.tv_compara));

        ((ListView) table.findViewById(R.id.lv)).performItemClick(null, today == 7 ? 1 : 7, 0);
        // Position 7 is Sunday, or position 1 (Monday) when today is Sunday. Either way it is a
        // day without clues, so the no-data panel shows and the title row is hidden.
        NewCluesDetailsActivity empty = Steps.next(table, NewCluesDetailsActivity.class);
        loaded();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_noData).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_title).getVisibility());
    }
}
