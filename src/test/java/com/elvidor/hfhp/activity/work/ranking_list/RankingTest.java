/*
 * Robolectric test of the ranking screen against the in-process backend. It seeds a company with
 * one department, two colleagues, a customer and three contracts, logs in as 李四, opens 排行榜 from
 * the work grid, and reads each fragment's rows as "name amount" strings. The company fragment
 * lists all three members and the department fragment lists only 销售部. The contract dated a month
 * earlier counts as ￥0 this month and comes first after the fragment's ll_left is tapped.
 */
package com.elvidor.hfhp.activity.work.ranking_list;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.ContractRoutes;
import backend.CustomerRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Stores a signed contract (status "1") whose due_time is the ISO date, such as 2024-03-05,
     * with customer and owner ids as strings.
     */
    private static void contract(Store.User owner, CustomerRoutes.Customer customer, String price, LocalDate signed) {
        ContractRoutes.addContract(owner, Map.of("custorm_id", String.valueOf(customer.id), "price", price,
                "due_time", signed.toString(), "status", "1", "own_id", String.valueOf(owner.id)));
    }

    /** The list of the ranking screen's fragment of this type, once it is shown. */
    private static ListView list(RankingListMainActivity screen, Class<? extends Fragment> type) {
        // Steps.fragmentView yields the fragment's view once it is shown, and the rows come from
        // its lv list.
        return Steps.fragmentView(screen, type).findViewById(R.id.lv);
    }

    /**
     * Joins each row's name and amount with a space. For example, 李四 with ￥5000 becomes "李四
     * ￥5000", so the order of the returned list is the ranking order.
     */
    private static List<String> ranks(ListView list) {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < Steps.count(list); i++) {
            View row = Steps.row(list, i);
            found.add(Steps.text(row, R.id.item_tvName) + " " + Steps.text(row, R.id.item_tvNum));
        }
        return found;
    }

    /** 李四 and 王五 are in 销售部, 张三 (who runs the company) in none; contracts rank them by the month's amounts. */
    @Test
    public void membersAreRankedByTheMonthsAmountsInTheCompanyAndTheDepartment() {
        Store.User zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        Store.User li = Steps.colleague("13800000002", "李四", company, sales);
        Store.User wang = Steps.colleague("13800000003", "王五", company, sales);
        CustomerRoutes.Customer customer = CustomerRoutes.addCustomer(company, zhang, "1", "赵六");
        LocalDate today = LocalDate.now();
        contract(li, customer, "5000", today);
        contract(zhang, customer, "3000", today);
        // Dated a month back, so in the current month 王五's total is ￥0.
        contract(wang, customer, "2000", today.minusMonths(1));

        SelectWorkModularActivity grid = Steps.module(Login.as(li), "排行榜");
        RankingListMainActivity screen = Steps.next(grid, RankingListMainActivity.class);
        ListView whole = list(screen, Fragment_CompRankingList.class);
        Steps.waitForRows(whole, 3);
        // 张三 runs the company but belongs to no department, so he is ranked in the whole company
        // only.
        assertEquals(List.of("李四 ￥5000", "张三 ￥3000", "王五 ￥0"), ranks(whole));
        ListView department = list(screen, Fragment_DeptRankingList.class);
        Steps.waitForRows(department, 2);
        // The department ranking holds only 销售部's two members.
        assertEquals(List.of("李四 ￥5000", "王五 ￥0"), ranks(department));

        ((View) whole.getParent()).findViewById(R.id.ll_left).performClick();
        // After ll_left in the company fragment is tapped, 王五's ￥2000 from the earlier month ranks
        // first.
        BackendRule.waitUntil(() -> ranks(whole).get(0).equals("王五 ￥2000"));
    }
}
