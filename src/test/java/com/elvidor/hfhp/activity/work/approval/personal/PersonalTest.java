/*
 * Robolectric tests that drive the app's personnel application screens against a backend kept in
 * memory, then check both what the screens show and what the route classes stored. Before each
 * test, seed() builds a company with one department, one position and a personnel flow approved by
 * a manager. login() picks which work modules the home grid shows. Small helpers chain each screen
 * to the next one it starts, giving two paths. The 人事申请 panel runs hrList, create, done, openFirst
 * and editOf; the 申请 grid runs newApplication, chooseFlow, done, refuse, sendAgain and waitsAgain.
 * Approval tests log in as other users and read the 审批 tabs through approvals, completed and page.
 */
package com.elvidor.hfhp.activity.work.approval.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.activity.work.car_manager.CarApplayDetialActivity;
import com.elvidor.hfhp.activity.work.contract.SynthesisApplyActivity;
import com.elvidor.hfhp.activity.work.personnal_office.ActivityApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddActivityApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddAdjustmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddCitififyborrowCardApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddDepartureApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddPositiveApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddRecruitmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddSalaryApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AdjustmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.CitifiBorrowCardApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.DepartureApplyNewApplyDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.EditApplyActivity;
import com.elvidor.hfhp.activity.work.personnal_office.PositiveApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.RecruitmentApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SalaryApplyNewDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.SynthesisApplyDetailActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataActivityApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataAdjustmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataCitifutyBorrowCardApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataDepartureApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataRecruitmentApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdataSalaryApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.UpdatePositiveApplyNewActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import backend.ApplyRoutes;
import backend.CarRoutes;
import backend.ContractRoutes;
import backend.ExamineRoutes;
import backend.PersonalRoutes;
import backend.Store;

/**
 * The personnel applications: made on the 人事申请 panel's screens and through 申请 (the personnel
 * office's screens), listed, opened, edited and decided through 审批.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest {

    /**
     * JUnit applies this rule around every test; the assertions read the backend's state through
     * static members of Store and the route classes, not through the rule itself.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Assigned again by seed() before each test, so no test sees another test's users or company.
     */
    private Store.User user;
    /**
     * Joins the company by having companyId set directly, not by creating it; the flows added in
     * the tests name this user as approver.
     */
    private Store.User manager;
    private Store.Company company;

    /** 张三 in 人事部 as 专员, his manager 李经理, who approves the company's personnel flows. */
    @Before
    public void seed() {
        // The applicant, who is also the company's creator in the next line.
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        manager = Store.addUser("13800000002", "secret", "李经理");
        // Without this the manager would belong to no company.
        manager.companyId = company.id;
        // Gives the applicant a department and a post; later tests expect these as the detail's
        // (人事部) and as the old post that the post-adjustment form fills in.
        PersonalRoutes.addPosition(Store.addDepartment(company, "人事部", 0), "专员", user);
        // The personnel flow with the manager as approver; create() and editOf() wait for the
        // manager's name in tv_approval, so without a node those waits would not end
        // (withoutPersonnelFlowsTheFormAsksForThem clears the nodes and checks the warning
        // instead).
        ContractRoutes.addNode(company, "2", "人事审批", manager);
    }

    /**
     * Logs in as who and then sets the module list, so the grid reads the test's modules, given as
     * titles joined by a comma, such as "申请,审批".
     */
    private static MainActivity login(Store.User who, String modules) {
        MainActivity main = Login.as(who);
        // nothing in the app stores 人事申请 (SelectWorkModularActivity.initData shows its panel)
        SharedPrefUtil.setWorkMoudular(modules);
        return main;
    }

    /** Taps the application type with this title on the 提交申请 screen (申请). */
    private static void applyFor(SelectApprovalTypeActivity types, String title) {
        // The type screen groups its types; each group's first child is a grid of type cells.
        ExpandableListView groups = types.findViewById(R.id.expandableList);
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            // Only child position 0 is read, and with a null convertView the adapter builds the
            // grid fresh each time.
            GridView cells = (GridView) groups.getExpandableListAdapter().getChildView(g, 0, false, null, groups);
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                // Each cell's view is built from the adapter and its item_text compared with
                // title, rather than being looked up on screen.
                if (title.equals(Steps.text(cells.getAdapter().getView(i, null, cells), R.id.item_text))) {
                    // Passes the position as both position and id, with no view; the click starts
                    // the form for that type.
                    cells.performItemClick(null, i, i);
                    return;
                }
            }
        }
        // Reached only when no group's grid holds a cell with this title.
        throw new AssertionError("no application type " + title);
    }

    /**
     * Home grid's 申请 module, then the type screen, then the form of the given class that the
     * tapped type opens.
     */
    private static <T extends Activity> T newApplication(MainActivity main, String title, Class<T> form) {
        SelectWorkModularActivity grid = Steps.module(main, "申请");
        SelectApprovalTypeActivity types = Steps.next(grid, SelectApprovalTypeActivity.class);
        applyFor(types, title);
        return Steps.next(types, form);
    }

    /** Chooses the flow (the first offered) behind the form's 审批流程. */
    private static void chooseFlow(Activity form) {
        // Index 0 picks the first offered flow; the tests that later read tv_approval_flow expect
        // that to be the flow added for their application type.
        Steps.chooseFlow(form, R.id.ll_approval_flow, 0);
    }

    /** 审批: the pending screen, on its tab 0 (my applications) or 1 (to approve). */
    private static ApprovalNewActivity02 approvals(MainActivity main, int tab) {
        SelectWorkModularActivity grid = Steps.module(main, "审批");
        ApprovalNewActivity02 pending = Steps.next(grid, ApprovalNewActivity02.class);
        // Tab 0 taps rl_submit; any other value taps rl_approval.
        pending.findViewById(tab == 0 ? R.id.rl_submit : R.id.rl_approval).performClick();
        return pending;
    }

    /** The list of the pager's page index. */
    private static AbsListView page(FragmentActivity pager, int index) {
        // Fragments are taken by index in the support fragment manager; a fragment whose view is
        // not yet created gives null here and the lookup throws.
        return pager.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.xlv);
    }

    /** The 人事申请 panel's entry: the list of the user's applications of one kind. */
    private static <T extends Activity> ActivityController<T> hrList(MainActivity main, int entry, Class<T> type) {
        SelectWorkModularActivity grid = Steps.module(main, "人事申请");
        // Fails early if the module list set by login did not make the 人事申请 panel visible.
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ll_HRApply).getVisibility());
        grid.findViewById(entry).performClick();
        // Returns a controller, not the activity, so openFirst can pause and resume the list
        // later.
        return Steps.start(grid, type);
    }

    /** The list's add button: the form, once it shows the approvers of the personnel flows. */
    private static <T extends Activity> T create(ActivityController<?> list, Class<T> type) {
        // The list's title bar right button opens the create form.
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        T form = Steps.next(list.get(), type);
        // Waiting for the manager's name means the form has loaded the flow's approvers before the
        // test types or submits.
        Steps.waitForText(form, R.id.tv_approval, "李经理");
        return form;
    }

    /** Taps the form's 完成 (or 提交) and waits for it to close. */
    private static void done(Activity form) {
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        // A form that rejects its input shows a toast and stays open, so done would wait on it;
        // the tests that check such a refusal tap the button themselves instead.
        BackendRule.waitUntil(form::isFinishing);
    }

    /** Row 0 of the list, back on screen (resumed), opened: its detail. */
    private static <T extends Activity> T openFirst(ActivityController<?> list, Class<T> type) {
        // The list is paused and resumed so it shows the application just sent; tests read row 0
        // only after this call.
        list.pause().resume();
        Steps.row(list.get().findViewById(R.id.my_listview), 0).performClick();
        return Steps.next(list.get(), type);
    }

    /** The detail's 编辑: the edit form, once it shows the approvers. */
    private static <T extends Activity> T editOf(Activity detail, Class<T> type) {
        // The edit button and the approver list both come from the detail's load, so the wait
        // makes sure that load has finished before 编辑 is tapped.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.VISIBLE
                && !Steps.text(detail, R.id.tv_approval_list).isEmpty());
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        T form = Steps.next(detail, type);
        // Like create(), the edit form is ready once it shows the flow's approver.
        Steps.waitForText(form, R.id.tv_approval, "李经理");
        return form;
    }

    /** Picks the row with this text in a department or position list. */
    private static void pick(Activity form, int viewId, Class<? extends Activity> type, String text) {
        // Opens the department or position picker behind this field.
        form.findViewById(viewId).performClick();
        Activity picker = Steps.next(form, type);
        ListView lv = picker.findViewById(R.id.lv);
        // The picker fills its list from the backend, so rows are awaited before searching.
        BackendRule.waitUntil(() -> Steps.count(lv) > 0);
        for (int i = 0; i < Steps.count(lv); i++) {
            // Each row is built from the adapter and matched on its item_tv text.
            View row = Steps.rows(lv).getView(i, null, lv);
            if (text.equals(Steps.text(row, R.id.item_tv))) {
                // The click goes to item_ll inside the row, not to the list's item click.
                row.findViewById(R.id.item_ll).performClick();
                // Hands the picker's result back to the form, so the picked text shows in the
                // field.
                Steps.returnResult(form, picker);
                return;
            }
        }
        // Reached only when no row's text matches.
        throw new AssertionError("no row " + text);
    }

    @Test
    public void regularisationIsMadeAndEditedOnTheHrPanel() {
        ActivityController<PositiveApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_02,
                PositiveApplyActivity.class);
        CreatePositiveApplyActivity form = create(list, CreatePositiveApplyActivity.class);
        // Submitting with no reason yields the toast below and keeps the form open.
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入申请内容", BackendRule.waitForToast());
        Steps.type(form, R.id.et_reason, "试用期满");
        done(form);

        // The detail is opened first, so the row read next comes from the list after it was
        // resumed.
        PositiveApplyDetail detail = openFirst(list, PositiveApplyDetail.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        // The list title joins the applicant's name, department and application kind with hyphens.
        assertEquals("张三-人事部-转正申请书", Steps.text(row, R.id.item_title));
        // The list shows 待处理 while the detail below shows 待审批 for the same application.
        assertEquals("待处理", Steps.text(row, R.id.item_status));
        Steps.waitForText(detail, R.id.tv_content, "试用期满");
        assertEquals("(人事部)", Steps.text(detail, R.id.tv_postion));
        assertEquals("待审批", Steps.text(detail, R.id.tv_status));
        EditPositiveApplyActivity edit = editOf(detail, EditPositiveApplyActivity.class);
        assertEquals("试用期满", Steps.text(edit, R.id.et_reason));
        Steps.type(edit, R.id.et_reason, "试用期满三个月");
        done(edit);
        // Steps.only takes the single stored application; the edit replaced its application_form
        // field instead of adding a second one.
        assertEquals("试用期满三个月", Steps.only(PersonalRoutes.POSITIVE.applies).fields.get("application_form"));
    }

    @Test
    public void departureIsMadeEditedAndDeletedOnTheHrPanel() {
        ActivityController<DepartureApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_06,
                DepartureApplyActivity.class);
        CreateDepartureApplyActivity form = create(list, CreateDepartureApplyActivity.class);
        Steps.type(form, R.id.et_reason, "回老家发展");
        done(form);

        DepartureApplyDetailActivity detail = openFirst(list, DepartureApplyDetailActivity.class);
        assertEquals("张三-人事部-离职申请书", Steps.text(Steps.row(list.get().findViewById(R.id.my_listview), 0),
                R.id.item_title));
        Steps.waitForText(detail, R.id.tv_content, "回老家发展");
        EditDepartureApplyActivity edit = editOf(detail, EditDepartureApplyActivity.class);
        Steps.type(edit, R.id.et_reason, "回老家创业");
        done(edit);
        // The edited reason is stored in application_form, as with regularisation.
        assertEquals("回老家创业", Steps.only(PersonalRoutes.DEPARTURE.applies).fields.get("application_form"));

        // Opened again so that the delete runs from a freshly loaded detail and edit form.
        DepartureApplyDetailActivity again = openFirst(list, DepartureApplyDetailActivity.class);
        EditDepartureApplyActivity deleting = editOf(again, EditDepartureApplyActivity.class);
        deleting.findViewById(R.id.btn_delete).performClick();
        // The confirmation dialog's right button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(deleting::isFinishing);
        // Deleting removes both the application and its approval record.
        assertTrue(PersonalRoutes.DEPARTURE.applies.isEmpty());
        assertTrue(ExamineRoutes.records.isEmpty());
    }

    @Test
    public void recruitmentIsMadeAndEditedOnTheHrPanel() {
        // A second department, so the picker offers one other than the applicant's own.
        Store.addDepartment(company, "销售部", 0);
        ActivityController<RecruitmentApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_01,
                RecruitmentApplyActivity.class);
        CreateRecruitementApplyActivity form = create(list, CreateRecruitementApplyActivity.class);
        Steps.type(form, R.id.et_reason, "扩充销售团队");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        // The department is checked before the remaining fields, which are still empty at this
        // point.
        assertEquals("请选择部门", BackendRule.waitForToast());
        pick(form, R.id.tv_apply_depart, DepartmentListActivity.class, "销售部");
        // tv_apply_pos takes typed text although its id says tv.
        Steps.type(form, R.id.tv_apply_pos, "销售代表");
        Steps.type(form, R.id.et_pernum, "3");
        Steps.type(form, R.id.et_salary, "6000");
        Steps.type(form, R.id.et_reason_02, "开拓华东市场");
        done(form);

        RecruitementApplyDetailActivity detail = openFirst(list, RecruitementApplyDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("销售代表", Steps.text(row, R.id.item_pos));
        // The list appends 人 to the head count, so "3" shows as 3人.
        assertEquals("3人", Steps.text(row, R.id.item_pernum));
        Steps.waitForText(detail, R.id.tv_apply_depart, "销售部");
        assertEquals("开拓华东市场", Steps.text(detail, R.id.tv_content_02));
        EditRecruitementApplyActivity edit = editOf(detail, EditRecruitementApplyActivity.class);
        assertEquals("销售部", Steps.text(edit, R.id.tv_apply_depart));
        Steps.type(edit, R.id.et_pernum, "5");
        done(edit);
        // The head count is stored as the text "5" in the numbers field.
        assertEquals("5", Steps.only(PersonalRoutes.RECRUITMENT.applies).fields.get("numbers"));
    }

    @Test
    public void postAdjustmentIsMadeAndEditedOnTheHrPanel() {
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        // A position in the new department, for the new-post picker.
        PersonalRoutes.addPosition(sales, "销售经理");
        ActivityController<AuthoritiesAdjustActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_03,
                AuthoritiesAdjustActivity.class);
        CreateAuthorAdjustApplyActivity form = create(list, CreateAuthorAdjustApplyActivity.class);
        // Tapping the new post before a new department is chosen gives the toast below; the
        // pickers are then used department first, then post.
        form.findViewById(R.id.tv_new_pos).performClick();
        assertEquals("请选择新部门", BackendRule.waitForToast());
        pick(form, R.id.tv_old_depart, DepartmentListActivity.class, "人事部");
        pick(form, R.id.tv_old_pos, PositionListActivity.class, "专员");
        pick(form, R.id.tv_new_depart, DepartmentListActivity.class, "销售部");
        pick(form, R.id.tv_new_pos, PositionListActivity.class, "销售经理");
        Steps.type(form, R.id.et_salary, "9000");
        Steps.type(form, R.id.et_reason, "熟悉客户");
        done(form);
        // Checks on the backend rule that the form sent its add request to this path.
        BackendRule.assertSentPrivately("/apis/move-job-apply/add-apply01");

        AuthoritiesAdjustDetailActivity detail = openFirst(list, AuthoritiesAdjustDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("销售部", Steps.text(row, R.id.item_new_depart));
        assertEquals("销售经理", Steps.text(row, R.id.item_new_pos));
        // The detail shows the old post picked in the form.
        Steps.waitForText(detail, R.id.tv_old_pos, "专员");
        assertEquals("9000", Steps.text(detail, R.id.tv_salary));
        EditAuthoritiesAdjustActivity edit = editOf(detail, EditAuthoritiesAdjustActivity.class);
        assertEquals("销售经理", Steps.text(edit, R.id.tv_new_pos));
        Steps.type(edit, R.id.et_salary, "9500");
        done(edit);
        // The edited salary is stored in request_salary.
        assertEquals("9500", Steps.only(PersonalRoutes.ADJUSTMENT.applies).fields.get("request_salary"));
    }

    @Test
    public void salaryAdjustmentIsMadeAndEditedOnTheHrPanel() {
        ActivityController<SalaryAdjustApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_04,
                SalaryAdjustApplyActivity.class);
        CreateSalaryAdjustActivity form = create(list, CreateSalaryAdjustActivity.class);
        Steps.type(form, R.id.et_old_salary, "5000");
        Steps.type(form, R.id.et_new_salary, "6000");
        // The change is (6000 − 5000) / 5000 = 0.2, shown as 20.0%.
        assertEquals("20.0%", Steps.text(form, R.id.tv_adjustment));
        Steps.type(form, R.id.et_reason, "业绩突出");
        done(form);
        BackendRule.assertSentPrivately("/apis/salary-adjust-apply/add-apply01");

        SalaryApplyDetailActivity detail = openFirst(list, SalaryApplyDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        // The list row shows the new salary and, in item_fudu, the same percentage as the form.
        assertEquals("6000", Steps.text(row, R.id.item_new_salary));
        assertEquals("20.0%", Steps.text(row, R.id.item_fudu));
        Steps.waitForText(detail, R.id.tv_content, "业绩突出");
        EditSalaryApplyActivity edit = editOf(detail, EditSalaryApplyActivity.class);
        Steps.type(edit, R.id.et_new_salary, "5500");
        // With 5500 the change is (5500 − 5000) / 5000 = 0.1, shown as 10.0%.
        assertEquals("10.0%", Steps.text(edit, R.id.tv_adjustment));
        done(edit);
        // The stored range field holds the percentage text, not the salary.
        assertEquals("10.0%", Steps.only(PersonalRoutes.SALARY.applies).fields.get("range"));
    }

    /** 审批's 已完成 screen (through the title's menu), on its tab 0: my decided applications. */
    private static ApprovalNewActivity03 completed(MainActivity main) {
        ApprovalNewActivity02 pending = approvals(main, 0);
        // The title opens a popup menu whose tv_02 item leads to the 已完成 screen.
        pending.findViewById(R.id.titlebar_ll).performClick();
        Steps.popup().findViewById(R.id.tv_02).performClick();
        return Steps.next(pending, ApprovalNewActivity03.class);
    }

    /** The application's only approver refuses it (as the approval part's opinion screen would). */
    private void refuse(String type) {
        // Each calling test has sent exactly one application, so the first record is that
        // application's record.
        ExamineRoutes.Record record = ExamineRoutes.records.values().iterator().next();
        assertEquals(type, record.type);
        // The manager must be the record's approver; the test expects decide to return null for
        // the refusal with reason 预算不足.
        assertEquals(null, ExamineRoutes.decide(record, manager.id, false, "预算不足"));
    }

    /**
     * The refused application from 已完成: its detail shows the refusal (and, where 查看详情 answers,
     * its reason) and offers 修改申请, which opens the edit form once the form shows the field
     * filledId filled.
     */
    private static <T extends Activity> T sendAgain(MainActivity main, Class<? extends Activity> detailType,
                                                    Class<T> formType, int filledId) {
        ApprovalNewActivity03 done = completed(main);
        // Page 0 of the 已完成 screen lists the applicant's own decided applications.
        View row = Steps.row(page(done, 0), 0);
        assertEquals("不同意", Steps.text(row, R.id.item_tvState));
        row.performClick();
        Activity detail = Steps.next(done, detailType);
        // 修改申请 (ll_go_change) appears only after the detail has loaded a refused application.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.ll_go_change).getVisibility() == View.VISIBLE);
        assertEquals("不同意", Steps.text(detail, R.id.tv_applyPerson));
        // performClick returns true only when the view has a click listener, so the reason is
        // checked only on details whose 查看详情 responds.
        if (detail.findViewById(R.id.ly_check_detail).performClick()) { // 查看详情: the approver's reason
            assertEquals("预算不足", Steps.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
        }
        detail.findViewById(R.id.tv_change).performClick();
        T form = Steps.next(detail, formType);
        // The form is ready once filledId shows loaded data; each test passes a field its form
        // fills from the stored application.
        BackendRule.waitUntil(() -> !Steps.text(form, filledId).isEmpty());
        return form;
    }

    /** The record waits again for the manager after the form was sent again. */
    private static void waitsAgain(Activity form) {
        done(form);
        ExamineRoutes.Record record = ExamineRoutes.records.values().iterator().next();
        // Status "0" is the same waiting state seen in regularisationIsAgreedByEachApproverInTurn
        // before every approver has agreed.
        assertEquals("0", record.status);
        // Sending again clears the refusal's opinion from the record.
        assertTrue(record.opinions.isEmpty());
    }

    @Test
    public void departureFromTheApplyGridIsRefusedAndSentAgain() {
        // A flow node of this application's own type, besides the personnel flow from seed().
        ContractRoutes.addNode(company, "9", "离职审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddDepartureApplyNewActivity form = newApplication(main, "离职申请", AddDepartureApplyNewActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_reason, "回老家发展");
        done(form);
        refuse(ExamineRoutes.DEPARTURE);

        UpdataDepartureApplyNewActivity again = sendAgain(main, DepartureApplyNewApplyDetailActivity.class,
                UpdataDepartureApplyNewActivity.class, R.id.et_reason);
        // The resent form keeps the flow chosen for the first sending.
        assertEquals("离职审批", Steps.text(again, R.id.tv_approval_flow));
        Steps.type(again, R.id.et_reason, "回老家创业");
        waitsAgain(again);
        assertEquals("回老家创业", Steps.only(PersonalRoutes.DEPARTURE.applies).fields.get("application_form"));
    }

    @Test
    public void regularisationFromTheApplyGridIsRefusedAndSentAgain() {
        ContractRoutes.addNode(company, "6", "转正审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddPositiveApplyNewActivity form = newApplication(main, "转正申请", AddPositiveApplyNewActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_reason, "试用期满");
        done(form);
        refuse(ExamineRoutes.POSITIVE);

        UpdatePositiveApplyNewActivity again = sendAgain(main, PositiveApplyNewDetailActivity.class,
                UpdatePositiveApplyNewActivity.class, R.id.et_reason);
        Steps.type(again, R.id.et_reason, "试用期满三个月");
        waitsAgain(again);
        assertEquals("试用期满三个月", Steps.only(PersonalRoutes.POSITIVE.applies).fields.get("application_form"));
    }

    @Test
    public void recruitmentFromTheApplyGridIsRefusedAndSentAgain() {
        ContractRoutes.addNode(company, "5", "招聘审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddRecruitmentApplyNewActivity form = newApplication(main, "招聘申请", AddRecruitmentApplyNewActivity.class);
        chooseFlow(form);
        // The department must be picked; typing into the other fields alone does not set it.
        pick(form, R.id.tv_apply_depart, DepartmentListActivity.class, "人事部");
        Steps.type(form, R.id.tv_apply_pos, "招聘专员");
        Steps.type(form, R.id.et_pernum, "2");
        Steps.type(form, R.id.et_salary, "5000");
        Steps.type(form, R.id.et_reason, "人手不足");
        Steps.type(form, R.id.et_reason_02, "负责校园招聘");
        done(form);
        refuse(ExamineRoutes.RECRUITMENT);

        // tv_apply_pos is the field awaited as proof that the stored application has loaded.
        UpdataRecruitmentApplyNewActivity again = sendAgain(main, RecruitmentApplyNewDetailActivity.class,
                UpdataRecruitmentApplyNewActivity.class, R.id.tv_apply_pos);
        assertEquals("人事部", Steps.text(again, R.id.tv_apply_depart));
        assertEquals("负责校园招聘", Steps.text(again, R.id.et_reason_02));
        Steps.type(again, R.id.et_pernum, "1");
        waitsAgain(again);
        assertEquals("1", Steps.only(PersonalRoutes.RECRUITMENT.applies).fields.get("numbers"));
    }

    @Test
    public void postAdjustmentFromTheApplyGridStartsFromTheUsersPost() {
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        PersonalRoutes.addPosition(sales, "销售经理");
        ContractRoutes.addNode(company, "7", "调岗审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddAdjustmentApplyNewActivity form = newApplication(main, "岗位调动", AddAdjustmentApplyNewActivity.class);
        // The new form fills the old post and department from the applicant's position added in
        // seed().
        Steps.waitForText(form, R.id.tv_old_pos, "专员");
        assertEquals("人事部", Steps.text(form, R.id.tv_old_depart));
        chooseFlow(form);
        pick(form, R.id.tv_new_depart, DepartmentListActivity.class, "销售部");
        pick(form, R.id.tv_new_pos, PositionListActivity.class, "销售经理");
        Steps.type(form, R.id.et_salary, "9000");
        Steps.type(form, R.id.et_reason, "熟悉客户");
        done(form);
        // The grid's form sends to the same add path as the 人事申请 panel's form.
        BackendRule.assertSentPrivately("/apis/move-job-apply/add-apply01");
        refuse(ExamineRoutes.ADJUSTMENT);

        UpdataAdjustmentApplyNewActivity again = sendAgain(main, AdjustmentApplyNewDetailActivity.class,
                UpdataAdjustmentApplyNewActivity.class, R.id.tv_new_pos);
        assertEquals("专员", Steps.text(again, R.id.tv_old_pos));
        pick(again, R.id.tv_old_pos, PositionListActivity.class, "专员");
        assertEquals("销售部", Steps.text(again, R.id.tv_new_depart));
        Steps.type(again, R.id.et_salary, "8500");
        waitsAgain(again);
        assertEquals("8500", Steps.only(PersonalRoutes.ADJUSTMENT.applies).fields.get("request_salary"));
    }

    @Test
    public void salaryAdjustmentFromTheApplyGridIsRefusedAndSentAgain() {
        ContractRoutes.addNode(company, "8", "调薪审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddSalaryApplyNewActivity form = newApplication(main, "薪资调整", AddSalaryApplyNewActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_old_salary, "5000");
        Steps.type(form, R.id.et_new_salary, "5500");
        Steps.type(form, R.id.et_reason, "业绩突出");
        done(form);
        BackendRule.assertSentPrivately("/apis/salary-adjust-apply/add-apply01");
        refuse(ExamineRoutes.SALARY);

        UpdataSalaryApplyNewActivity again = sendAgain(main, SalaryApplyNewDetailActivity.class,
                UpdataSalaryApplyNewActivity.class, R.id.et_new_salary);
        // The resent form recomputes the change from the stored salaries: 5000 to 5500 gives
        // 10.0%.
        assertEquals("10.0%", Steps.text(again, R.id.tv_adjustment));
        Steps.type(again, R.id.et_new_salary, "6000");
        waitsAgain(again);
        // Raising the new salary to 6000 stores 20.0% in range.
        assertEquals("20.0%", Steps.only(PersonalRoutes.SALARY.applies).fields.get("range"));
    }

    @Test
    public void activityFromTheApplyGridIsRefusedAndSentAgain() {
        ContractRoutes.addNode(company, "13", "活动审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddActivityApplyNewActivity form = newApplication(main, "活动申请", AddActivityApplyNewActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_theme, "年会");
        Steps.type(form, R.id.et_money, "3000");
        // Hour 9 and minute 5 are chosen so the expected text shows how the time is formatted.
        Steps.pickDateTime(form, R.id.rl_apply_starttime, "2024-05-01", 9, 5);
        Steps.pickDateTime(form, R.id.rl_apply_endtime, "2024-05-01", 18, 30);
        Steps.type(form, R.id.et_objective, "答谢员工");
        Steps.type(form, R.id.et_programme, "晚宴");
        done(form);
        refuse(ExamineRoutes.ACTIVITY);

        UpdataActivityApplyNewActivity again = sendAgain(main, ActivityApplyNewDetailActivity.class,
                UpdataActivityApplyNewActivity.class, R.id.et_theme);
        // The hour shows without a leading zero, the minute with two digits, and seconds are added
        // as :00.
        assertEquals("2024-05-01 9:05:00", Steps.text(again, R.id.tv_start_time));
        assertEquals("活动审批", Steps.text(again, R.id.tv_approval_flow));
        Steps.type(again, R.id.et_money, "2500");
        waitsAgain(again);
        // This application is stored in ApplyRoutes, not PersonalRoutes; the edited amount ends up
        // in budget.
        assertEquals("2500", ApplyRoutes.ACTIVITY.applies.values().iterator().next().fields.get("budget"));
    }

    @Test
    public void certificateBorrowingFromTheApplyGridIsRefusedAndSentAgain() {
        ContractRoutes.addNode(company, "14", "证件审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddCitififyborrowCardApplyNewActivity form = newApplication(main, "证件借用",
                AddCitififyborrowCardApplyNewActivity.class);
        chooseFlow(form);
        // The type is chosen from a dialog list; item 0 is expected to be 营业执照.
        form.findViewById(R.id.ll_type).performClick();
        ListView types = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        types.performItemClick(null, 0, 0);
        assertEquals("营业执照", Steps.text(form, R.id.tv_type));
        Steps.pickDate(form, R.id.rl_apply_starttime, "2024-05-06");
        Steps.pickDate(form, R.id.rl_apply_endtime, "2024-05-08");
        Steps.type(form, R.id.et_note, "办理银行开户");
        done(form);
        refuse(ExamineRoutes.CERTIFICATE);

        UpdataCitifutyBorrowCardApplyNewActivity again = sendAgain(main, CitifiBorrowCardApplyNewDetailActivity.class,
                UpdataCitifutyBorrowCardApplyNewActivity.class, R.id.tv_type);
        assertEquals("2024-05-08", Steps.text(again, R.id.tv_end_time));
        // Changing the end date on the resent form replaces the shown date.
        Steps.pickDate(again, R.id.rl_apply_endtime, "2024-05-09");
        assertEquals("2024-05-09", Steps.text(again, R.id.tv_end_time));
        Steps.type(again, R.id.et_note, "办理税务登记");
        waitsAgain(again);
        // The note is stored in the remark field of the ApplyRoutes record.
        assertEquals("办理税务登记", ApplyRoutes.CERTIFICATE.applies.values().iterator().next().fields.get("remark"));
    }

    /**
     * A user added to the company without a department or position, used as a second approver or
     * as a notified colleague.
     */
    private Store.User member(String mobile, String name) {
        Store.User member = Store.addUser(mobile, "secret", name);
        member.companyId = company.id;
        return member;
    }

    /** 审批's tab 审批 as the approver: the application waiting for the approver, opened. */
    private static PositiveApplyNewDetailActivity toDecide(Store.User approver) {
        ApprovalNewActivity02 pending = approvals(login(approver, "审批"), 1);
        // Page 1 of the pending screen lists applications waiting for this approver; row 0 is
        // opened.
        Steps.row(page(pending, 1), 0).performClick();
        PositiveApplyNewDetailActivity detail = Steps.next(pending, PositiveApplyNewDetailActivity.class);
        // ll_approval holds the approver's buttons and shows once the detail has loaded for
        // someone who may decide.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.ll_approval).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Agrees with an opinion on the opinion screen the detail opens (ApprovalOpinionActivity02: examine-result01). */
    private static void agree(Activity detail, String opinion) {
        // tv_agree opens the opinion screen, whose submit is tapped through done().
        detail.findViewById(R.id.tv_agree).performClick();
        ApprovalOpinionActivity02 form = Steps.next(detail, ApprovalOpinionActivity02.class);
        // The opinion may be empty; the director agrees with "" below.
        Steps.type(form, R.id.et, opinion);
        done(form);
    }

    /** The list once loaded (its adapter set). */
    private static int loaded(AbsListView list) {
        // Waiting for the adapter means a count of 0 stands for a loaded empty list, not a list
        // still loading.
        BackendRule.waitUntil(() -> Steps.rows(list) != null);
        return Steps.count(list);
    }

    @Test
    public void regularisationIsAgreedByEachApproverInTurn() {
        Store.User director = member("13800000003", "王总监");
        // Two approvers on one node, the manager first, then the director.
        ContractRoutes.addNode(company, "6", "转正审批", manager, director);
        MainActivity main = login(user, "申请,审批");
        AddPositiveApplyNewActivity form = newApplication(main, "转正申请", AddPositiveApplyNewActivity.class);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        // Submitting before a flow is chosen gives this toast and sends nothing.
        assertEquals("请选择审批流", BackendRule.waitForToast());
        chooseFlow(form);
        assertEquals("转正审批", Steps.text(form, R.id.tv_approval_flow));
        Steps.type(form, R.id.et_reason, "试用期满三个月");
        done(form);
        View mine = Steps.row(page(approvals(main, 0), 0), 0);
        assertEquals("转正申请", Steps.text(mine, R.id.item_tvType));
        assertEquals("等待审批", Steps.text(mine, R.id.item_tvState));

        // The director has nothing to decide yet, because the manager comes first.
        assertEquals(0, loaded(page(approvals(login(director, "审批"), 1), 1)));
        PositiveApplyNewDetailActivity first = toDecide(manager);
        assertEquals("试用期满三个月", Steps.text(first, R.id.tv_reason));
        assertEquals("人事部", Steps.text(first, R.id.tv_depart));
        agree(first, "同意转正");
        ExamineRoutes.Record record = ExamineRoutes.records.values().iterator().next();
        // After one of two agreements the record is still waiting.
        assertEquals("0", record.status);
        agree(toDecide(director), "");
        // It becomes "1" only once the director has agreed too.
        assertEquals("1", record.status);

        ApprovalNewActivity03 decided = completed(login(manager, "审批"));
        // On the approver's 已完成 screen the decided application is on page 1.
        assertEquals("已同意", Steps.text(Steps.row(page(decided, 1), 0), R.id.item_tvState));
        // On the applicant's 已完成 screen it is on page 0.
        assertEquals("已同意", Steps.text(Steps.row(page(completed(login(user, "审批")), 0), 0), R.id.item_tvState));
    }

    /** 张三's regularisation on the flow 转正审批 of the manager, which also notifies notified. */
    private MainActivity applyForRegularisation(Store.User... notified) {
        // The notified users must be added before the form is sent, so the application is created
        // with them.
        ContractRoutes.Node flow = ContractRoutes.addNode(company, "6", "转正审批", manager);
        for (Store.User one : notified) {
            flow.notified.add(one.id);
        }
        MainActivity main = login(user, "申请,审批");
        AddPositiveApplyNewActivity form = newApplication(main, "转正申请", AddPositiveApplyNewActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_reason, "试用期满");
        done(form);
        // Returns the applicant's main activity, so callers can go on as the applicant.
        return main;
    }

    @Test
    public void applicantWithdrawsTheWaitingApplication() {
        MainActivity main = applyForRegularisation();
        ApprovalNewActivity02 pending = approvals(main, 0);
        Steps.row(page(pending, 0), 0).performClick();
        PositiveApplyNewDetailActivity detail = Steps.next(pending, PositiveApplyNewDetailActivity.class);
        // The title menu button shows once the detail has loaded.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.titlebar_right_ll).getVisibility() == View.VISIBLE);
        // The applicant sees no approval buttons on his own application.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_approval).getVisibility());
        detail.findViewById(R.id.titlebar_right_ll).performClick();
        // The title menu's tv_02 item withdraws the application; the dialog's right button
        // confirms it.
        Steps.popup().findViewById(R.id.tv_02).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("撤销成功", BackendRule.waitForToast());
        assertTrue(detail.isFinishing());
        // Withdrawing removes both the application and its approval record.
        assertTrue(PersonalRoutes.POSITIVE.applies.isEmpty());
        assertTrue(ExamineRoutes.records.isEmpty());
    }

    @Test
    public void approverIgnoresTheApplicationAndTheFlowsColleagueLooksOn() {
        Store.User colleague = member("13800000003", "赵六");
        applyForRegularisation(colleague);
        PositiveApplyNewDetailActivity detail = toDecide(manager);
        // tv_hl ignores the application; the detail closes after the toast.
        detail.findViewById(R.id.tv_hl).performClick();
        assertEquals("已忽略", BackendRule.waitForToast());
        assertTrue(detail.isFinishing());
        // Once ignored, the application leaves the manager's to-approve list.
        assertEquals(0, loaded(page(approvals(login(manager, "审批"), 1), 1)));

        // The notified colleague finds it on page 2 of 已完成, still 等待审批, since ignoring decided
        // nothing.
        View looked = Steps.row(page(completed(login(colleague, "审批")), 2), 0);
        assertEquals("张三", Steps.text(looked, R.id.item_tvName));
        assertEquals("等待审批", Steps.text(looked, R.id.item_tvState));
    }

    /** 审批's 已完成, tab 我已查看: back on screen after 查看更多, the list holds its first page again. */
    @Test
    public void lookedOnListStartsAgainFromItsFirstPage() {
        Store.User colleague = member("13800000003", "赵六");
        // Eleven records are added straight to the backend, each with the colleague as a looker;
        // the test expects pages of ten rows, so the eleventh needs a second page.
        for (int i = 0; i < 11; i++) {
            ExamineRoutes.add(user, ExamineRoutes.POSITIVE, "转正申请", Store.nextId(), List.of(manager.id))
                    .lookers.add(colleague.id);
        }
        ApprovalNewActivity02 pending = approvals(login(colleague, "审批"), 0);
        pending.findViewById(R.id.titlebar_ll).performClick();
        Steps.popup().findViewById(R.id.tv_02).performClick();
        ActivityController<ApprovalNewActivity03> done = Steps.start(pending, ApprovalNewActivity03.class);
        AbsListView looked = page(done.get(), 2);
        Steps.waitForRows(looked, 10);
        ((View) looked.findViewById(R.id.xlistview_footer_hint_textview).getParent()).performClick();
        // Idling the main looper lets the delayed load of the next page run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Steps.waitForRows(looked, 11);
        // After pause and resume the list reloads from its first page, ten rows again.
        done.pause().resume();
        Steps.waitForRows(looked, 10);
    }

    @Test
    public void withoutPersonnelFlowsTheFormAsksForThem() {
        // Removes every flow node, including the one seed() added.
        ContractRoutes.nodes.clear();
        ActivityController<DepartureApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_06,
                DepartureApplyActivity.class);
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        CreateDepartureApplyActivity form = Steps.next(list.get(), CreateDepartureApplyActivity.class);
        // The form shows its warning once it finds no flow for the personnel applications.
        BackendRule.waitUntil(() -> form.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
        Steps.type(form, R.id.et_reason, "回老家发展");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        // Submitting without flows gives this toast and stores nothing.
        assertEquals("请管理员设置审批权限", BackendRule.waitForToast());
        assertTrue(PersonalRoutes.DEPARTURE.applies.isEmpty());
    }

    @Test
    public void refusedSynthesisApplicationIsSentAgain() {
        ContractRoutes.addNode(company, "23", "综合审批", manager);
        MainActivity main = login(user, "申请,审批");
        SynthesisApplyActivity form = newApplication(main, "综合申请", SynthesisApplyActivity.class);
        chooseFlow(form);
        Steps.type(form, R.id.et_apply_name, "采购申请");
        Steps.type(form, R.id.et_dec, "采购两台电脑");
        // This form submits through tv_commit, not the title bar, so done() is not used.
        form.findViewById(R.id.tv_commit).performClick();
        BackendRule.waitUntil(form::isFinishing);
        refuse(ExamineRoutes.SYNTHESIS);

        EditApplyActivity edit = sendAgain(main, SynthesisApplyDetailActivity.class, EditApplyActivity.class,
                R.id.et_apply_name);
        assertEquals("综合审批", Steps.text(edit, R.id.tv_approval_flow));
        Steps.type(edit, R.id.et_dec, "采购三台电脑");
        edit.findViewById(R.id.tv_commit).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // The edited description is stored as content in ContractRoutes.applies.
        assertEquals("采购三台电脑", ContractRoutes.applies.values().iterator().next().content);
        // The resent application waits again for the manager.
        assertEquals("0", ExamineRoutes.records.values().iterator().next().status);
    }

    @Test
    public void carApplicationWaitingForTheApproverOpensItsDetail() {
        ContractRoutes.Node flow = ContractRoutes.addNode(company, "16", "用车审批", manager);
        // The car and its application are added straight to the backend, not through screens.
        CarRoutes.Car car = CarRoutes.addCar(company, CarRoutes.addModel(company, "帕萨特"), "京A10002", "", "0");
        CarRoutes.addApply(user, car, flow, "2024-03-01 09:00", "2024-03-02 18:00", "拜访客户");
        ApprovalNewActivity02 pending = approvals(login(manager, "审批"), 1);
        View row = Steps.row(page(pending, 1), 0);
        // The manager's to-approve list shows the car application as 车辆申请.
        assertEquals("车辆申请", Steps.text(row, R.id.item_tvType));
        row.performClick();
        // Opening it must start the car application's detail screen.
        Steps.next(pending, CarApplayDetialActivity.class);
    }
}
