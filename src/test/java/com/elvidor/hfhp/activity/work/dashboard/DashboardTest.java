/*
 * Drives the dashboard screens under Robolectric against a backend seeded afresh for each test,
 * and checks the figures they show. Setup gives two users of one company monthly targets and
 * contracts, and gives 张三 a clue and a customer. dashboard() logs a user in and opens 仪表盘. The
 * helpers wait for the screen's texts to match, pick a view from the title popup or tap a period
 * cell. One test reads a user's own tab; the other reads the company tab, the staff list and the
 * member and department screens the list leads to.
 */
package com.elvidor.hfhp.activity.work.dashboard;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ClueRoutes;
import backend.ContractRoutes;
import backend.CustomerRoutes;
import backend.ReportRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User zhang;
    private Store.User li;
    private CustomerRoutes.Customer customer;

    /**
     * 张三 runs the company, 李四 is in its 销售部. This month: 张三's target 8000, a paid contract
     * of 3000 and a void one, a clue and a customer; 李四's target 6000 and a contract of 5000.
     * A year ago: a contract of 张三's of 9000.
     */
    @Before
    public void figures() {
        zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        li = Store.addUser("13800000002", "secret", "李四");
        // 李四 joins 张三's company by hand and gets its one department. 张三 is left without a
        // department, so the department dashboard later shows only 李四's figures.
        li.companyId = company.id;
        li.departmentId = Store.addDepartment(company, "销售部", 0).id;
        customer = CustomerRoutes.addCustomer(company, zhang, "1", "赵六");
        ClueRoutes.addClue(zhang, false, "钱七", "13900000007");
        // Targets are keyed by the current month in YearMonth's yyyy-MM form.
        String month = YearMonth.now().toString();
        ReportRoutes.setTarget(zhang, month, 8000);
        ReportRoutes.setTarget(li, month, 6000);
        LocalDate today = LocalDate.now();
        contract(zhang, "3000", today, "3");
        contract(zhang, "2000", today, "4");
        contract(li, "5000", today, "1");
        // This contract is dated a year back, so it falls outside the current month and year. 张三's
        // reached amount therefore stays 3000 in both the month view and the year view.
        contract(zhang, "9000", today.minusYears(1), "3");
    }

    /**
     * Adds a contract on the seeded customer with the given owner, price, signing date and status;
     * the map keys are spelled as they stand, custorm_id included.
     */
    private void contract(Store.User owner, String price, LocalDate signed, String status) {
        ContractRoutes.addContract(owner, Map.of("custorm_id", String.valueOf(customer.id), "price", price,
                "due_time", signed.toString(), "status", status, "own_id", String.valueOf(owner.id)));
    }

    private static DashboardActivity dashboard(Store.User user) {
        return Steps.next(Steps.module(Login.as(user), "仪表盘"), DashboardActivity.class);
    }

    /** The dashboard's figures: target, amount reached and the funnel (clues, customers, contracts, paid). */
    private static void waitForFigures(View screen, String target, String reached, String... funnel) {
        // The four funnel values are compared with views 01, 02, 04 and 05, in that order, and 03
        // is not read. The wait ends only when all six texts match at once.
        BackendRule.waitUntil(() -> target.equals(Steps.text(screen, R.id.tv_targertMoney))
                && reached.equals(Steps.text(screen, R.id.tv_trueMoney))
                && funnel[0].equals(Steps.text(screen, R.id.tv_saleFunnel_01))
                && funnel[1].equals(Steps.text(screen, R.id.tv_saleFunnel_02))
                && funnel[2].equals(Steps.text(screen, R.id.tv_saleFunnel_04))
                && funnel[3].equals(Steps.text(screen, R.id.tv_saleFunnel_05)));
    }

    /** The fragment's view, once the dashboard shows it. */
    private static View shown(Fragment fragment) {
        BackendRule.waitUntil(() -> fragment.getView() != null);
        return fragment.getView();
    }

    /**
     * Opens the title bar's popup and taps the entry with the given id. The ids are used as they
     * stand: the tests show tv_wait_sign picks the company view and tv_dont_agree the staff list.
     */
    private static void chooseView(DashboardActivity dashboard, int entry) {
        dashboard.findViewById(R.id.titlebar_ll).performClick();
        Steps.popup().findViewById(entry).performClick();
    }

    /** Taps the period cell (本月, 本季度, 本年 ...) of the screen's period row. */
    private static void period(View screen, String name) {
        // Each cell is built afresh through the adapter with no recycled view, and the first cell
        // whose item_tvDate equals name is clicked. A name that no cell shows fails the test with
        // AssertionError.
        GridView cells = screen.findViewById(R.id.gridView);
        for (int i = 0; i < cells.getAdapter().getCount(); i++) {
            View cell = cells.getAdapter().getView(i, null, cells);
            if (name.equals(Steps.text(cell, R.id.item_tvDate))) {
                cell.performClick();
                return;
            }
        }
        throw new AssertionError("no period " + name);
    }

    @Test
    public void myDashboardShowsTheMonthsTargetReachedAndFunnel() {
        DashboardActivity dashboard = dashboard(zhang);
        View mine = shown(dashboard.mTab01);
        // 张三's month figures are target 8000 and reached 3000; his 2000 contract and last year's
        // 9000 are not counted. The funnel shows one each of clue, customer, contract and paid.
        waitForFigures(mine, "8000", "3000", "1", "1", "1", "1");
        BackendRule.assertSentPrivately("/apis/crm/statistics/statistics-info");
        ListView months = mine.findViewById(R.id.lv);
        Steps.waitForRows(months, 1);
        // The month list's first row is labelled with the month number, for example 3月 in March,
        // and shows the 3000 reached.
        assertEquals(YearMonth.now().getMonthValue() + "月", Steps.text(Steps.row(months, 0), R.id.item_tvDate));
        assertEquals("￥3000", Steps.text(Steps.row(months, 0), R.id.item_tvMoney));

        // Choosing 本年 grows the list to 12 rows, while the head figures stay those of the month.
        period(mine, "本年");
        Steps.waitForRows(months, 12);
        waitForFigures(mine, "8000", "3000", "1", "1", "1", "1");
    }

    @Test
    public void theLeaderSeesTheCompanyAndEachMembersDashboard() {
        DashboardActivity dashboard = dashboard(zhang);
        chooseView(dashboard, R.id.tv_wait_sign);
        assertEquals("全公司", Steps.text(dashboard, R.id.titlebar_title));
        // The company target is 8000 + 6000 = 14000 and reached is 3000 + 5000 = 8000. Two
        // contracts are counted, one of them paid.
        waitForFigures(shown(dashboard.mTab02), "14000", "8000", "1", "1", "2", "1");

        chooseView(dashboard, R.id.tv_dont_agree);
        ListView staff = shown(dashboard.mTab04).findViewById(R.id.lv);
        Steps.waitForRows(staff, 2);
        View row = Steps.row(staff, 0);
        assertEquals("销售部", Steps.text(row, R.id.item_tv_dept));
        assertEquals("李四", Steps.text(row, R.id.item_tv_name));
        assertEquals("完成金额￥5000", Steps.text(row, R.id.item_tv_money));
        // 张三's contract of a year ago counts not: the list counts this month, as his own dashboard does
        assertEquals("完成金额￥3000", Steps.text(Steps.row(staff, 1), R.id.item_tv_money));

        row.findViewById(R.id.item_ll).performClick();
        StfDashboardActivity member = Steps.next(dashboard, StfDashboardActivity.class);
        assertEquals("李四", Steps.text(member, R.id.titlebar_title));
        // 李四 alone: target 6000 and reached 5000. The clue and customer are 张三's, so 李四 has none,
        // and his one contract is not counted as paid.
        waitForFigures(member.getWindow().getDecorView(), "6000", "5000", "0", "0", "1", "0");
        row.findViewById(R.id.item_tv_lookDept).performClick();
        Activity department = Steps.next(dashboard, DeptDashboardActivity.class);
        // The department is 销售部, whose only member is 李四, so its figures equal his.
        waitForFigures(department.getWindow().getDecorView(), "6000", "5000", "0", "0", "1", "0");
        BackendRule.assertSentPrivately("/apis/crm/statistics/statistics-info");
    }
}
