package com.elvidor.hfhp.activity.work.approval.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity01;
import com.elvidor.hfhp.activity.work.approval.ApprovalOpinionActivity02;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.activity.work.personnal_office.AddPositiveApplyNewActivity;
import com.elvidor.hfhp.activity.work.personnal_office.PositiveApplyNewDetailActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

    @Rule
    public final BackendRule backend = new BackendRule();

    private Store.User user;
    private Store.User manager;
    private Store.Company company;

    /** 张三 in 人事部 as 专员, his manager 李经理, who approves the company's personnel flows. */
    @Before
    public void seed() {
        user = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", user);
        manager = Store.addUser("13800000002", "secret", "李经理");
        manager.companyId = company.id;
        PersonalRoutes.addPosition(Store.addDepartment(company, "人事部", 0), "专员", user);
        ContractRoutes.addNode(company, "2", "人事审批", manager);
    }

    private static MainActivity login(Store.User who, String modules) {
        MainActivity main = Login.as(who);
        SharedPrefUtil.setWorkMoudular(modules);
        return main;
    }

    /** Taps the application type with this title on the 提交申请 screen (申请). */
    private static void applyFor(SelectApprovalTypeActivity types, String title) {
        ExpandableListView groups = types.findViewById(R.id.expandableList);
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) {
            GridView cells = (GridView) groups.getExpandableListAdapter().getChildView(g, 0, false, null, groups);
            for (int i = 0; i < cells.getAdapter().getCount(); i++) {
                if (title.equals(Steps.text(cells.getAdapter().getView(i, null, cells), R.id.item_text))) {
                    cells.performItemClick(null, i, i);
                    return;
                }
            }
        }
        throw new AssertionError("no application type " + title);
    }

    private static <T extends Activity> T newApplication(MainActivity main, String title, Class<T> form) {
        SelectWorkModularActivity grid = Steps.workGrid(main);
        Steps.tapModule(grid, "申请");
        SelectApprovalTypeActivity types = Steps.next(grid, SelectApprovalTypeActivity.class);
        applyFor(types, title);
        return Steps.next(types, form);
    }

    /** Chooses the flow (the first offered) behind the form's 审批流程. */
    private static void chooseFlow(Activity form) {
        form.findViewById(R.id.ll_approval_flow).performClick();
        ChooseApprovalFlowActivity flows = Steps.next(form, ChooseApprovalFlowActivity.class);
        Steps.row(flows.findViewById(R.id.lv), 0).findViewById(R.id.item_ll).performClick();
        Steps.returnResult(form, flows);
    }

    /** 审批: the pending screen, on its tab 0 (my applications) or 1 (to approve). */
    private static ApprovalNewActivity02 approvals(MainActivity main, int tab) {
        SelectWorkModularActivity grid = Steps.workGrid(main);
        Steps.tapModule(grid, "审批");
        ApprovalNewActivity02 pending = Steps.next(grid, ApprovalNewActivity02.class);
        pending.findViewById(tab == 0 ? R.id.rl_submit : R.id.rl_approval).performClick();
        return pending;
    }

    private static AbsListView page(Activity pager, int index) {
        android.support.v4.view.ViewPager vp = pager.findViewById(R.id.vp);
        return ((android.support.v4.app.FragmentActivity) pager).getSupportFragmentManager().getFragments()
                .get(index).getView().findViewById(R.id.xlv);
    }

    /** The screen that from started next, which must be type, with its controller (to resume it later). */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent intent = BackendRule.waitForStartedActivity(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The 人事申请 panel's entry: the list of the user's applications of one kind. */
    private static <T extends Activity> ActivityController<T> hrList(MainActivity main, int entry, Class<T> type) {
        SelectWorkModularActivity grid = Steps.workGrid(main);
        Steps.tapModule(grid, "人事申请");
        assertEquals(View.VISIBLE, grid.findViewById(R.id.ll_HRApply).getVisibility());
        grid.findViewById(entry).performClick();
        return start(grid, type);
    }

    /** The list's add button: the form, once it shows the approvers of the personnel flows. */
    private static <T extends Activity> T create(ActivityController<?> list, Class<T> type) {
        list.get().findViewById(R.id.titlebar_right_ll).performClick();
        T form = Steps.next(list.get(), type);
        BackendRule.waitUntil(() -> Steps.text(form, R.id.tv_approval).equals("李经理"));
        return form;
    }

    /** Taps the form's 完成 (or 提交) and waits for it to close. */
    private static void done(Activity form) {
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(form::isFinishing);
    }

    /** Row 0 of the list, back on screen (resumed), opened: its detail. */
    private static <T extends Activity> T openFirst(ActivityController<?> list, Class<T> type) {
        list.pause().resume();
        Steps.row(list.get().findViewById(R.id.my_listview), 0).performClick();
        return Steps.next(list.get(), type);
    }

    /** The detail's 编辑: the edit form, once it shows the approvers. */
    private static <T extends Activity> T editOf(Activity detail, Class<T> type) {
        BackendRule.waitUntil(() -> detail.findViewById(R.id.titlebar_right_Txt).getVisibility() == View.VISIBLE
                && !Steps.text(detail, R.id.tv_approval_list).isEmpty());
        detail.findViewById(R.id.titlebar_right_Txt).performClick();
        T form = Steps.next(detail, type);
        BackendRule.waitUntil(() -> Steps.text(form, R.id.tv_approval).equals("李经理"));
        return form;
    }

    private static PersonalRoutes.Apply only(PersonalRoutes.Kind kind) {
        assertEquals(1, kind.applies.size());
        return kind.applies.values().iterator().next();
    }

    /** Picks the row with this text in a department or position list. */
    private static void pick(Activity form, int viewId, Class<? extends Activity> type, String text) {
        form.findViewById(viewId).performClick();
        Activity picker = Steps.next(form, type);
        android.widget.ListView lv = picker.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> Steps.count(lv) > 0);
        for (int i = 0; i < Steps.count(lv); i++) {
            View row = Steps.rows(lv).getView(i, null, lv);
            if (text.equals(Steps.text(row, R.id.item_tv))) {
                row.findViewById(R.id.item_ll).performClick();
                Steps.returnResult(form, picker);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void regularisationIsMadeAndEditedOnTheHrPanel() {
        ActivityController<PositiveApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_02,
                PositiveApplyActivity.class);
        CreatePositiveApplyActivity form = create(list, CreatePositiveApplyActivity.class);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入申请内容", BackendRule.waitForToast());
        Steps.type(form, R.id.et_reason, "试用期满");
        done(form);

        PositiveApplyDetail detail = openFirst(list, PositiveApplyDetail.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("张三-人事部-转正申请书", Steps.text(row, R.id.item_title));
        assertEquals("待处理", Steps.text(row, R.id.item_status));
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_content).equals("试用期满"));
        assertEquals("(人事部)", Steps.text(detail, R.id.tv_postion));
        assertEquals("待审批", Steps.text(detail, R.id.tv_status));
        EditPositiveApplyActivity edit = editOf(detail, EditPositiveApplyActivity.class);
        assertEquals("试用期满", Steps.text(edit, R.id.et_reason));
        Steps.type(edit, R.id.et_reason, "试用期满三个月");
        done(edit);
        assertEquals("试用期满三个月", only(PersonalRoutes.POSITIVE).fields.get("application_form"));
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
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_content).equals("回老家发展"));
        EditDepartureApplyActivity edit = editOf(detail, EditDepartureApplyActivity.class);
        Steps.type(edit, R.id.et_reason, "回老家创业");
        done(edit);
        assertEquals("回老家创业", only(PersonalRoutes.DEPARTURE).fields.get("application_form"));

        DepartureApplyDetailActivity again = openFirst(list, DepartureApplyDetailActivity.class);
        EditDepartureApplyActivity deleting = editOf(again, EditDepartureApplyActivity.class);
        deleting.findViewById(R.id.btn_delete).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        BackendRule.waitUntil(deleting::isFinishing);
        assertTrue(PersonalRoutes.DEPARTURE.applies.isEmpty());
        assertTrue(ExamineRoutes.records.isEmpty());
    }

    @Test
    public void recruitmentIsMadeAndEditedOnTheHrPanel() {
        Store.addDepartment(company, "销售部", 0);
        ActivityController<RecruitmentApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_01,
                RecruitmentApplyActivity.class);
        CreateRecruitementApplyActivity form = create(list, CreateRecruitementApplyActivity.class);
        Steps.type(form, R.id.et_reason, "扩充销售团队");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择部门", BackendRule.waitForToast());
        pick(form, R.id.tv_apply_depart, DepartmentListActivity.class, "销售部");
        Steps.type(form, R.id.tv_apply_pos, "销售代表");
        Steps.type(form, R.id.et_pernum, "3");
        Steps.type(form, R.id.et_salary, "6000");
        Steps.type(form, R.id.et_reason_02, "开拓华东市场");
        done(form);

        RecruitementApplyDetailActivity detail = openFirst(list, RecruitementApplyDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("销售代表", Steps.text(row, R.id.item_pos));
        assertEquals("3人", Steps.text(row, R.id.item_pernum));
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_apply_depart).equals("销售部"));
        assertEquals("开拓华东市场", Steps.text(detail, R.id.tv_content_02));
        EditRecruitementApplyActivity edit = editOf(detail, EditRecruitementApplyActivity.class);
        assertEquals("销售部", Steps.text(edit, R.id.tv_apply_depart));
        Steps.type(edit, R.id.et_pernum, "5");
        done(edit);
        assertEquals("5", only(PersonalRoutes.RECRUITMENT).fields.get("numbers"));
    }

    @Test
    public void postAdjustmentIsMadeAndEditedOnTheHrPanel() {
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        PersonalRoutes.addPosition(sales, "销售经理");
        ActivityController<AuthoritiesAdjustActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_03,
                AuthoritiesAdjustActivity.class);
        CreateAuthorAdjustApplyActivity form = create(list, CreateAuthorAdjustApplyActivity.class);
        form.findViewById(R.id.tv_new_pos).performClick();
        assertEquals("请选择新部门", BackendRule.waitForToast());
        pick(form, R.id.tv_old_depart, DepartmentListActivity.class, "人事部");
        pick(form, R.id.tv_old_pos, PositionListActivity.class, "专员");
        pick(form, R.id.tv_new_depart, DepartmentListActivity.class, "销售部");
        pick(form, R.id.tv_new_pos, PositionListActivity.class, "销售经理");
        Steps.type(form, R.id.et_salary, "9000");
        Steps.type(form, R.id.et_reason, "熟悉客户");
        done(form);

        AuthoritiesAdjustDetailActivity detail = openFirst(list, AuthoritiesAdjustDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("销售部", Steps.text(row, R.id.item_new_depart));
        assertEquals("销售经理", Steps.text(row, R.id.item_new_pos));
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_old_pos).equals("专员"));
        assertEquals("9000", Steps.text(detail, R.id.tv_salary));
        EditAuthoritiesAdjustActivity edit = editOf(detail, EditAuthoritiesAdjustActivity.class);
        assertEquals("销售经理", Steps.text(edit, R.id.tv_new_pos));
        Steps.type(edit, R.id.et_salary, "9500");
        done(edit);
        assertEquals("9500", only(PersonalRoutes.ADJUSTMENT).fields.get("request_salary"));
    }

    @Test
    public void salaryAdjustmentIsMadeAndEditedOnTheHrPanel() {
        ActivityController<SalaryAdjustApplyActivity> list = hrList(login(user, "人事申请"), R.id.ll_HRApply_04,
                SalaryAdjustApplyActivity.class);
        CreateSalaryAdjustActivity form = create(list, CreateSalaryAdjustActivity.class);
        Steps.type(form, R.id.et_old_salary, "5000");
        Steps.type(form, R.id.et_new_salary, "6000");
        assertEquals("20.0%", Steps.text(form, R.id.tv_adjustment));
        Steps.type(form, R.id.et_reason, "业绩突出");
        done(form);

        SalaryApplyDetailActivity detail = openFirst(list, SalaryApplyDetailActivity.class);
        View row = Steps.row(list.get().findViewById(R.id.my_listview), 0);
        assertEquals("6000", Steps.text(row, R.id.item_new_salary));
        assertEquals("20.0%", Steps.text(row, R.id.item_fudu));
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_content).equals("业绩突出"));
        EditSalaryApplyActivity edit = editOf(detail, EditSalaryApplyActivity.class);
        Steps.type(edit, R.id.et_new_salary, "5500");
        assertEquals("10.0%", Steps.text(edit, R.id.tv_adjustment));
        done(edit);
        assertEquals("10.0%", only(PersonalRoutes.SALARY).fields.get("range"));
    }

    @Test
    public void regularisationIsAppliedForAndAgreed() {
        ContractRoutes.addNode(company, "6", "转正审批", manager);
        MainActivity main = login(user, "申请,审批");
        AddPositiveApplyNewActivity form = newApplication(main, "转正申请", AddPositiveApplyNewActivity.class);
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请选择审批流", BackendRule.waitForToast());
        chooseFlow(form);
        assertEquals("转正审批", Steps.text(form, R.id.tv_approval_flow));
        Steps.type(form, R.id.et_reason, "试用期满三个月");
        form.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(form::isFinishing);

        ApprovalNewActivity02 mine = approvals(main, 0);
        AbsListView applied = page(mine, 0);
        View row = Steps.row(applied, 0);
        assertEquals("转正申请", Steps.text(row, R.id.item_tvType));
        assertEquals("等待审批", Steps.text(row, R.id.item_tvState));

        MainActivity managers = login(manager, "审批");
        ApprovalNewActivity02 toApprove = approvals(managers, 1);
        AbsListView waiting = page(toApprove, 1);
        Steps.row(waiting, 0).performClick();
        PositiveApplyNewDetailActivity detail = Steps.next(toApprove, PositiveApplyNewDetailActivity.class);
        BackendRule.waitUntil(() -> Steps.text(detail, R.id.tv_reason).equals("试用期满三个月"));
        assertEquals("人事部", Steps.text(detail, R.id.tv_depart));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_approval).getVisibility());
        detail.findViewById(R.id.tv_agree).performClick();
        Intent opinion = BackendRule.waitForStartedActivity(detail);
        assertEquals(ApprovalOpinionActivity02.class.getName(), opinion.getComponent().getClassName());
        ApprovalOpinionActivity01 agree = Robolectric.buildActivity(ApprovalOpinionActivity01.class, opinion).setup().get();
        Steps.type(agree, R.id.et, "同意转正");
        agree.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(agree::isFinishing);
        assertEquals("1", ExamineRoutes.records.values().iterator().next().status);
    }
}
