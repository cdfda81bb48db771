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
