/*
 * Exercises the approval-flow screens under Robolectric against a seeded company with two
 * departments and three members. Each test creates, edits or deletes a flow through the screens.
 * It then checks the ContractRoutes.Node the backend recorded, and the flow names
 * ChooseApprovalFlowActivity offers for an application type. Creation goes through the name
 * screen, the approver steps screen and the role screen in that order, with results returned back
 * up that chain. Editing goes through UpdataApprovalFlowActivity, which reopens the same
 * sub-screens. The helpers find rows by their shown text rather than their position. offered
 * builds a fresh chooser for one type and reads its names.
 */
package com.elvidor.hfhp.activity.mine.approval_flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.attendance_new.finance_approval.ChooseApprovalFlowActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.ContractRoutes;
import backend.Store;

/**
 * The mine part: an administrator's approval flows (approval_flow/), which the application
 * screens then offer (ChooseApprovalFlowActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	private Store.User admin;
	private Store.Company company;
	/**
	 * The admin and li are in sales and wang is in finance. A flow for sales is therefore offered
	 * to the admin but not to wang.
	 */
	private Store.Department sales;
	private Store.Department finance;
	private Store.User li;
	private Store.User wang;

	@Before
	public void company() {
		admin = Store.addUser("13800000001", "secret", "张三");
		company = Store.addCompany("华房", admin);
		sales = Store.addDepartment(company, "销售部", 0);
		finance = Store.addDepartment(company, "财务部", 0);
		// The admin is placed in sales so that offered, run as the admin, sees flows that apply to
		// sales.
		admin.departmentId = sales.id;
		li = member("13800000002", "李四", sales);
		wang = member("13800000003", "王五", finance);
	}

	/**
	 * Sets companyId and departmentId directly on the stored user after adding it, tying the
	 * member to the seeded company.
	 */
	private Store.User member(String mobile, String name, Store.Department department) {
		Store.User user = Store.addUser(mobile, "secret", name);
		user.companyId = company.id;
		user.departmentId = department.id;
		return user;
	}

	/** The flow list (审批流程), which nothing in the app opens, once it has loaded. */
	private static AddFinancialApprovalFlowActivity flows(int count) {
		// Waits until the list shows count rows and the loading dialog is closed, so callers act
		// on the loaded list.
		AddFinancialApprovalFlowActivity flows = Robolectric.buildActivity(AddFinancialApprovalFlowActivity.class).setup().get();
		BackendRule.waitUntil(() -> Steps.count((ListView) flows.findViewById(R.id.lv)) == count
				&& !ShadowDialog.getLatestDialog().isShowing());
		return flows;
	}

	/** Waits for the list row whose view nameId shows name. */
	private static View row(Activity screen, int listId, int nameId, String name) {
		// Waits for at least one row, then builds each row from the adapter and returns the first
		// whose nameId text equals name. If no row matches, an AssertionError fails the test.
		ListView list = screen.findViewById(listId);
		BackendRule.waitUntil(() -> Steps.count(list) > 0);
		for (int i = 0; i < Steps.count(list); i++) {
			View row = Steps.rows(list).getView(i, null, list);
			if (name.equals(Steps.text(row, nameId))) {
				return row;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Ticks the named rows of a people or department picker and confirms. */
	private static void choose(Activity form, int viewId, Class<? extends Activity> type, String... names) {
		form.findViewById(viewId).performClick();
		Activity picker = Steps.next(form, type);
		for (String name : names) {
			// Each named row is ticked through its item_ll. The title bar's right text then
			// confirms the picker, and its result goes back to the form.
			row(picker, R.id.mlist_view, R.id.item_tv_name, name).findViewById(R.id.item_ll).performClick();
		}
		picker.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.returnResult(form, picker);
	}

	/** Picks an approver in the picker the list's view opens (the one row tapped), which sends it at once. */
	private static void approver(Activity steps, ChooseApprovalpersonalActivity picker, String name) {
		// A single tap selects the row. The confirm sends the choice before the picker finishes,
		// so the test waits for the finish before returning the result.
		row(picker, R.id.mlist_view, R.id.item_tv_name, name).performClick();
		picker.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(picker::isFinishing);
		Steps.returnResult(steps, picker);
	}

	/** Ticks the applications in the dialog the view opens, then completes it. */
	private static void applications(Activity form, int... rows) {
		form.findViewById(R.id.tv_use_apply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.lv);
		for (int row : rows) {
			// Rows are picked by position. In these tests index 2 is 财务报销 (type 3) and index 3 is
			// 付款申请 (type 4), as the tv_use_apply text shows afterwards.
			Steps.rows(list).getView(row, null, list).findViewById(R.id.item_ll).performClick();
		}
		dialog.findViewById(R.id.tv_complete).performClick();
	}

	private static List<String> offered(String type) {
		// The chooser gets the type as an extra. The test waits for its warning text before
		// reading each row's item_approval_flow_name. An empty list means no flow is offered to
		// the logged-in user for that type.
		Intent intent = new Intent().putExtra("type", type);
		ChooseApprovalFlowActivity choose = Robolectric.buildActivity(ChooseApprovalFlowActivity.class, intent).setup().get();
		ListView list = choose.findViewById(R.id.lv);
		Steps.waitForText(choose, R.id.tv_warning, "请选择对应的审批流程");
		List<String> names = new ArrayList<>();
		for (int i = 0; i < Steps.count(list); i++) {
			names.add(Steps.text(Steps.rows(list).getView(i, null, list), R.id.item_approval_flow_name));
		}
		return names;
	}

	/** A flow is named, given an approver, people to notify, its departments and a finance application. */
	@Test
	public void aFlowSetUpIsOfferedToItsDepartmentsForItsApplications() {
		Login.as(admin);
		AddFinancialApprovalFlowActivity flows = flows(0);
		// The right title text starts a new flow. On the name screen it first refuses an empty
		// name.
		flows.findViewById(R.id.titlebar_right_Txt).performClick();
		AddApprovalFlowNameActivity name = Steps.next(flows, AddApprovalFlowNameActivity.class);
		name.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请输入流程名称", BackendRule.waitForToast());
		Steps.type(name, R.id.et_approval_name, "报销审批");
		name.findViewById(R.id.titlebar_right_Txt).performClick();

		AddApprovalPersonalActivity steps = Steps.next(name, AddApprovalPersonalActivity.class);
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		steps.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请添加审批人", BackendRule.waitForToast());
		steps.findViewById(R.id.tv_addper).performClick();
		ChooseApprovalpersonalActivity picker = Steps.next(steps, ChooseApprovalpersonalActivity.class);
		// Tapping the same row twice leaves it unticked, so confirming is refused with 请选择审批人.
		View unticked = row(picker, R.id.mlist_view, R.id.item_tv_name, "王五");
		unticked.performClick();
		unticked.performClick();
		picker.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请选择审批人", BackendRule.waitForToast());
		approver(steps, picker, "李四");
		// The single chosen approver is listed at level 1.
		assertEquals("1", Steps.text(row(steps, R.id.lv, R.id.item_tv_approval_name, "李四"), R.id.item_tv_level));
		steps.findViewById(R.id.titlebar_right_Txt).performClick();

		AddRoleActivity role = Steps.next(steps, AddRoleActivity.class);
		// role.typeList is read directly. 23 application types must be loaded before the
		// application dialog is used.
		BackendRule.waitUntil(() -> role.typeList.size() == 23);
		role.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请选择适用部门", BackendRule.waitForToast());
		// The empty submit just above was refused for the missing department. Notified people and
		// departments are now chosen, then row 2 of the applications.
		choose(role, R.id.tv_notice_per, ChooseNoticepersonalActivity.class, "王五");
		choose(role, R.id.tv_usedept, ChooseUseDepartActivity.class, "销售部");
		applications(role, 2);
		assertEquals("王五", Steps.text(role, R.id.tv_notice_per));
		assertEquals("销售部", Steps.text(role, R.id.tv_usedept));
		assertEquals("财务报销", Steps.text(role, R.id.tv_use_apply));
		role.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(role::isFinishing);
		// Results go back role to steps, steps to name, and name to flows. The list then shows the
		// new flow.
		Steps.returnResult(steps, role);
		Steps.returnResult(name, steps);
		Steps.returnResult(flows, name);
		assertEquals("报销审批", Steps.text(row(flows, R.id.lv, R.id.item_approval_flow_name, "报销审批"),
				R.id.item_approval_flow_name));

		// Only one node exists, so the first value is the new flow.
		ContractRoutes.Node flow = ContractRoutes.nodes.values().iterator().next();
		assertEquals("3", flow.type);
		assertEquals(List.of(li.id), flow.approvers);
		assertEquals(List.of(wang.id), flow.notified);
		assertEquals(List.of(sales.id), flow.departments);
		// The flow is offered for type 3 but not for type 17. It is not offered to wang, whose
		// finance department the flow does not cover.
		assertEquals(List.of("报销审批"), offered("3"));
		assertEquals(List.of(), offered("17"));
		Login.as(wang);
		assertEquals(List.of(), offered("3"));
	}

	/** A flow's name, approvers, applications and departments are changed. */
	@Test
	public void aFlowIsUpdated() {
		// Seeds a type-3 flow whose approvers are li then wang, which the update screen joins as
		// 李四→王五.
		ContractRoutes.Node flow = ContractRoutes.addNode(company, "3", "报销审批", li, wang);
		flow.departments.add(sales.id);
		flow.notified.add(wang.id);
		Store.User zhao = member("13800000004", "赵六", sales);
		Login.as(admin);
		AddFinancialApprovalFlowActivity flows = flows(1);
		row(flows, R.id.lv, R.id.item_approval_flow_name, "报销审批").findViewById(R.id.item_ll).performClick();
		UpdataApprovalFlowActivity update = Steps.next(flows, UpdataApprovalFlowActivity.class);
		BackendRule.waitUntil(() -> "报销审批".equals(Steps.text(update, R.id.tv_flow_name))
				&& update.typeList.size() == 23);
		assertEquals("李四→王五", Steps.text(update, R.id.tv_approva_buzhou));
		assertEquals("王五", Steps.text(update, R.id.tv_notice_per));
		assertEquals("销售部", Steps.text(update, R.id.tv_usedept));
		assertEquals("财务报销", Steps.text(update, R.id.tv_use_apply));

		update.findViewById(R.id.tv_flow_name).performClick();
		AddApprovalFlowNameActivity name = Steps.next(update, AddApprovalFlowNameActivity.class);
		// The name screen is prefilled from the flow. Confirming finishes it, and the new name
		// appears once the result returns.
		assertEquals("报销审批", ((EditText) name.findViewById(R.id.et_approval_name)).getText().toString());
		Steps.type(name, R.id.et_approval_name, "大额报销审批");
		name.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(name::isFinishing);
		Steps.returnResult(update, name);

		update.findViewById(R.id.tv_approva_buzhou).performClick();
		AddApprovalPersonalActivity steps = Steps.next(update, AddApprovalPersonalActivity.class);
		ListView list = steps.findViewById(R.id.lv);
		// Clicking li's row at position 0 opens the approver picker to replace li with zhao.
		list.performItemClick(row(steps, R.id.lv, R.id.item_tv_approval_name, "李四"), 0, 0);
		approver(steps, Steps.next(steps, ChooseApprovalpersonalActivity.class), "赵六");
		BackendRule.waitUntil(() -> "赵六".equals(Steps.text(Steps.row(list, 0), R.id.item_tv_approval_name)));
		// Row 1 (wang) is removed through its holder view and a confirmation, leaving one row.
		Steps.row(list, 1).findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		Steps.waitForRows(list, 1);
		steps.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.returnResult(update, steps);
		BackendRule.waitUntil(() -> "大额报销审批".equals(Steps.text(update, R.id.tv_flow_name))
				&& "赵六".equals(Steps.text(update, R.id.tv_approva_buzhou)));

		update.findViewById(R.id.tv_use_apply).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView types = dialog.findViewById(R.id.lv);
		// Waits until row 2 shows checked, so the flow's existing type 3 has been loaded. Row 3 is
		// then ticked as well.
		BackendRule.waitUntil(() -> ((CheckBox) Steps.rows(types).getView(2, null, types).findViewById(R.id.item_cb)).isChecked());
		Steps.rows(types).getView(3, null, types).findViewById(R.id.item_ll).performClick();
		dialog.findViewById(R.id.tv_complete).performClick();
		assertEquals("财务报销,付款申请", Steps.text(update, R.id.tv_use_apply));
		choose(update, R.id.tv_usedept, ChooseUseDepartActivity.class, "财务部");
		assertEquals("销售部,财务部", Steps.text(update, R.id.tv_usedept));
		update.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(update::isFinishing);

		assertEquals("大额报销审批", flow.name);
		assertEquals(List.of(zhao.id), flow.approvers);
		// The two application types are stored joined by a comma.
		assertEquals("3,4", flow.type);
		assertEquals(List.of(sales.id, finance.id), flow.departments);
		assertEquals(List.of(wang.id), flow.notified);
		// The renamed flow is now offered for type 4, the newly added application.
		assertEquals(List.of("大额报销审批"), offered("4"));
	}

	/** A flow deleted is no longer listed nor offered. */
	@Test
	public void aFlowDeletedIsNoLongerOffered() {
		// A type-17 flow with one approver is seeded and checked as offered before it is deleted.
		ContractRoutes.addNode(company, "17", "请假审批", li);
		Login.as(admin);
		assertEquals(List.of("请假审批"), offered("17"));
		AddFinancialApprovalFlowActivity flows = flows(1);
		row(flows, R.id.lv, R.id.item_approval_flow_name, "请假审批").findViewById(R.id.item_ll).performClick();
		UpdataApprovalFlowActivity update = Steps.next(flows, UpdataApprovalFlowActivity.class);
		// tv_delete asks for confirmation. The update screen then finishes, and on return the list
		// shows its empty view.
		update.findViewById(R.id.tv_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		BackendRule.waitUntil(update::isFinishing);
		Steps.returnResult(flows, update);
		BackendRule.waitUntil(() -> flows.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
		assertTrue(ContractRoutes.nodes.isEmpty());
		assertEquals(List.of(), offered("17"));
	}
}
