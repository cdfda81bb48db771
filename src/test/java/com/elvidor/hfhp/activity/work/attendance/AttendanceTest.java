/*
 * Runs the attendance request screens end to end under Robolectric against the in-process backend
 * the rule provides. Each test opens one request type from the work grid: leave, missed sign,
 * going out, business trip, overtime or paid leave. It then fills and submits the form and checks
 * both what AttendanceRoutes stored and what the list, detail and edit screens show. Some tests
 * seed applications or approvals straight into the backend before opening the list, so the list's
 * first load already sees them.
 */
package com.elvidor.hfhp.activity.work.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.AttendanceRoutes;
import backend.ExamineRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * Gives the tests the backend that Store, AttendanceRoutes and ExamineRoutes fill; the tests
     * read these collections back to check what the app sent.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Creates the company and is the approver that the leave and missed-sign screens show as 李经理.
     */
    private Store.User manager;
    /**
     * The logged-in applicant; every application the tests seed is made in this user's name.
     */
    private Store.User user;
    /**
     * Needed to add leave types to this company directly.
     */
    private Store.Company company;
    /**
     * The screen after login, from which open reaches the work grid.
     */
    private MainActivity main;

    /** A member of 华房 logged in through the login screen, with 考勤申请 among the work grid's modules; the administrator leads. */
    @Before
    public void login() {
        // The manager is added before the company so the company can be created with that user at
        // its head.
        manager = Store.addUser("13800000001", "secret", "李经理");
        company = Store.addCompany("华房", manager);
        // The employee joins only by taking the company's id; the test does not call anything else
        // to link the user to the company.
        user = Store.addUser("13800000002", "secret", "张三");
        user.companyId = company.id;
        // The module list is stored after login, yet the grid still sees it because open reads it
        // only when the grid is opened later.
        main = Login.as(user);
        // nothing in the app stores 考勤申请 (SelectWorkModularActivity.initData shows its panel)
        SharedPrefUtil.setWorkMoudular("日程,考勤申请");
    }

    /** Opens the 考勤申请 panel of the work grid, taps its entry and returns the list it starts, resumed. */
    private <T extends Activity> ActivityController<T> open(int entry, Class<T> type) {
        // The panel check below fails unless 考勤申请 is among the stored modules, which login sets
        // up.
        SelectWorkModularActivity grid = Steps.module(main, "考勤申请");
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ll_signApply).getVisibility());
        grid.findViewById(entry).performClick();
        // The returned controller lets a test pause and resume the list later, which comeBack
        // relies on.
        return Steps.start(grid, type);
    }

    /** Comes back to the list (from the screen it started): it loads again. */
    private static void comeBack(ActivityController<?> list) {
        // Pausing and then resuming the list is enough to make it load its first page again; the
        // tests that use this expect newly saved rows to appear.
        list.pause().resume();
    }

    /** The list's pull (down: refresh, up: load more) runs what the screen posts for it 500 ms later. */
    private static void pull(Runnable listener) {
        listener.run();
        // Robolectric holds the posted runnable on the main looper until its clock moves on.
        // Advancing it by exactly the 500 ms delay lets the refresh or load more run before the
        // next row check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static ListView rowsOf(Activity list) {
        // All six list screens keep their rows under this same view id, so one helper serves every
        // test.
        return list.findViewById(R.id.my_listview);
    }

    /** Taps an option of the dialog shown last. */
    private static void choose(int option) {
        // Only the newest dialog is searched, so a test must call this right after the tap that
        // opens the dialog.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    private static void submit(Activity form) {
        // The title bar's right text acts as the submit button on the new and edit forms, and as
        // the edit button on the details.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
    }

    private static void deleteFrom(Activity edit) {
        edit.findViewById(R.id.btn_del).performClick();
        // The delete needs a confirmation: tv_right on the dialog that the delete button opens.
        choose(R.id.tv_right);
        // The delete goes to the backend; waiting until the edit screen finishes means the store
        // has already dropped the application before the caller checks it.
        BackendRule.waitUntil(edit::isFinishing);
    }

    private static <T extends Activity> T openRow(ActivityController<?> list, int position, Class<T> type) {
        // The row is read again from list.get() each time, so the view is current after a comeBack
        // reload.
        Steps.row(rowsOf(list.get()), position).performClick();
        return Steps.next(list.get(), type);
    }

    /** Picks the row-th leave type on the type list the form opens. */
    private static void pickLeaveType(Activity form, int row) {
        form.findViewById(R.id.tv_outdate).performClick();
        // The leave type list is its own screen; the chosen type is sent back to the form as an
        // activity result.
        ApplyLeaveTypeActivity types = Steps.next(form, ApplyLeaveTypeActivity.class);
        Steps.row((AbsListView) types.findViewById(R.id.listview), row).performClick();
        // Until the result is handed back, the form still shows its old type text.
        Steps.returnResult(form, types);
    }

    /** The name of the leave type the leave is applied for. */
    private static String leaveTypeOf(AttendanceRoutes.Application leave) {
        // leave_config_id is stored as a string and the types are keyed by Integer, so it is
        // converted first. A leave with no such field would throw here, so this is used only on
        // leaves made through the form.
        return AttendanceRoutes.leaveTypes.get(Integer.valueOf(leave.fields.get("leave_config_id"))).name;
    }

    /** The form offers the company's own leave types (事假, 病假, 年假), which every new company has. */
    @Test
    public void leaveIsAppliedForListedShownAndEdited() {
        ActivityController<ApplyLeaveActivity> list = open(R.id.ll_signApply_01, ApplyLeaveActivity.class);
        // The leave list shows ll_schedule only after its load is done. Waiting here keeps the add
        // tap from racing that load.
        BackendRule.waitUntil(() -> list.get().findViewById(R.id.ll_schedule).getVisibility() == View.VISIBLE);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        ApplyLeaveNewAcvtivity form = Steps.next(list.get(), ApplyLeaveNewAcvtivity.class);
        // The approver is fetched when the form opens; waiting for the manager's name means the
        // form has its approver before submitting.
        Steps.waitForText(form, R.id.tv_reportObject, "李经理");
        // Row 0 of the company's types is 事假 and row 1 is 病假, as the asserts after each pick
        // confirm.
        pickLeaveType(form, 0);
        assertEquals("事假", Steps.text(form, R.id.tv_outdate));
        Steps.type(form, R.id.et_hours, "8");
        Steps.pickDateTime(form, R.id.tv_sdate, "2024-05-06", 9, 0);
        Steps.pickDateTime(form, R.id.tv_edate, "2024-05-06", 18, 0);
        Steps.type(form, R.id.et_01, "家中有事");
        submit(form);
        BackendRule.waitUntil(form::isFinishing);

        AttendanceRoutes.Application leave = Steps.only(AttendanceRoutes.leaves);
        assertEquals("事假", leaveTypeOf(leave));
        // The form sends the hour without a leading zero, so 9:00 becomes "9:00:00" while 18:00
        // stays "18:00:00".
        assertEquals("2024-05-06 9:00:00", leave.fields.get("begin_date"));
        assertEquals("2024-05-06 18:00:00", leave.fields.get("end_date"));
        assertEquals("8", leave.fields.get("hours"));
        // The manager is the only approver of the leave.
        assertEquals(List.of(manager.id), leave.record().approvers);

        comeBack(list);
        View row = Steps.row(rowsOf(list.get()), 0);
        assertEquals("事假", Steps.text(row, R.id.tv_reason));
        // The list and the detail use different words for the same pending state: 待处理 on the row,
        // 待审批 on the detail.
        assertEquals("待处理", Steps.text(row, R.id.tv_state));
        ApplyLeaveDetailActivity detail = openRow(list, 0, ApplyLeaveDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_task_dec, "家中有事");
        assertEquals("待审批", Steps.text(detail, R.id.tv_state));
        assertEquals("李经理", Steps.text(detail, R.id.tv_per_approver));
        assertEquals("张三", Steps.text(detail, R.id.tv_send_pserson));

        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        ApplyLeaveEditActivity edit = Steps.next(detail, ApplyLeaveEditActivity.class);
        assertEquals("事假", Steps.text(edit, R.id.tv_outdate));
        // This changes the type from row 0 to row 1 (事假 to 病假) on the edit screen.
        pickLeaveType(edit, 1);
        assertEquals("病假", Steps.text(edit, R.id.tv_outdate));
        Steps.type(edit, R.id.et_hours, "4");
        submit(edit);
        BackendRule.waitUntil(edit::isFinishing);
        // leave is the same stored object, so the edit's update shows up in it without a fresh
        // lookup.
        assertEquals("病假", leaveTypeOf(leave));
        assertEquals("4", leave.fields.get("hours"));
        // The reason was not touched on the edit screen but is still sent, so it stays "家中有事".
        assertEquals("家中有事", leave.fields.get("reason"));
    }

    /**
     * Checks the form's checks in order: hours first, then the leave type, then the reason. Each
     * later check is reached only after the earlier fields are filled, and the reason is cleared
     * to trigger the last one.
     */
    @Test
    public void leaveFormRefusesWhatItLacks() {
        ActivityController<ApplyLeaveActivity> list = open(R.id.ll_signApply_01, ApplyLeaveActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        ApplyLeaveNewAcvtivity form = Steps.next(list.get(), ApplyLeaveNewAcvtivity.class);
        submit(form);
        // An empty form is refused on hours before the type or the reason is looked at.
        assertEquals("请填写请假小时！！！", BackendRule.waitForToast());
        Steps.type(form, R.id.et_hours, "8");
        Steps.pickDateTime(form, R.id.tv_sdate, "2024-05-06", 9, 0);
        Steps.pickDateTime(form, R.id.tv_edate, "2024-05-06", 18, 0);
        Steps.type(form, R.id.et_01, "家中有事");
        submit(form);
        // Hours, dates and a reason are all present here, so the missing type is the only thing
        // left to refuse.
        assertEquals("请选择请假类别", BackendRule.waitForToast());
        pickLeaveType(form, 0);
        Steps.type(form, R.id.et_01, "");
        submit(form);
        assertEquals("请填写请假原因", BackendRule.waitForToast());
        // None of the three refused submits reached the backend, and the form stayed open.
        assertTrue(AttendanceRoutes.leaves.isEmpty());
        assertFalse(form.isFinishing());
    }

    /** The approvers' decisions (ExamineRoutes records) reach the applicant's list filter and detail. */
    @Test
    public void listFiltersByApprovalAndAnAgreedLeaveIsNoLongerEdited() {
        // The leave type is added here because this test builds its applications in the backend
        // instead of through the form.
        AttendanceRoutes.LeaveType personal = AttendanceRoutes.addLeaveType(company, "事假");
        Map<String, String> fields = Map.of("leave_config_id", String.valueOf(personal.id), "hours", "8",
                "begin_date", "2024-05-06 9:00:00", "end_date", "2024-05-06 18:00:00", "reason", "搬家");
        // The first application is approved by the manager with the remark 准假; the second, made
        // from the same fields, stays undecided, so the list starts with 2 rows.
        ExamineRoutes.decide(AttendanceRoutes.apply(user, ExamineRoutes.LEAVE, fields).record(), manager.id, true, "准假");
        AttendanceRoutes.apply(user, ExamineRoutes.LEAVE, fields);
        ActivityController<ApplyLeaveActivity> list = open(R.id.ll_signApply_01, ApplyLeaveActivity.class);
        BackendRule.waitUntil(() -> Steps.count(rowsOf(list.get())) == 2);

        // Tapping the title opens the status filter as a popup window, which is read from the
        // application's shadow, not from a dialog.
        list.get().findViewById(R.id.titlebar_title).performClick();
        View filters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filters.findViewById(R.id.tv_agreed).performClick();
        // Only the approved leave passes the 已同意 filter, so the count drops from 2 to 1.
        BackendRule.waitUntil(() -> Steps.count(rowsOf(list.get())) == 1);
        assertEquals("已同意", Steps.text(Steps.row(rowsOf(list.get()), 0), R.id.tv_state));

        ApplyLeaveDetailActivity detail = openRow(list, 0, ApplyLeaveDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_state, "已同意");
        // The detail lists the approval's remark in its row.
        assertEquals("准假", Steps.text(Steps.row(detail.findViewById(R.id.lv_list), 0), R.id.tv_desc));
        // Once the leave is agreed, the detail hides its edit button, so it can no longer be
        // changed.
        assertEquals(View.GONE, detail.findViewById(R.id.titlebar_right_Txt).getVisibility());
    }

    /** Ten rows a page: the list the user comes back to loads on from its first page. */
    @Test
    public void leaveListLoadsItsSecondPageAgainAfterComingBack() {
        // With 11 applications and ten rows a page, the first load shows 10 rows and one load-more
        // adds the 11th.
        for (int i = 0; i < 11; i++) {
            // Only a reason is given, which the list accepts; leaveTypeOf would fail on these
            // leaves because they have no leave_config_id.
            AttendanceRoutes.apply(user, ExamineRoutes.LEAVE, Map.of("reason", "事由" + i));
        }
        ActivityController<ApplyLeaveActivity> list = open(R.id.ll_signApply_01, ApplyLeaveActivity.class);
        Steps.waitForRows(rowsOf(list.get()), 10);
        pull(list.get()::onLoadMore);
        Steps.waitForRows(rowsOf(list.get()), 11);
        // After the reload, 10 rows mean the list went back to its first page. The load-more that
        // follows must fetch page two again and reach 11 rows, not jump past it.
        comeBack(list);
        Steps.waitForRows(rowsOf(list.get()), 10);
        pull(list.get()::onLoadMore);
        Steps.waitForRows(rowsOf(list.get()), 11);
    }

    /** The pickers offer the server's provinces and their cities (安徽省: 合肥市, 芜湖市). */
    @Test
    public void businessTripToACityOfAProvinceIsAppliedForShownAndDeleted() {
        ActivityController<BusinessApplyActivity> list = open(R.id.ll_signApply_04, BusinessApplyActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        BusinessApplyNewActivity form = Steps.next(list.get(), BusinessApplyNewActivity.class);

        // On this form tv_sdate opens the province picker, not a date.
        form.findViewById(R.id.tv_sdate).performClick();
        ProviceListActivity provinces = Steps.next(form, ProviceListActivity.class);
        ListView provinceRows = provinces.findViewById(R.id.mlist_view);
        assertEquals("安徽省", Steps.text(Steps.row(provinceRows, 0), R.id.item_tv));
        // The picker lists are clicked with performItemClick, passing the row's view, position and
        // id, instead of tapping the row view.
        provinceRows.performItemClick(Steps.row(provinceRows, 0), 0, 0);
        CityListAcivity cities = Steps.next(provinces, CityListAcivity.class);
        ListView cityRows = cities.findViewById(R.id.mlist_view);
        assertEquals("芜湖市", Steps.text(Steps.row(cityRows, 1), R.id.tv_type_name));
        cityRows.performItemClick(Steps.row(cityRows, 1), 1, 1);
        // Results are handed back from the inside out: first the city to the province screen, then
        // the province screen to the form. Only after both does the form show 芜湖市.
        Steps.returnResult(provinces, cities);
        Steps.returnResult(form, provinces);
        assertEquals("芜湖市", Steps.text(form, R.id.tv_sdate));

        // On this form tv_sign_shiduan and tv_sign_reason hold the start and end dates.
        Steps.pickDate(form, R.id.tv_sign_shiduan, "2024-06-03");
        Steps.pickDate(form, R.id.tv_sign_reason, "2024-06-05");
        form.findViewById(R.id.tv_come_tic).performClick();
        // The first ticket choice (tv_man) is stored as begin_ticket "1", and the second
        // (tv_women) as end_ticket "2".
        choose(R.id.tv_man);
        form.findViewById(R.id.tv_go_tic).performClick();
        choose(R.id.tv_women);
        Steps.type(form, R.id.et_01, "拜访客户");
        submit(form);
        BackendRule.waitUntil(form::isFinishing);

        AttendanceRoutes.Application trip = Steps.only(AttendanceRoutes.trips);
        // The trip stores the city's code, not its name.
        assertEquals("340200", trip.fields.get("city_code"));
        assertEquals("2024-06-03", trip.fields.get("begin_date"));
        assertEquals("1", trip.fields.get("begin_ticket"));
        assertEquals("2", trip.fields.get("end_ticket"));

        comeBack(list);
        assertEquals("芜湖市", Steps.text(Steps.row(rowsOf(list.get()), 0), R.id.tv_reason));
        BusinessApplyDetailActivity detail = openRow(list, 0, BusinessApplyDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_out_date, "芜湖市");
        // Checks through BackendRule how the detail's request to the view-on-bus route was sent.
        BackendRule.assertSentPrivately("/apis/on-business/view-on-bus");
        // The detail shows the two stored ticket values as these two booking labels.
        assertEquals("自己预订", Steps.text(detail, R.id.tv_go_ticket));
        assertEquals("公司预订", Steps.text(detail, R.id.tv_come_ticket));
        assertEquals("拜访客户", Steps.text(detail, R.id.tv_task_dec));

        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        BusinessApplyEditActivity edit = Steps.next(detail, BusinessApplyEditActivity.class);
        assertEquals("芜湖市", Steps.text(edit, R.id.tv_sdate));
        deleteFrom(edit);
        assertTrue(AttendanceRoutes.trips.isEmpty());
        // Deleting the trip also removes its approval record.
        assertEquals(null, ExamineRoutes.of(ExamineRoutes.BUSINESS_TRIP, trip.id));
    }

    @Test
    public void overtimeIsAppliedForAndEditedKeepingItsType() {
        ActivityController<OverTimeReqActivity> list = open(R.id.ll_signApply_05, OverTimeReqActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        OverTimeNewActivity form = Steps.next(list.get(), OverTimeNewActivity.class);
        form.findViewById(R.id.tv_overtype).performClick();
        // On the type dialog, tv_weekend is the option shown as 双休日 and stored as overtime_type
        // "2".
        choose(R.id.tv_weekend);
        assertEquals("双休日", Steps.text(form, R.id.tv_overtype));
        Steps.pickDateTime(form, R.id.tv_sdate, "2024-06-08", 9, 0);
        Steps.pickDateTime(form, R.id.tv_edate, "2024-06-08", 15, 30);
        Steps.type(form, R.id.et_overtime_hours, "6");
        Steps.type(form, R.id.et_01, "上线新版本");
        submit(form);
        BackendRule.waitUntil(form::isFinishing);
        AttendanceRoutes.Application overtime = Steps.only(AttendanceRoutes.overtimes);
        assertEquals("2", overtime.fields.get("overtime_type"));
        // The end time is sent as date plus time with seconds, "15:30:00".
        assertEquals("2024-06-08 15:30:00", overtime.fields.get("end_time"));

        comeBack(list);
        assertEquals("上线新版本", Steps.text(Steps.row(rowsOf(list.get()), 0), R.id.tv_reason));
        OverTimeDetailActivity detail = openRow(list, 0, OverTimeDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_overtime_hours, "6");
        // The start hour again comes without a leading zero.
        assertEquals("2024-06-08 9:00:00", Steps.text(detail, R.id.tv_start_time));

        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        OverTimeEditActivity edit = Steps.next(detail, OverTimeEditActivity.class);
        // The edit screen shows the stored type even though it is not chosen again, and the
        // asserts below check that it is sent back unchanged.
        assertEquals("双休日", Steps.text(edit, R.id.tv_overtype));
        Steps.type(edit, R.id.et_overtime_hours, "5");
        submit(edit);
        BackendRule.waitUntil(edit::isFinishing);
        // The form's hours field is stored under overtime_hour.
        assertEquals("5", overtime.fields.get("overtime_hour"));
        assertEquals("2", overtime.fields.get("overtime_type"));
    }

    /** Paid leave is taken out of the hours of agreed overtime: the form shows them, and more is refused. */
    @Test
    public void paidLeaveIsTakenOutOfAgreedOvertime() {
        Map<String, String> overtime = Map.of("overtime_type", "2", "overtime_hour", "8", "reason", "盘点");
        // Three overtimes of 8 hours each are given different statuses. The form shows 8 available
        // hours, not 16 or 24, so only one of them counts toward paid leave.
        AttendanceRoutes.apply(user, ExamineRoutes.OVERTIME, overtime).record().status = "1";
        AttendanceRoutes.apply(user, ExamineRoutes.OVERTIME, overtime).record().status = "2";
        AttendanceRoutes.apply(user, ExamineRoutes.OVERTIME, overtime);
        ActivityController<PaidLeaveActivity> list = open(R.id.ll_signApply_06, PaidLeaveActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        PaidLeaveNewActivity form = Steps.next(list.get(), PaidLeaveNewActivity.class);
        Steps.waitForText(form, R.id.tv_paidtime, "8");
        Steps.pickDateTime(form, R.id.tv_sdate, "2024-06-10", 9, 0);
        Steps.pickDateTime(form, R.id.tv_edate, "2024-06-10", 12, 0);
        Steps.type(form, R.id.et_01, "休息");
        // Asking for 9 hours against the 8 available is refused, and nothing is stored.
        Steps.type(form, R.id.et_hours, "9");
        submit(form);
        assertEquals("可调休时间不足", BackendRule.waitForToast());
        // 3 hours fit within the 8 available, so this submit goes through.
        Steps.type(form, R.id.et_hours, "3");
        submit(form);
        BackendRule.waitUntil(form::isFinishing);
        AttendanceRoutes.Application paid = Steps.only(AttendanceRoutes.paidLeaves);
        assertEquals("2024-06-10 12:00:00", paid.fields.get("end_date"));

        comeBack(list);
        PaidLeaveDetailActivity detail = openRow(list, 0, PaidLeaveDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_overtime_hours, "3");
        assertEquals("休息", Steps.text(detail, R.id.tv_task_dec));
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        PaidLeaveEditActivity edit = Steps.next(detail, PaidLeaveEditActivity.class);
        // The edit shows 5 hours left, that is 8 minus this leave's 3. It then accepts 8, which is
        // those 5 plus the leave's own 3.
        Steps.waitForText(edit, R.id.tv_paidtime, "5");
        Steps.type(edit, R.id.et_hours, "8");
        submit(edit);
        BackendRule.waitUntil(edit::isFinishing);
        // Paid leave hours are stored under time.
        assertEquals("8", paid.fields.get("time"));
    }

    @Test
    public void goingOutIsAppliedForEditedAndDeleted() {
        ActivityController<ReqOutActivity> list = open(R.id.ll_signApply_03, ReqOutActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        ReqOutNewActivity form = Steps.next(list.get(), ReqOutNewActivity.class);
        // Going out stores one date plus two times, not two full timestamps.
        Steps.pickDate(form, R.id.tv_outdate, "2024-06-12");
        Steps.pickTime(form, R.id.tv_sdate, 14, 0);
        Steps.pickTime(form, R.id.tv_edate, 16, 30);
        Steps.type(form, R.id.et_01, "去银行");
        submit(form);
        BackendRule.waitUntil(form::isFinishing);
        AttendanceRoutes.Application out = Steps.only(AttendanceRoutes.goOuts);
        assertEquals("2024-06-12", out.fields.get("out_date"));

        comeBack(list);
        // The row joins start and end as "14:00~16:30".
        assertEquals("14:00~16:30", Steps.text(Steps.row(rowsOf(list.get()), 0), R.id.tv_end_time));
        ReqOutDetailActivity detail = openRow(list, 0, ReqOutDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_task_dec, "去银行");
        assertEquals("张三", Steps.text(detail, R.id.tv_send_pserson));

        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        ReqOutEditActivity edit = Steps.next(detail, ReqOutEditActivity.class);
        Steps.type(edit, R.id.et_01, "去税务局");
        submit(edit);
        BackendRule.waitUntil(edit::isFinishing);
        assertEquals("去税务局", out.fields.get("reason"));
        // Only the reason was retyped, yet the end time is sent again and keeps its "16:30".
        assertEquals("16:30", out.fields.get("end_date"));

        // The detail is opened again after a reload so it shows the edited reason before the
        // delete.
        comeBack(list);
        detail = openRow(list, 0, ReqOutDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_task_dec, "去税务局");
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        deleteFrom(Steps.next(detail, ReqOutEditActivity.class));
        assertTrue(AttendanceRoutes.goOuts.isEmpty());
    }

    /** The reasons offered are the server's (dictionary 16: 忘记打卡, 外出办事, 设备故障). */
    @Test
    public void missedSignIsReportedWithItsReasonAndEdited() {
        ActivityController<SignAbortActivity> list = open(R.id.ll_signApply_02, SignAbortActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        SignObortNewActivity form = Steps.next(list.get(), SignObortNewActivity.class);
        Steps.pickDate(form, R.id.tv_sdate, "2024-06-14");
        form.findViewById(R.id.tv_sign_shiduan).performClick();
        // The period dialog here reuses the tv_weekend id; this option is shown as 下班 and stored
        // as error_type "2".
        choose(R.id.tv_weekend);
        assertEquals("下班", Steps.text(form, R.id.tv_sign_shiduan));
        form.findViewById(R.id.tv_sign_reason).performClick();
        SignReasonListActivity reasons = Steps.next(form, SignReasonListActivity.class);
        // The reasons come from the server in order, so row 0 (忘记打卡) is sent as error_cause "1"
        // and row 1 as "2".
        Steps.row((AbsListView) reasons.findViewById(R.id.mlist_view), 0).performClick();
        Steps.returnResult(form, reasons);
        assertEquals("忘记打卡", Steps.text(form, R.id.tv_sign_reason));
        submit(form);
        BackendRule.waitUntil(form::isFinishing);
        AttendanceRoutes.Application sign = Steps.only(AttendanceRoutes.missedSigns);
        assertEquals("2", sign.fields.get("error_type"));
        assertEquals("1", sign.fields.get("error_cause"));

        comeBack(list);
        View row = Steps.row(rowsOf(list.get()), 0);
        assertEquals("忘记打卡", Steps.text(row, R.id.tv_reason));
        // On a missed-sign row, tv_end_time shows the period instead of a time.
        assertEquals("下班", Steps.text(row, R.id.tv_end_time));
        SignObortDetailActivity detail = openRow(list, 0, SignObortDetailActivity.class);
        Steps.waitForText(detail, R.id.tv_out_date, "2024-06-14");
        assertEquals("李经理", Steps.text(detail, R.id.tv_per_approver));

        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        SignObortEditActivity edit = Steps.next(detail, SignObortEditActivity.class);
        assertEquals("下班", Steps.text(edit, R.id.tv_sign_shiduan));
        edit.findViewById(R.id.tv_sign_reason).performClick();
        reasons = Steps.next(edit, SignReasonListActivity.class);
        Steps.row((AbsListView) reasons.findViewById(R.id.mlist_view), 1).performClick();
        Steps.returnResult(edit, reasons);
        submit(edit);
        BackendRule.waitUntil(edit::isFinishing);
        // Editing updates the one application in place; it does not add a second one.
        assertEquals(1, AttendanceRoutes.missedSigns.size());
        assertEquals("2", sign.fields.get("error_cause"));
        // The period shown and not chosen again is kept.
        assertEquals("2", sign.fields.get("error_type"));
    }
}
