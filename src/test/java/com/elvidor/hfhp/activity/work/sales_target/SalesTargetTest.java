/*
 * Drives the monthly sales-target screens under Robolectric against the backend routes in Store
 * and ReportRoutes. A company leader opens the targets from the work grid, sets one member's
 * target through the setting and amount screens, sees it on the main list, and then edits it. A
 * plain member can only view this month and earlier ones. Each test seeds users and a company
 * before it runs. Saved targets are checked by reading ReportRoutes.targets, whose stored objects
 * the later edit changes in place.
 */
package com.elvidor.hfhp.activity.work.sales_target;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.time.YearMonth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.ReportRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SalesTargetTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User zhang;
    private Store.User li;

    /** 张三 runs the company; 李四 works in it. */
    @Before
    public void company() {
        zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        li = Store.addUser("13800000002", "secret", "李四");
        li.companyId = company.id;
    }

    /** The work grid's 销售目标, kept as a controller so that it can come back to the front. */
    private static ActivityController<SalesTargetMainActivity> targets(Store.User user) {
        // Returns the controller rather than the activity, so a test can pause and resume the main
        // screen to make it reload after a child screen finishes.
        return Steps.start(Steps.module(Login.as(user), "销售目标"), SalesTargetMainActivity.class);
    }

    @Test
    public void theLeaderSetsAMembersTargetOfTheMonthAndChangesIt() {
        // A second member gives the setting list more than one row, so row 1 can be filled while
        // row 0 stays empty.
        Store.User wang = Store.addUser("13800000003", "secret", "王五");
        wang.companyId = li.companyId;
        ActivityController<SalesTargetMainActivity> main = targets(zhang);
        // Remembered so that every saved target can be checked against the month the main screen
        // shows.
        String month = Steps.text(main.get(), R.id.tv_date);
        main.get().findViewById(R.id.titlebar_right_ll).performClick();
        SalesTargetSettingActivity setting = Steps.next(main.get(), SalesTargetSettingActivity.class);
        ListView members = setting.findViewById(R.id.lv);
        assertEquals("李四", Steps.text(Steps.row(members, 1), R.id.tv_name));
        // Nothing set yet: the save is refused and the rows stay as they were.
        setting.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请设置销售目标金额", BackendRule.waitForToast());
        Steps.row(members, 1).performClick();
        SalesTargertAmountActivity amount = Steps.next(setting, SalesTargertAmountActivity.class);
        amount.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入目标金额", BackendRule.waitForToast());
        Steps.type(amount, R.id.et_amount, "5000");
        amount.findViewById(R.id.titlebar_right_Txt).performClick();
        // Hands the amount screen's result back to the setting screen, which then shows it as the
        // running total.
        Steps.returnResult(setting, amount);
        assertEquals("5000元", Steps.text(setting, R.id.tv_allNum_02));
        setting.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(setting::isFinishing);
        // The screen counts the first member's empty target as 0 and sends it so.
        assertEquals(2, ReportRoutes.targets.size());
        ReportRoutes.Target target = null;
        for (ReportRoutes.Target t : ReportRoutes.targets.values()) {
            assertEquals(month, t.month);
            assertEquals(t.userId == li.id ? 5000 : 0, t.money);
            // Keeps the member's stored target so that the edit below can be checked on the same
            // object.
            target = t.userId == li.id ? t : target;
        }

        // Pausing and resuming makes the main list load again from the backend, now with the new
        // target.
        main.pause().resume();
        ListView list = main.get().findViewById(R.id.lv);
        assertEquals("5000元", Steps.text(Steps.row(list, 1), R.id.tv_num));
        // The total is 5000 + 0 from the two saved targets.
        assertEquals("5000元", Steps.text(main.get(), R.id.tv_allNum));
        Steps.row(list, 1).performClick();
        EditSalesTargertActivity edit = Steps.next(main.get(), EditSalesTargertActivity.class);
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入目标金额", BackendRule.waitForToast());
        Steps.type(edit, R.id.et_amount, "8000");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // The edit changes the stored target in place rather than adding another.
        assertEquals(8000, target.money);
        main.pause().resume();
        // After the reload the total is 0 + 8000.
        Steps.waitForText(main.get(), R.id.tv_allNum, "8000元");
    }

    @Test
    public void aMemberSeesTheMonthsTargetsButSetsNone() {
        String month = YearMonth.now().toString();
        // One target falls in this month and one in the previous month, so the month switch below
        // has a different total to show.
        ReportRoutes.setTarget(li, month, 3000);
        ReportRoutes.setTarget(li, YearMonth.now().minusMonths(1).toString(), 1000);
        SalesTargetMainActivity main = targets(li).get();
        // For a member, the title bar hides the button that opens the setting screen.
        BackendRule.waitUntil(() -> main.findViewById(R.id.titlebar_right_ll).getVisibility() == View.GONE);
        ListView list = main.findViewById(R.id.lv);
        assertEquals("3000元", Steps.text(Steps.row(list, 0), R.id.tv_num));
        // Steps back one month; the total and the date label then follow the previous month's
        // target.
        main.findViewById(R.id.ll_left).performClick();
        Steps.waitForText(main, R.id.tv_allNum, "1000元");
        assertEquals(YearMonth.now().minusMonths(1).toString(), Steps.text(main, R.id.tv_date));
    }
}
