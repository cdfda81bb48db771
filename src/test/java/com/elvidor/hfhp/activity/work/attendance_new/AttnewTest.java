/*
 * Drives the newer application forms end to end under Robolectric against an in-process backend.
 * Each test reaches its form through the work grid's 申请 screen and fills it. Where it checks
 * input, it first taps submit to see the refusing toast, then submits and reads back the fields
 * the backend stored. Next it opens the detail the way the applicant's list does and marks the
 * approval record refused, then taps 修改 and resubmits from the edit form, which must come back
 * filled. The users, the company and its two flows are set up in login(). The helpers in between
 * wait for each screen's progress dialog to close before anything is read.
 */
package com.elvidor.hfhp.activity.work.attendance_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.admini_apply.SelectDeptActivity;
import com.elvidor.hfhp.activity.work.approval.personal.SelectApprovalTypeActivity;
import com.elvidor.hfhp.activity.work.attendance.CityListAcivity;
import com.elvidor.hfhp.activity.work.attendance.ProviceListActivity;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddBillingApplyActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddMoneyPreActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddMoneyReimburActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.AddPayApplyActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.BillingApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyPreApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.MoneyReimburApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.PayApplyApprovalInfoActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.UpdateBillingApplyActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.UpdateMoneyPreActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.UpdateMoneyReimburActivity03;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.UpdatePayApplyActivity03;
import com.elvidor.hfhp.beans.PhotoBean;
import com.elvidor.hfhp.beans.SelectApprovalTypeBean;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ApplyRoutes;
import backend.AttendanceRoutes;
import backend.ContractRoutes;
import backend.ExamineRoutes;
import backend.Store;

/**
 * The newer application forms (attendance_new): leave, going out, business trip, paid leave,
 * overtime and missed sign; seal, business card and entertainment; billing, advance, reimbursement
 * and payment (finance_approval), reached from the work grid's 申请, each through the approval flow
 * it names.
 */
@RunWith(RobolectricTestRunner.class)
public class AttnewTest {

    /**
     * The backend the screens send their requests to. Tests seed it through Store and the route
     * classes, and read what a form sent from those classes' collections.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Sole approver of the flow added first, which chooseFlow reaches at index 0; tests compare a
     * record's approvers with its id.
     */
    private Store.User manager;
    /**
     * Sole approver of the flow added second, which chooseFlow reaches at index 1.
     */
    private Store.User director;
    /**
     * The applicant every form is filled as; detail() passes its id as the "userid" extra.
     */
    private Store.User user;
    private Store.Company company;
    /**
     * Screen left by the login; apply() starts each form from here.
     */
    private MainActivity main;

    /**
     * A member of 华房 logged in with 申请 among the work grid's modules; the company's two flows for
     * the forms' types (money 1-4, administrative 10-12, attendance 17-22): 经理审批 (李经理) and 总监审批
     * (王总监).
     */
    @Before
    public void login() {
        // Created before the company because addCompany takes this user as an argument.
        manager = Store.addUser("13800000001", "secret", "李经理");
        company = Store.addCompany("华房", manager);
        director = Store.addUser("13800000003", "secret", "王总监");
        // The director and the applicant join the company only through companyId, set directly on
        // the stored users.
        director.companyId = company.id;
        user = Store.addUser("13800000002", "secret", "张三");
        user.companyId = company.id;
        // Both nodes get the same type list, so every form in this class is offered both flows.
        // They come in the order they are added: the manager's flow first, the director's second.
        String types = "1,2,3,4,10,11,12,17,18,19,20,21,22";
        ContractRoutes.addNode(company, types, "经理审批", manager);
        ContractRoutes.addNode(company, types, "总监审批", director);
        main = Login.as(user);
        // apply() looks 申请 up on the grid by this label.
        SharedPrefUtil.setWorkMoudular("日程,申请");
    }

    /** Opens 申请 on the work grid and taps the type of application with this title: the form it starts. */
    private <T extends Activity> T apply(String title, Class<T> form) {
        SelectWorkModularActivity grid = Steps.module(main, "申请");
        SelectApprovalTypeActivity types = Steps.next(grid, SelectApprovalTypeActivity.class);
        // The type screen groups application types into expandable groups; each group's only
        // child, index 0, is a GridView of type cells.
        ExpandableListView groups = types.findViewById(R.id.expandableList);
        ExpandableListAdapter adapter = groups.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // getChildView builds the child from the adapter without expanding the group, so a
            // collapsed group's cells are searched too.
            GridView cells = (GridView) adapter.getChildView(g, 0, true, null, groups);
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                // Matches on the bean's title rather than on the drawn text; the first cell with
                // that title anywhere wins.
                if (title.equals(((SelectApprovalTypeBean) cells.getAdapter().getItem(i)).getTitle())) {
                    // The cell's position is passed as both position and id, as a tap on it would.
                    cells.performItemClick(cells.getAdapter().getView(i, null, cells), i, i);
                    T opened = Steps.next(types, form);
                    // The form usually loads data as it opens; reading or filling it before its
                    // progress dialog closes could see empty fields.
                    settled(opened);
                    return opened;
                }
            }
        }
        // Reached only when no group's grid has a cell with this title.
        throw new AssertionError("no application type " + title);
    }

    /** Waits until the screen shows no progress dialog: its requests are answered. */
    private static void settled(Activity screen) {
        // Only progress dialogs still showing and belonging to this screen count, so a dialog left
        // open by an earlier screen cannot block the wait.
        BackendRule.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing() && shownOn(d, screen)));
    }

    /**
     * Walks the dialog's context down its ContextWrapper chain. For a dialog whose context wraps
     * the activity once, one step reaches the activity and the answer is true. A dialog of another
     * activity unwraps past that activity to a context that is not a wrapper, so the answer is
     * false.
     */
    private static boolean shownOn(Dialog dialog, Activity screen) {
        Context context = dialog.getContext();
        while (context != screen && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == screen;
    }

    /** Taps the row of the list dialog (dialog_lv) shown last. */
    private static void pickRow(int row) {
        // Assumes the latest dialog is a list dialog with an R.id.lv list; row is zero-based.
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        rows.performItemClick(Steps.row(rows, row), row, row);
    }

    /**
     * Used only when the form is expected to pass its checks. It waits until the form is
     * finishing, so the tests that expect a refusing toast tap the title bar's right text
     * themselves instead.
     */
    private static void submit(Activity form) {
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(form::isFinishing);
    }

    /**
     * Opens an application's detail as the applicant's approval list opens its rows (flag "1",
     * item_id, userid): that list's path, examine/my-apply-list, is the personnel part's.
     */
    private <T extends Activity> T detail(Class<T> type, int itemId) {
        // Every extra is a String, the item id and the user id included, as the list puts them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("flag", "1")
                .putExtra("item_id", String.valueOf(itemId)).putExtra("userid", String.valueOf(user.id));
        // setup() takes the activity through create, start and resume, so its requests go out
        // before settled() starts waiting.
        T detail = Robolectric.buildActivity(type, intent).setup().get();
        settled(detail);
        return detail;
    }

    /** The approvers refuse it; its applicant opens it again and taps 修改: the edit form, filled. */
    private <T extends Activity> T refusedAndEdited(Class<? extends Activity> detailType, ExamineRoutes.Record record,
                                                   Class<T> form) {
        // Sets the refusal straight on the stored record, with no approver acting, so the detail
        // opens already refused.
        record.status = "2";
        Activity detail = detail(detailType, record.itemId);
        // The change row must be visible on a refused application before 修改 can be tapped.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_go_change).getVisibility());
        detail.findViewById(R.id.tv_change).performClick();
        T edit = Steps.next(detail, form);
        settled(edit);
        return edit;
    }

    /** The leave types offered are the company's own (事假, 病假, 年假), which every new company has. */
    @Test
    public void leaveGoesToTheFlowChosenAndIsEditedOnceRefused() {
        AddApplyLeaveActivity01 form = apply("请假申请", AddApplyLeaveActivity01.class);
        // Opens the list of the company's leave types; row 0 is 事假 and row 1 病假.
        form.findViewById(R.id.tv_apply_type).performClick();
        pickRow(0);
        assertEquals("事假", Steps.text(form, R.id.tv_apply_type));
        Steps.type(form, R.id.et_applynum, "8");
        Steps.pickDateTime(form, R.id.rl_apply_starttime, "2024-05-06", 9, 0);
        Steps.pickDateTime(form, R.id.rl_apply_endtime, "2024-05-06", 18, 0);
        Steps.type(form, R.id.et_dec_content, "家中有事");
        // Without a flow chosen, submitting only shows a toast and the form stays open, which is
        // why submit() is not used here.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("未选择审批流", BackendRule.waitForToast());
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        assertEquals("经理审批", Steps.text(form, R.id.tv_approval_flow));
        submit(form);

        AttendanceRoutes.Application leave = Steps.only(AttendanceRoutes.leaves);
        // The stored begin time keeps the hour unpadded: picking 9:00 sends "9:00:00".
        assertEquals("2024-05-06 9:00:00", leave.fields.get("begin_date"));
        assertEquals("8", leave.fields.get("time"));
        // Row 0 of the type list is sent as type "1"; after the edit, row 1 is sent as "2".
        assertEquals("1", leave.fields.get("type"));
        // The chosen flow has a single node, so the record waits on one approver only.
        assertEquals(List.of(manager.id), leave.record().approvers);

        ApplyLeaveNewDetailActivity detail = detail(ApplyLeaveNewDetailActivity.class, leave.id);
        assertEquals("事假", Steps.text(detail, R.id.tv_type_name));
        assertEquals("8小时", Steps.text(detail, R.id.tv_hours));
        assertEquals("家中有事", Steps.text(detail, R.id.tv_reason));
        assertEquals("等待审核", Steps.text(detail, R.id.tv_approval_result));
        // The detail's approval list has two rows, and the approver's name is on the second.
        assertEquals(2, Steps.count(detail.findViewById(R.id.lv_list)));
        assertEquals("李经理", Steps.text(Steps.row(detail.findViewById(R.id.lv_list), 1), R.id.tv_name));

        UpdataApplyLeaveActivity01 edit = refusedAndEdited(ApplyLeaveNewDetailActivity.class, leave.record(),
                UpdataApplyLeaveActivity01.class);
        // The edit form restores the flow the application went to.
        assertEquals("经理审批", Steps.text(edit, R.id.tv_approval_flow));
        edit.findViewById(R.id.tv_apply_type).performClick();
        pickRow(1);
        // Switches the time unit. The 1 typed next is shown as "1天" on the detail afterwards, so
        // the amount is read in days.
        edit.findViewById(R.id.ly_check_time_type).performClick();
        Steps.type(edit, R.id.et_applynum, "1");
        Steps.chooseFlow(edit, R.id.rl_select_way, 1);
        submit(edit);
        // leave_config_id points at the company's leave type chosen, which is looked up in the
        // backend's table.
        assertEquals("病假", AttendanceRoutes.leaveTypes.get(Integer.valueOf(leave.fields.get("leave_config_id"))).name);
        assertEquals("2", leave.fields.get("type"));
        // Resubmitting puts the record back to "0" from the refused "2".
        assertEquals("0", leave.record().status);
        // The flow picked on the edit form replaces the approvers: only the director's flow
        // remains.
        assertEquals(List.of(director.id), leave.record().approvers);
        assertEquals("1天", Steps.text(detail(ApplyLeaveNewDetailActivity.class, leave.id), R.id.tv_hours));
    }

    /**
     * Going out is stored as a date plus separate start and end times.
     */
    @Test
    public void goingOutIsAppliedForOpenedAndEditedOnceRefused() {
        AddReqOutApplyNewActivity form = apply("外出申请", AddReqOutApplyNewActivity.class);
        // On this form tv_apply_type holds the date of going out, not a type.
        Steps.pickDate(form, R.id.tv_apply_type, "2024-06-12");
        Steps.pickTime(form, R.id.rl_apply_starttime, 14, 0);
        Steps.pickTime(form, R.id.rl_apply_endtime, 16, 30);
        Steps.type(form, R.id.et_dec_content, "去银行");
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        submit(form);
        AttendanceRoutes.Application out = Steps.only(AttendanceRoutes.goOuts);
        assertEquals("2024-06-12", out.fields.get("out_date"));
        // end_date holds only the time, "16:30", with no date part.
        assertEquals("16:30", out.fields.get("end_date"));

        ReqOutApplyNewDetailActivity detail = detail(ReqOutApplyNewDetailActivity.class, out.id);
        assertEquals("张三", Steps.text(detail, R.id.tv_apply_name));
        assertEquals("2024-06-12", Steps.text(detail, R.id.tv_out_date));
        assertEquals("14:00", Steps.text(detail, R.id.tv_start_time));
        assertEquals("去银行", Steps.text(detail, R.id.tv_reason));
        // The document number the detail shows is the application's id.
        assertEquals(String.valueOf(out.id), Steps.text(detail, R.id.tv_document_no));

        UpdataReqoutApplyNewActivity edit = refusedAndEdited(ReqOutApplyNewDetailActivity.class, out.record(),
                UpdataReqoutApplyNewActivity.class);
        // The edit form shows the end time already sent before anything is changed.
        assertEquals("16:30", Steps.text(edit, R.id.tv_end_time));
        Steps.pickTime(edit, R.id.rl_apply_endtime, 17, 0);
        Steps.type(edit, R.id.et_dec_content, "去税务局");
        submit(edit);
        assertEquals("17:00", out.fields.get("end_date"));
        assertEquals("去税务局", out.fields.get("reason"));
        assertEquals("0", out.record().status);
    }

    /** The pickers offer the server's provinces and their cities (安徽省: 合肥市, 芜湖市). */
    @Test
    public void businessTripKeepsTheCityAndTicketsChosen() {
        AddBuisinessApplyActivity form = apply("出差申请", AddBuisinessApplyActivity.class);
        // Row 1 is the second city of the first province, 芜湖市.
        pickCity(form, 1);
        assertEquals("芜湖市", Steps.text(form, R.id.tv_apply_type));
        Steps.pickDate(form, R.id.rl_apply_starttime, "2024-06-03");
        Steps.pickDate(form, R.id.rl_apply_endtime, "2024-06-05");
        // Each ticket field opens a dialog with two choices under the ids tv_man and tv_women. The
        // first is sent as "1" and shown as 自己预订, the second as "2" and shown as 公司预订.
        form.findViewById(R.id.tv_go_ticket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_man).performClick();
        form.findViewById(R.id.tv_backticket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
        Steps.type(form, R.id.et_dec_content, "拜访客户");
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        submit(form);
        AttendanceRoutes.Application trip = Steps.only(AttendanceRoutes.trips);
        assertEquals("340200", trip.fields.get("city_code"));
        assertEquals("1", trip.fields.get("begin_ticket"));
        assertEquals("2", trip.fields.get("end_ticket"));

        BusinessApplyNewDetailActivity detail = detail(BusinessApplyNewDetailActivity.class, trip.id);
        assertEquals("芜湖市", Steps.text(detail, R.id.tv_city));
        assertEquals("自己预订", Steps.text(detail, R.id.tv_go_ticket));
        assertEquals("公司预订", Steps.text(detail, R.id.tv_back_ticket));

        UpdataBusinessApplyActivity edit = refusedAndEdited(BusinessApplyNewDetailActivity.class, trip.record(),
                UpdataBusinessApplyActivity.class);
        assertEquals("芜湖市", Steps.text(edit, R.id.tv_apply_type));
        pickCity(edit, 0);
        submit(edit);
        // Picking row 0 changes only the city code; both ticket choices keep their values.
        assertEquals("340100", trip.fields.get("city_code"));
        assertEquals("1", trip.fields.get("begin_ticket"));
        assertEquals("2", trip.fields.get("end_ticket"));
    }

    /** Picks the first province and its city at row on the pickers the form's city field opens. */
    private static void pickCity(Activity form, int row) {
        // The city field opens the province list, and a tapped province opens its city list.
        form.findViewById(R.id.tv_apply_type).performClick();
        ProviceListActivity provinces = Steps.next(form, ProviceListActivity.class);
        ListView provinceRows = provinces.findViewById(R.id.mlist_view);
        provinceRows.performItemClick(Steps.row(provinceRows, 0), 0, 0);
        CityListAcivity cities = Steps.next(provinces, CityListAcivity.class);
        ListView cityRows = cities.findViewById(R.id.mlist_view);
        cityRows.performItemClick(Steps.row(cityRows, row), row, row);
        // Results go back innermost first, as the screens are stacked: the city list answers the
        // province list, which then answers the form.
        Steps.returnResult(provinces, cities);
        Steps.returnResult(form, provinces);
    }

    /**
     * Overtime stores the typed number of hours and the type chosen in its dialog.
     */
    @Test
    public void overtimeIsAppliedForOpenedAndEditedOnceRefused() {
        AddOvertimeApplyActivity form = apply("加班申请", AddOvertimeApplyActivity.class);
        form.findViewById(R.id.tv_apply_type).performClick();
        // tv_weekend in the type dialog is sent as overtime_type "2" and shown as 双休日.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weekend).performClick();
        Steps.pickDateTime(form, R.id.rl_apply_starttime, "2024-06-08", 9, 0);
        Steps.pickDateTime(form, R.id.rl_apply_endtime, "2024-06-08", 15, 30);
        // The hours are typed, not derived from the times: from 9:00 to 15:30 is 6.5 hours, yet 6
        // is sent and the detail shows "6小时".
        Steps.type(form, R.id.et_applynum, "6");
        Steps.type(form, R.id.et_dec_content, "上线新版本");
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        submit(form);
        AttendanceRoutes.Application overtime = Steps.only(AttendanceRoutes.overtimes);
        assertEquals("2", overtime.fields.get("overtime_type"));
        assertEquals("2024-06-08 15:30:00", overtime.fields.get("end_time"));

        OverTimeApplyDetailNewActivity detail = detail(OverTimeApplyDetailNewActivity.class, overtime.id);
        assertEquals("双休日", Steps.text(detail, R.id.tv_type_name));
        assertEquals("2024-06-08 9:00:00", Steps.text(detail, R.id.tv_start_time));
        assertEquals("6小时", Steps.text(detail, R.id.tv_hours));

        UpdataOverTimeActivity edit = refusedAndEdited(OverTimeApplyDetailNewActivity.class, overtime.record(),
                UpdataOverTimeActivity.class);
        assertEquals("双休日", Steps.text(edit, R.id.tv_apply_type));
        // Only the hours change; the type shown, and sent again as "2", is kept from the refused
        // application.
        Steps.type(edit, R.id.et_applynum, "5");
        submit(edit);
        assertEquals("5", overtime.fields.get("overtime_hour"));
        assertEquals("2", overtime.fields.get("overtime_type"));
    }

    /** Paid leave is taken out of the hours of agreed overtime: the form shows them, and more is refused. */
    @Test
    public void paidLeaveIsTakenOutOfAgreedOvertime() {
        // Seeds an agreed overtime of 8 hours: status "1" on its approval record is what makes its
        // hours available.
        AttendanceRoutes.apply(user, ExamineRoutes.OVERTIME, Map.of("overtime_hour", "8")).record().status = "1";
        AddPaidLeaveApplyNewActivity form = apply("调休申请", AddPaidLeaveApplyNewActivity.class);
        // The form shows the available hours, the 8 agreed ones.
        assertEquals("8", Steps.text(form, R.id.tv_paidtime));
        Steps.pickDateTime(form, R.id.rl_apply_starttime, "2024-06-10", 9, 0);
        Steps.pickDateTime(form, R.id.rl_apply_endtime, "2024-06-10", 18, 0);
        Steps.type(form, R.id.et_dec_content, "休息");
        // Asking 9 hours against the 8 available is refused with a toast, and the form stays open.
        Steps.type(form, R.id.et_applynum, "9");
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("可调休时间不足", BackendRule.waitForToast());
        Steps.type(form, R.id.et_applynum, "3");
        submit(form);
        AttendanceRoutes.Application paid = Steps.only(AttendanceRoutes.paidLeaves);
        assertEquals("3", paid.fields.get("time"));

        PaidLeaveApplyNewDetailActivity detail = detail(PaidLeaveApplyNewDetailActivity.class, paid.id);
        assertEquals("3小时", Steps.text(detail, R.id.tv_hours));
        assertEquals("休息", Steps.text(detail, R.id.tv_reason));

        UpdataPaidLeaveNewActivity edit = refusedAndEdited(PaidLeaveApplyNewDetailActivity.class, paid.record(),
                UpdataPaidLeaveNewActivity.class);
        // Still 8: the refused 3-hour application does not take its hours off what can be taken.
        assertEquals("8", Steps.text(edit, R.id.tv_paidtime));
        // Asking exactly the 8 available is accepted.
        Steps.type(edit, R.id.et_applynum, "8");
        submit(edit);
        assertEquals("8", paid.fields.get("time"));
    }

    /**
     * A missed sign stores its date, the session (上班 or 下班) and the chosen cause.
     */
    @Test
    public void missedSignKeepsItsDateWhenEditedOnceRefused() {
        AddSignAbortApplyNewActivity01 form = apply("考勤异常", AddSignAbortApplyNewActivity01.class);
        Steps.pickDate(form, R.id.tv_sdate, "2024-06-14");
        form.findViewById(R.id.tv_sign_shiduan).performClick();
        // The session dialog reuses the id tv_weekend for 下班, which is sent as error_type "2".
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_weekend).performClick();
        assertEquals("下班", Steps.text(form, R.id.tv_sign_shiduan));
        form.findViewById(R.id.tv_sign_reason).performClick();
        // Cause row 0 is sent as "1" and shown as 忘记打卡; on the edit, row 1 is sent as "2".
        pickRow(0);
        Steps.chooseFlow(form, R.id.rl_select_way, 0);
        submit(form);
        AttendanceRoutes.Application sign = Steps.only(AttendanceRoutes.missedSigns);
        assertEquals("2024-06-14", sign.fields.get("error_date"));
        assertEquals("2", sign.fields.get("error_type"));
        assertEquals("1", sign.fields.get("error_cause"));

        SignAbortNewDetailActivity detail = detail(SignAbortNewDetailActivity.class, sign.id);
        assertEquals("2024-06-14", Steps.text(detail, R.id.tv_err_date));
        assertEquals("下班", Steps.text(detail, R.id.tv_err_str));
        assertEquals("忘记打卡", Steps.text(detail, R.id.tv_err_msg));

        UpdataSignAbortNewActivity01 edit = refusedAndEdited(SignAbortNewDetailActivity.class, sign.record(),
                UpdataSignAbortNewActivity01.class);
        assertEquals("2024-06-14", Steps.text(edit, R.id.tv_sdate));
        edit.findViewById(R.id.tv_sign_reason).performClick();
        pickRow(1);
        Steps.chooseFlow(edit, R.id.rl_select_way, 1);
        assertEquals("总监审批", Steps.text(edit, R.id.tv_approval_flow));
        submit(edit);
        // The date and session are sent again unchanged although only the cause and flow were
        // edited.
        assertEquals("2024-06-14", sign.fields.get("error_date"));
        assertEquals("2", sign.fields.get("error_type"));
        assertEquals("2", sign.fields.get("error_cause"));
        assertEquals(List.of(director.id), sign.record().approvers);
    }

    /**
     * Administrative and finance applications keep their approval in ExamineRoutes, looked up by
     * type and the application's id, while attendance applications reach theirs through record().
     */
    private static ExamineRoutes.Record record(String type, ApplyRoutes.Apply apply) {
        return ExamineRoutes.of(type, apply.id);
    }

    /**
     * Counts the steps in the detail's approval trace list.
     */
    private static int steps(Activity detail) {
        return ((RecyclerView) detail.findViewById(R.id.rvTrace)).getAdapter().getItemCount();
    }

    /**
     * A seal application names its seal type and dates, and must be given a flow before it is
     * sent.
     */
    @Test
    public void sealApplicationGoesToTheFlowChosenAndIsEditedOnceRefused() {
        AddAkikoApplyActivity02 form = apply("用章申请", AddAkikoApplyActivity02.class);
        form.findViewById(R.id.ll_type).performClick();
        // Row 3 of the seal types is sent as chapter_type "4" and shown as 合同章; row 0 is sent as
        // "1".
        pickRow(3);
        Steps.pickDate(form, R.id.ll_sDate, "2024-06-03");
        Steps.pickDate(form, R.id.ll_eDate, "2024-06-04");
        Steps.type(form, R.id.et_note, "签合同");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        // This form's toast for a missing flow differs in wording from the attendance forms'.
        assertEquals("请选择审批流程", BackendRule.waitForToast());
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        submit(form);
        ApplyRoutes.Apply seal = Steps.only(ApplyRoutes.SEAL.applies);
        assertEquals("4", seal.fields.get("chapter_type"));
        assertEquals(List.of(manager.id), record(ExamineRoutes.SEAL, seal).approvers);

        AkikoApplyApprovalInfoActivity02 detail = detail(AkikoApplyApprovalInfoActivity02.class, seal.id);
        assertEquals("合同章", Steps.text(detail, R.id.tv_type));
        assertEquals("2024-06-04", Steps.text(detail, R.id.tv_eDate));
        // The view named tv_applyPerson shows the approval state, 审核中, here.
        assertEquals("审核中", Steps.text(detail, R.id.tv_applyPerson));
        // Two trace steps: the application and the one approver of the chosen flow.
        assertEquals(2, steps(detail));

        UpdateAkikoApplyActivity02 edit = refusedAndEdited(AkikoApplyApprovalInfoActivity02.class,
                record(ExamineRoutes.SEAL, seal), UpdateAkikoApplyActivity02.class);
        assertEquals("合同章", Steps.text(edit, R.id.tv_type));
        assertEquals("经理审批", Steps.text(edit, R.id.tv_approval_flow));
        edit.findViewById(R.id.ll_type).performClick();
        pickRow(0);
        Steps.chooseFlow(edit, R.id.ll_approval_flow, 1);
        submit(edit);
        assertEquals("1", seal.fields.get("chapter_type"));
        // The note typed as et_note is stored as reason and survives the edit untouched.
        assertEquals("签合同", seal.fields.get("reason"));
        assertEquals("0", record(ExamineRoutes.SEAL, seal).status);
        assertEquals(List.of(director.id), record(ExamineRoutes.SEAL, seal).approvers);
    }

    /**
     * A business card application takes its department from a picker screen whose answer is handed
     * to the form.
     */
    @Test
    public void businessCardKeepsItsNameWhenEditedOnceRefused() {
        // A real department of the company, so the id handed back matches one the backend knows.
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        AddBusinessCardApplyActivity02 form = apply("名片申请", AddBusinessCardApplyActivity02.class);
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        Steps.type(form, R.id.et_name, "张三");
        // The department list's path (move-job-apply/department-list) is the personnel part's:
        // the picker's answer is handed back as it returns it.
        form.findViewById(R.id.ll_dept).performClick();
        Intent picker = BackendRule.waitForStartedActivity(form);
        // The picker is not run; it is only checked to be the screen started before its answer is
        // delivered.
        assertEquals(SelectDeptActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("key", String.valueOf(sales.id)).putExtra("val", "销售部"));
        Steps.type(form, R.id.et_email, "zhangsan@huafang.cn");
        Steps.type(form, R.id.et_phone, "13800000002");
        submit(form);
        ApplyRoutes.Apply card = Steps.only(ApplyRoutes.CARD.applies);
        // The id handed back is what is stored as depart_id.
        assertEquals(String.valueOf(sales.id), card.fields.get("depart_id"));

        BusinessCardApplyApprovalInfoActivity02 detail = detail(BusinessCardApplyApprovalInfoActivity02.class, card.id);
        assertEquals("张三", Steps.text(detail, R.id.tv_person));
        assertEquals("销售部", Steps.text(detail, R.id.tv_dept));
        assertEquals("zhangsan@huafang.cn", Steps.text(detail, R.id.tv_email));

        UpdateBusinessCardApplyActivity02 edit = refusedAndEdited(BusinessCardApplyApprovalInfoActivity02.class,
                record(ExamineRoutes.BUSINESS_CARD, card), UpdateBusinessCardApplyActivity02.class);
        assertEquals("张三", Steps.text(edit, R.id.et_name));
        Steps.type(edit, R.id.et_email, "zs@huafang.cn");
        submit(edit);
        assertEquals("张三", card.fields.get("user_name"));
        assertEquals("zs@huafang.cn", card.fields.get("email"));
    }

    /**
     * An entertainment application checks the guest's phone before it is sent.
     */
    @Test
    public void entertainmentChecksTheGuestsPhoneAndIsEditedOnceRefused() {
        AddEntertainApplyActivity02 form = apply("招待申请", AddEntertainApplyActivity02.class);
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        Steps.type(form, R.id.et_comp, "远大集团");
        Steps.type(form, R.id.et_name, "王总");
        Steps.type(form, R.id.et_pos, "总经理");
        // A five-digit phone is refused with a toast and nothing is sent.
        Steps.type(form, R.id.et_phone, "12345");
        Steps.type(form, R.id.et_money, "800");
        Steps.type(form, R.id.et_note, "洽谈合作");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入正确的主宾电话", BackendRule.waitForToast());
        Steps.type(form, R.id.et_phone, "13900000009");
        submit(form);
        ApplyRoutes.Apply entertainment = Steps.only(ApplyRoutes.ENTERTAINMENT.applies);

        EntertainApplyApprovalInfoActivity02 detail = detail(EntertainApplyApprovalInfoActivity02.class, entertainment.id);
        // On this detail tv_type shows the guest's company.
        assertEquals("远大集团", Steps.text(detail, R.id.tv_type));
        assertEquals("800元", Steps.text(detail, R.id.tv_money));

        UpdateEntertainApplyActivity02 edit = refusedAndEdited(EntertainApplyApprovalInfoActivity02.class,
                record(ExamineRoutes.ENTERTAINMENT, entertainment), UpdateEntertainApplyActivity02.class);
        assertEquals("13900000009", Steps.text(edit, R.id.et_phone));
        Steps.type(edit, R.id.et_money, "1000");
        submit(edit);
        assertEquals("1000", entertainment.fields.get("expect_money"));
    }

    /** Its applicant reads why an entertainment was refused and applies again: the entertainment form opens. */
    @Test
    public void aRefusedEntertainmentIsAppliedForAgain() {
        // Seeds the application and refuses it through decide() with a reason, instead of setting
        // the status directly.
        ApplyRoutes.Apply entertainment = ApplyRoutes.add(ApplyRoutes.ENTERTAINMENT, user, Map.of("company_name", "远大集团"));
        ExamineRoutes.decide(record(ExamineRoutes.ENTERTAINMENT, entertainment), manager.id, false, "预算不足");
        EntertainApplyApprovalInfoActivity02 detail = detail(EntertainApplyApprovalInfoActivity02.class, entertainment.id);
        // Opens a dialog whose title text is the approver's reason.
        detail.findViewById(R.id.ly_check_detail).performClick();
        Dialog refusal = ShadowDialog.getLatestDialog();
        assertEquals("预算不足", Steps.text(refusal.getWindow().getDecorView(), R.id.tv_title));
        // tv_right in that dialog starts a new entertainment form; Steps.next checks that screen
        // was the one started.
        refusal.findViewById(R.id.tv_right).performClick();
        Steps.next(detail, AddEntertainApplyActivity02.class);
    }

    /**
     * A billing application is stored with its amount, invoice type and bank, and can be sent to
     * another flow on edit.
     */
    @Test
    public void billingGoesToTheFlowChosenAndIsEditedOnceRefused() {
        AddBillingApplyActivity03 form = apply("开票申请", AddBillingApplyActivity03.class);
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        Steps.type(form, R.id.et_top, "远大集团");
        Steps.type(form, R.id.et_money, "5000");
        form.findViewById(R.id.ll_type).performClick();
        // Invoice type row 1 is sent as bill_type "2" and shown as 增值税普通发票.
        pickRow(1);
        Steps.type(form, R.id.et_createBank, "工商银行");
        Steps.type(form, R.id.et_bankNum, "6222000011112222");
        submit(form);
        ApplyRoutes.Apply bill = Steps.only(ApplyRoutes.BILL.applies);
        assertEquals("2", bill.fields.get("bill_type"));
        assertEquals(List.of(manager.id), record(ExamineRoutes.BILLING, bill).approvers);

        BillingApplyApprovalInfoActivity03 detail = detail(BillingApplyApprovalInfoActivity03.class, bill.id);
        assertEquals("增值税普通发票", Steps.text(detail, R.id.tv_type));
        assertEquals("5000元", Steps.text(detail, R.id.tv_money));
        assertEquals("工商银行", Steps.text(detail, R.id.tv_bank));

        UpdateBillingApplyActivity03 edit = refusedAndEdited(BillingApplyApprovalInfoActivity03.class,
                record(ExamineRoutes.BILLING, bill), UpdateBillingApplyActivity03.class);
        assertEquals("远大集团", Steps.text(edit, R.id.et_top));
        Steps.type(edit, R.id.et_money, "4500");
        // Choosing the second flow on the edit moves the approval to the director alone.
        Steps.chooseFlow(edit, R.id.ll_approval_flow, 1);
        submit(edit);
        assertEquals("4500", bill.fields.get("bill_money"));
        assertEquals(List.of(director.id), record(ExamineRoutes.BILLING, bill).approvers);
    }

    /**
     * An advance states its purpose and amount; the edit changes only the purpose.
     */
    @Test
    public void advanceIsAppliedForOpenedAndEditedOnceRefused() {
        AddMoneyPreActivity03 form = apply("备用金申请", AddMoneyPreActivity03.class);
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        form.findViewById(R.id.ll_type).performClick();
        // Purpose row 0 is sent as type "1" and shown as 差旅费. Row 2 is sent as "4", so stored
        // values do not follow row index plus one.
        pickRow(0);
        Steps.type(form, R.id.et_money, "2000");
        Steps.type(form, R.id.et_note, "出差借款");
        submit(form);
        ApplyRoutes.Apply advance = Steps.only(ApplyRoutes.ADVANCE.applies);
        assertEquals("1", advance.fields.get("type"));

        MoneyPreApprovalInfoActivity03 detail = detail(MoneyPreApprovalInfoActivity03.class, advance.id);
        assertEquals("差旅费", Steps.text(detail, R.id.tv_type));
        assertEquals("2000元", Steps.text(detail, R.id.tv_money));
        BackendRule.assertSentPrivately("/apis/cash-advance/cash-advance-detail02");

        UpdateMoneyPreActivity03 edit = refusedAndEdited(MoneyPreApprovalInfoActivity03.class,
                record(ExamineRoutes.ADVANCE, advance), UpdateMoneyPreActivity03.class);
        assertEquals("差旅费", Steps.text(edit, R.id.tv_type));
        edit.findViewById(R.id.ll_type).performClick();
        pickRow(2);
        submit(edit);
        assertEquals("4", advance.fields.get("type"));
        // The amount is sent again unchanged although only the purpose was edited.
        assertEquals("2000", advance.fields.get("need_money"));
    }

    /**
     * A reimbursement's edit form manages its receipt photos: deleting a stored one, taking new
     * ones and dropping one just taken.
     */
    @Test
    public void reimbursementIsEditedOnceRefused() throws IOException {
        AddMoneyReimburActivity03 form = apply("财务报销", AddMoneyReimburActivity03.class);
        form.findViewById(R.id.ll_type).performClick();
        // Row 4 of the expense types is sent as type "5" and shown as 交通费.
        pickRow(4);
        Steps.type(form, R.id.et_money, "120");
        Steps.type(form, R.id.et_note, "打车");
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        submit(form);
        ApplyRoutes.Apply cash = Steps.only(ApplyRoutes.REIMBURSEMENT.applies);
        assertEquals("5", cash.fields.get("type"));

        MoneyReimburApprovalInfoActivity03 detail = detail(MoneyReimburApprovalInfoActivity03.class, cash.id);
        assertEquals("交通费", Steps.text(detail, R.id.tv_type));
        assertEquals("120元", Steps.text(detail, R.id.tv_money));

        // Gives the stored application one photo path, so the edit form opens with a photo tile.
        cash.fields.put("photo1", "uploads/cash/receipt.jpg");
        UpdateMoneyReimburActivity03 edit = refusedAndEdited(MoneyReimburApprovalInfoActivity03.class,
                record(ExamineRoutes.REIMBURSEMENT, cash), UpdateMoneyReimburActivity03.class);
        assertEquals("打车", Steps.text(edit, R.id.et_note));
        GridView photos = edit.findViewById(R.id.gv);
        // tv on a photo tile asks to delete it, and the dialog's tv_right confirms.
        Steps.row(photos, 0).findViewById(R.id.tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // the screen drops its add tile while it deletes: wait until the add tile is the only one
        BackendRule.waitUntil(() -> cash.fields.get("photo1").isEmpty() && Steps.count(photos) == 1
                && "1".equals(((PhotoBean) Steps.rows(photos).getItem(0)).getType()));
        // The add tile moves along as photos fill the grid: slot 0 takes the first photo, then
        // slot 1 the second.
        for (int slot = 0; slot < 2; slot++) {
            Steps.row(photos, slot).findViewById(R.id.rl).performClick();
            takePhoto(edit);
        }
        // a photo just taken is dropped on the spot, and the add tile comes back in its place
        Steps.row(photos, 1).findViewById(R.id.tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // With two photos the grid has no add tile. Dropping the second photo leaves two tiles,
        // the first photo and the add tile, whose bean type is "1".
        assertEquals(2, Steps.count(photos));
        assertEquals("1", ((PhotoBean) Steps.rows(photos).getItem(1)).getType());
        Steps.row(photos, 1).findViewById(R.id.rl).performClick();
        takePhoto(edit);
        Steps.type(edit, R.id.et_money, "150");
        submit(edit);
        assertEquals("150", cash.fields.get("cash_money"));
        assertEquals("打车", cash.fields.get("message"));
        // Both stored photo fields hold paths under the upload folder, so each new photo was
        // uploaded.
        for (String photo : new String[] {"photo1", "photo2"}) {
            assertTrue(cash.fields.get(photo).startsWith("uploads/cash/"));
        }
    }

    /** Takes a photo with the camera the photo dialog offers, and hands it back to the screen. */
    private static void takePhoto(Activity screen) throws IOException {
        // tv_photo starts the camera for a result; the next started activity is taken from the
        // shadow and answered by Steps.takePhoto.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo).performClick();
        Steps.takePhoto(screen, shadowOf(screen).getNextStartedActivityForResult().intent);
    }

    /**
     * A payment stores its fund type, amount, payee and way of paying; the edit changes only the
     * way of paying.
     */
    @Test
    public void paymentIsAppliedForOpenedAndEditedOnceRefused() {
        AddPayApplyActivity03 form = apply("付款申请", AddPayApplyActivity03.class);
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
        form.findViewById(R.id.ll_type).performClick();
        // Fund type row 6 is sent as fund_type "7" and shown as 采购费用.
        pickRow(6);
        Steps.type(form, R.id.et_money, "30000");
        form.findViewById(R.id.ll_payType).performClick();
        // Row 0 of the ways of paying is sent as "1" and shown as 银行; on the edit, row 1 is sent
        // as "2".
        pickRow(0);
        Steps.type(form, R.id.et_receiverPerson, "远大集团");
        submit(form);
        ApplyRoutes.Apply pay = Steps.only(ApplyRoutes.PAYMENT.applies);
        assertEquals("7", pay.fields.get("fund_type"));
        assertEquals("1", pay.fields.get("pay_type"));

        PayApplyApprovalInfoActivity03 detail = detail(PayApplyApprovalInfoActivity03.class, pay.id);
        assertEquals("采购费用", Steps.text(detail, R.id.tv_type));
        assertEquals("银行", Steps.text(detail, R.id.tv_payWay));
        assertEquals("远大集团", Steps.text(detail, R.id.tv_person));

        UpdatePayApplyActivity03 edit = refusedAndEdited(PayApplyApprovalInfoActivity03.class,
                record(ExamineRoutes.PAYMENT, pay), UpdatePayApplyActivity03.class);
        assertEquals("采购费用", Steps.text(edit, R.id.tv_type));
        edit.findViewById(R.id.ll_payType).performClick();
        pickRow(1);
        submit(edit);
        assertEquals("2", pay.fields.get("pay_type"));
        // The amount is sent again unchanged after only the way of paying was edited.
        assertEquals("30000", pay.fields.get("pay_amount"));
    }
}
