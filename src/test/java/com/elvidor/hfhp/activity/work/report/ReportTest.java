/*
 * Robolectric tests of the work report screens against the in-process backend. Before each test a
 * company is built with a leader in no department and two colleagues in different departments.
 * Tests write day, week and month reports through the form screens or seed them with
 * ReportRoutes.addReport, then check what the backend stored and what the screens show. The
 * leader's received list, its unread and department filters, the colleague search, and the newer
 * report screen are all covered. Helpers open 工作汇报, pick an entry from the 写汇报 menu, submit a form
 * through its title bar, and open a report from a list row.
 */
package com.elvidor.hfhp.activity.work.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ReportRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * JUnit only applies a rule held in a public field.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User zhang;
    private Store.User li;
    private Store.User wang;
    /**
     * Kept so tests can refer to 技术部, the department 王五 belongs to.
     */
    private Store.Department tech;

    /** 张三 runs the company (its leader, in no department); 李四 is in 销售部, 王五 in 技术部. */
    @Before
    public void company() {
        // 张三 is created first because the company is created with him as its owner. 李四 and 王五 are
        // then added through Steps.colleague.
        zhang = Store.addUser("13800000001", "secret", "张三");
        Store.Company company = Store.addCompany("华房", zhang);
        li = Steps.colleague("13800000002", "李四", company, Store.addDepartment(company, "销售部", 0));
        tech = Store.addDepartment(company, "技术部", 0);
        wang = Steps.colleague("13800000003", "王五", company, tech);
    }

    /** The work grid's 工作汇报. */
    private static ReportActivity reports(MainActivity main) {
        // Opens the module named 工作汇报 on the work grid and expects ReportActivity to start.
        return Steps.next(Steps.module(main, "工作汇报"), ReportActivity.class);
    }

    /** Opens the 写汇报 menu and chooses entry (日报, 周报, 月报). */
    private static <T extends Activity> T write(ReportActivity reports, int entry, Class<T> type) {
        reports.findViewById(R.id.titlebar_right_ll).performClick();
        // entry is the id of the popup's row: R.id.tv_day, R.id.tv_week or R.id.tv_month.
        Steps.popup().findViewById(entry).performClick();
        return Steps.next(reports, type);
    }

    private static void submit(Activity form) {
        // Every report form here sends through the same title bar button.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
    }

    /** Taps the report in row position of the list and returns the report's info screen. */
    private static ReportInfoActivity open(Activity screen, AbsListView list, int position, int rowId) {
        // rowId differs by screen: the report list rows use rl_report, and a colleague's list uses
        // ll.
        Steps.row(list, position).findViewById(rowId).performClick();
        return Steps.next(screen, ReportInfoActivity.class);
    }

    @Test
    public void aDayReportIsWrittenFromTheWorkGridAndEdited() {
        ReportActivity reports = reports(Login.as(li));
        AddDayReportActivity day = write(reports, R.id.tv_day, AddDayReportActivity.class);
        // The form opens with a date already shown, and the stored dates are derived from it.
        LocalDate shown = LocalDate.parse(Steps.text(day, R.id.tv_date));
        submit(day);
        // An empty form fails its own check before anything is stored.
        assertEquals("请输入今天工作总结", BackendRule.waitForToast());
        Steps.type(day, R.id.et_01, "拜访三家客户");
        Steps.type(day, R.id.et_02, "整理报价单");
        submit(day);
        assertEquals("操作成功", BackendRule.waitForToast());
        ReportRoutes.Report report = Steps.only(ReportRoutes.reports);
        assertEquals("1", report.type);
        assertEquals(shown.toString(), report.beginDate);
        // A day report runs from the shown day to the next day. For example, a shown 2024-03-05 is
        // stored as 2024-03-05 to 2024-03-06.
        assertEquals(shown.plusDays(1).toString(), report.endDate);
        // The second field, et_02, is stored as the report's plain text.
        assertEquals("整理报价单", report.plain);

        Steps.returnResult(reports, day);
        // fragment01's list shows the report just written, in row 0.
        ReportInfoActivity info = open(reports, reports.fragment01.listview, 0, R.id.rl_report);
        Steps.waitForText(info, R.id.tv_summary, "拜访三家客户");
        BackendRule.assertSentPrivately("/apis/work-report/my-work-report-list02");
        assertEquals("日报详情", Steps.text(info, R.id.titlebar_title));
        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdataDayReportActivity edit = Steps.next(info, UpdataDayReportActivity.class);
        Steps.waitForText(edit, R.id.et_01, "拜访三家客户");
        Steps.type(edit, R.id.et_01, "拜访五家客户");
        submit(edit);
        assertEquals("操作成功", BackendRule.waitForToast());
        // The edit changed the stored report rather than adding another one.
        assertEquals("拜访五家客户", report.summary);
        Steps.returnResult(info, edit);
        Steps.waitForText(info, R.id.tv_summary, "拜访五家客户");
    }

    @Test
    public void aWeekReportNeedsItsDatesAndIsDeleted() {
        ReportActivity reports = reports(Login.as(li));
        AddWeekReportActivity week = write(reports, R.id.tv_week, AddWeekReportActivity.class);
        submit(week);
        // The dates are checked before the summary, so the first submit complains about the start
        // date.
        assertEquals("请选择开始日期", BackendRule.waitForToast());
        Steps.pickDate(week, R.id.ll_sdate, "2024-03-04");
        Steps.pickDate(week, R.id.ll_edate, "2024-03-08");
        submit(week);
        assertEquals("请输入本周工作总结", BackendRule.waitForToast());
        Steps.type(week, R.id.et_01, "签下两份合同");
        submit(week);
        assertEquals("操作成功", BackendRule.waitForToast());
        ReportRoutes.Report report = Steps.only(ReportRoutes.reports);
        assertEquals("2", report.type);
        assertEquals("2024-03-04", report.beginDate);
        // The week report keeps the two picked dates exactly as stored type "2".
        assertEquals("2024-03-08", report.endDate);

        Steps.returnResult(reports, week);
        ReportInfoActivity info = open(reports, reports.fragment01.listview, 0, R.id.rl_report);
        Steps.waitForText(info, R.id.tv_date, "2024-03-04 ~ 2024-03-08");
        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdataWeekReportActivity edit = Steps.next(info, UpdataWeekReportActivity.class);
        Steps.waitForText(edit, R.id.et_01, "签下两份合同");
        edit.findViewById(R.id.btn_del).performClick();
        // Confirms the delete dialog. The report is then removed from the backend.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        assertTrue(ReportRoutes.reports.isEmpty());
        Steps.returnResult(info, edit);
        // Returning the deleted report's result closes its info screen as well.
        assertTrue(info.isFinishing());
    }

    @Test
    public void aMonthReportIsForTheMonthShown() {
        ReportActivity reports = reports(Login.as(li));
        AddMonthReportActivity month = write(reports, R.id.tv_month, AddMonthReportActivity.class);
        YearMonth shown = YearMonth.parse(Steps.text(month, R.id.tv_date));
        submit(month);
        assertEquals("请输入本月工作总结", BackendRule.waitForToast());
        Steps.type(month, R.id.et_01, "完成季度目标的一半");
        submit(month);
        assertEquals("操作成功", BackendRule.waitForToast());
        ReportRoutes.Report report = Steps.only(ReportRoutes.reports);
        assertEquals("3", report.type);
        assertEquals(shown.atDay(1).toString(), report.beginDate);
        // A month report spans from the first day of the shown month to the first day of the next.
        // For example, 2024-03 is stored as 2024-03-01 to 2024-04-01.
        assertEquals(shown.plusMonths(1).atDay(1).toString(), report.endDate);
    }

    @Test
    public void theLeaderReadsAndCommentsOnReportsHeReceived() {
        ReportRoutes.addReport(li, "1", "2024-03-01", "2024-03-02", "拜访三家客户");
        ReportRoutes.Report theirs = ReportRoutes.addReport(wang, "2", "2024-03-04", "2024-03-08", "上线新版本");
        // 张三's own report is not among those he received, so his received list has two rows.
        ReportRoutes.addReport(zhang, "1", "2024-03-01", "2024-03-02", "开会");
        MainActivity main = Login.as(zhang);
        ReportActivity reports = reports(main);
        ListView received = reports.fragment02.listview;
        Steps.waitForRows(received, 2);
        assertEquals("王五", Steps.text(Steps.row(received, 0), R.id.tv_name));
        assertEquals("(技术部)", Steps.text(Steps.row(received, 0), R.id.tv_depart));
        assertEquals("本周工作总结", Steps.text(Steps.row(received, 0), R.id.tv_report_type));

        ReportInfoActivity info = open(reports, received, 0, R.id.rl_report);
        Steps.waitForText(info, R.id.tv_summary, "上线新版本");
        // The leader cannot edit someone else's report: the edit action is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.titlebar_right_Txt).getVisibility());
        info.findViewById(R.id.btn_comment).performClick();
        // An empty comment is refused on the screen itself.
        assertEquals("请输入评论内容", BackendRule.waitForToast());
        Steps.type(info, R.id.et_comment, "辛苦了");
        info.findViewById(R.id.btn_comment).performClick();
        assertEquals("操作成功", BackendRule.waitForToast());
        assertEquals("辛苦了", theirs.comments.get(0).content);

        reports.fragment02.getView().findViewById(R.id.tv_no_read).performClick();
        // The unread filter leaves only 李四's report, which was not opened.
        Steps.waitForRows(received, 1);
        assertEquals("李四", Steps.text(Steps.row(received, 0), R.id.tv_name));
    }

    @Test
    public void theLeaderFiltersReceivedReportsByDepartment() {
        ReportRoutes.addReport(li, "1", "2024-03-01", "2024-03-02", "拜访三家客户");
        ReportRoutes.addReport(wang, "1", "2024-03-01", "2024-03-02", "修复登录问题");
        MainActivity main = Login.as(zhang);
        ReportActivity reports = reports(main);
        ListView received = reports.fragment02.listview;
        Steps.waitForRows(received, 2);

        View filters = reports.fragment02.getView();
        filters.findViewById(R.id.ll_gaoji).performClick();
        filters.findViewById(R.id.tv_choose_depart).performClick();
        DepartOfSonListActivity departments = Steps.next(reports, DepartOfSonListActivity.class);
        ListView rows = departments.findViewById(R.id.lv);
        // Row 1 of the department picker is 技术部.
        assertEquals("技术部", Steps.text(Steps.row(rows, 1), R.id.item_tv));
        Steps.row(rows, 1).findViewById(R.id.item_ll).performClick();
        Steps.returnResult(reports, departments);
        // The picked department is shown in the filter but applies only after ll_confirm is
        // tapped.
        assertEquals("技术部", Steps.text(filters, R.id.tv_choose_depart));
        filters.findViewById(R.id.ll_confirm).performClick();
        Steps.waitForRows(received, 1);
        assertEquals("王五", Steps.text(Steps.row(received, 0), R.id.tv_name));
    }

    /** Pulling down the received list before any report came in loads it again. */
    @Test
    public void theLeaderPullsDownHisEmptyReceivedList() {
        ReportActivity reports = reports(Login.as(zhang));
        ListView received = reports.fragment02.listview;
        // With nothing received, the list is hidden. The report is added only after that, so it
        // can appear only through the refresh.
        BackendRule.waitUntil(() -> received.getVisibility() == View.GONE);
        ReportRoutes.addReport(li, "1", "2024-03-01", "2024-03-02", "拜访三家客户");
        reports.fragment02.onRefresh();
        // Advances the main looper by 500 ms so that delayed work posted by the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Steps.waitForRows(received, 1);
    }

    @Test
    public void aColleaguesReportsAreFoundByNameAndOnlyTheWriterEditsThem() {
        ReportRoutes.Report report = ReportRoutes.addReport(li, "1", "2024-03-01", "2024-03-02", "拜访三家客户");
        ReportRoutes.addReport(wang, "1", "2024-03-01", "2024-03-02", "修复登录问题");
        ReportActivity reports = reports(Login.as(zhang));
        reports.findViewById(R.id.titlebar_right_ll_search).performClick();
        SearchUserReportActivity search = Steps.next(reports, SearchUserReportActivity.class);
        ListView people = search.findViewById(R.id.lv);
        // The people search lists all three members of the company.
        Steps.waitForRows(people, 3);
        Steps.type(search, R.id.et, "李");
        // Typing 李 narrows the list to 李四 alone.
        assertEquals(1, Steps.count(people));
        Steps.row(people, 0).findViewById(R.id.item_ll).performClick();
        UserSubmitReportActivtiy theirs = Steps.next(search, UserSubmitReportActivtiy.class);
        assertEquals("李四", Steps.text(theirs, R.id.titlebar_title));
        ListView list = theirs.findViewById(R.id.lv);
        Steps.waitForRows(list, 1);
        // A report of type "1" is labelled [日报].
        assertEquals("[日报]", Steps.text(Steps.row(list, 0), R.id.item_tv_type));
        BackendRule.assertSentPrivately("/apis/work-report/my-work-report-list02");

        ReportInfoActivity info = open(theirs, list, 0, R.id.ll);
        Steps.waitForText(info, R.id.tv_summary, "拜访三家客户");
        info.findViewById(R.id.titlebar_right_Txt).performClick();
        UpdataDayReportActivity edit = Steps.next(info, UpdataDayReportActivity.class);
        Steps.waitForText(edit, R.id.et_01, "拜访三家客户");
        Steps.type(edit, R.id.et_01, "改了别人的汇报");
        submit(edit);
        // The leader can open the edit form, but the server refuses changes to another writer's
        // report and leaves its summary as it was.
        assertEquals("只能编辑自己的汇报", BackendRule.waitForToast());
        assertEquals("拜访三家客户", report.summary);
    }

    /** The newer screen's 写汇报: a week report keeps the week shown, a day report ends the next day. */
    @Test
    public void theNewerAddScreenSendsTheDatesItShows() {
        Login.as(li);
        MainWorkreportActivity screen = Robolectric.buildActivity(MainWorkreportActivity.class).setup().get();
        screen.findViewById(R.id.tv_add_report).performClick();
        AddReportActivity add = Steps.next(screen, AddReportActivity.class);
        // Waits until the form shows its tv_apply_obj text before it is filled in and sent.
        BackendRule.waitUntil(() -> !Steps.text(add, R.id.tv_apply_obj).isEmpty());
        add.findViewById(R.id.tv_add_weekreport).performClick();
        Steps.type(add, R.id.et_01, "签下两份合同");
        submit(add);
        assertEquals("操作成功", BackendRule.waitForToast());
        ReportRoutes.Report week = Steps.only(ReportRoutes.reports);
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        assertEquals(monday.toString(), week.beginDate);
        // A week report runs from this ISO week's Monday to its Sunday. For example, Monday
        // 2024-03-04 gives 2024-03-04 to 2024-03-10.
        assertEquals(monday.plusDays(6).toString(), week.endDate);

        Steps.returnResult(screen, add);
        screen.findViewById(R.id.tv_add_report).performClick();
        AddReportActivity day = Steps.next(screen, AddReportActivity.class);
        BackendRule.waitUntil(() -> !Steps.text(day, R.id.tv_apply_obj).isEmpty());
        LocalDate shown = LocalDate.parse(Steps.text(day, R.id.tv_daty_date));
        Steps.type(day, R.id.et_01, "拜访三家客户");
        submit(day);
        assertEquals("操作成功", BackendRule.waitForToast());
        // The week report is still stored, so the day report is found by its type "1".
        ReportRoutes.Report report = ReportRoutes.reports.values().stream().filter(r -> "1".equals(r.type)).findFirst().get();
        assertEquals(shown.toString(), report.beginDate);
        // As in the older form, the day report ends the day after the shown date.
        assertEquals(shown.plusDays(1).toString(), report.endDate);
    }

    /** Nothing in the app opens the newer report screen: it is built as the app would start it. */
    @Test
    public void theNewerReportScreenMarksAllReadAndFiltersByType() {
        ReportRoutes.Report report = ReportRoutes.addReport(li, "1", "2024-03-01", "2024-03-02", "拜访三家客户");
        Login.as(zhang);
        MainWorkreportActivity screen = Robolectric.buildActivity(MainWorkreportActivity.class).setup().get();
        ListView received = screen.fragment01.listview;
        Steps.waitForRows(received, 1);
        // Before anything is marked read, the received report shows its unread mark.
        assertEquals(View.VISIBLE, Steps.row(received, 0).findViewById(R.id.img_notread).getVisibility());

        screen.findViewById(R.id.titlebar_right_ll).performClick();
        Steps.popup()
                .findViewById(R.id.ly_allread).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // Marking all read records 张三 among the report's readers, and the mark then disappears.
        BackendRule.waitUntil(() -> report.readers.contains(zhang.id));
        BackendRule.waitUntil(() -> Steps.row(received, 0).findViewById(R.id.img_notread).getVisibility() == View.GONE);
        screen.fragment01.getView().findViewById(R.id.tv_no_read).performClick();
        // The first tap on tv_no_read shows only unread reports, and none remain. The second tap
        // turns the filter off again.
        Steps.waitForRows(received, 0);
        screen.fragment01.getView().findViewById(R.id.tv_no_read).performClick();
        Steps.waitForRows(received, 1);

        screen.findViewById(R.id.titlebar_right_ll).performClick();
        Steps.popup()
                .findViewById(R.id.ly_senior_choose).performClick();
        SneiorChooseActivity choose = Steps.next(screen, SneiorChooseActivity.class);
        choose.findViewById(R.id.tv_weekreport).performClick();
        choose.findViewById(R.id.ll_confirm).performClick();
        Steps.returnResult(screen, choose);
        // Filtering by week reports empties the list, because only a day report exists.
        Steps.waitForRows(received, 0);
    }
}
