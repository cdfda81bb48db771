/*
 * Drives the organisation screens under Robolectric as the company's administrator. Each test
 * seeds departments or positions, opens a screen with start or open, and follows every screen it
 * starts through nextIntent or next. It then checks both the widgets and the Store records that
 * the taps change. Robolectric only records a started activity and never runs it, so screens
 * started for a result are built by hand from the captured intent, and their result is handed back
 * with receiveResult. After each tap, answered and waitUntil poll until the asynchronous replies
 * land, so list reads always wait for the adapter first.
 */
package com.elvidor.hfhp.activity.start;

import static com.elvidor.hfhp.activity.start.Screens.answered;
import static com.elvidor.hfhp.activity.start.Screens.click;
import static com.elvidor.hfhp.activity.start.Screens.logIn;
import static com.elvidor.hfhp.activity.start.Screens.next;
import static com.elvidor.hfhp.activity.start.Screens.nextIntent;
import static com.elvidor.hfhp.activity.start.Screens.open;
import static com.elvidor.hfhp.activity.start.Screens.start;
import static com.elvidor.hfhp.activity.start.Screens.type;
import static com.elvidor.hfhp.testsupport.BackendRule.waitForToast;
import static com.elvidor.hfhp.testsupport.BackendRule.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.beans.OrganiztionActivityBean;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.util.tree.view.TreeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountRoutes;
import backend.Store;

/** The organisation jobs: departments, positions, a department's members, placing a member. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationJobsTest {

	/**
	 * Wraps every test, so the Store seeding in the setup method also runs inside it.
	 */
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Company the administrator created; the departments the tests seed are added under it by
	 * passing this object.
	 */
	private Store.Company company;
	/**
	 * A user who belongs to the company only through companyId, with no department or position
	 * yet, so the placing tests can give them one.
	 */
	private Store.User member;

	/**
	 * Order matters here: the company and member must exist before logIn, because logIn asserts
	 * that the main screen was started. A failed login therefore stops the test in setup rather
	 * than later on a screen.
	 */
	@Before
	public void administratorWithAMember() {
		// The user passed to addCompany is the administrator, and logIn below uses that user's
		// phone and password.
		company = Store.addCompany("华房", Store.addUser("13900000009", "secret1", "王总"));
		member = Store.addUser("13800000001", "secret1", "张三");
		// Joins the member by setting the company id on their record; no department is set.
		member.companyId = company.id;
		logIn("13900000009", "secret1");
	}

	/** Picks an entry of the add menu the screen's title-bar button opens. */
	private static void addMenu(Activity activity, int entry) {
		// The title-bar button shows a popup window, not a new screen, so the entry is found in
		// the latest popup's content view and clicked there.
		click(activity, R.id.titlebar_right_ll);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/** Picks the company's only department in the tree the view opens, as the parent. */
	private static void pickOnlyDepartment(Activity activity, int view) {
		// The tree picker is started for a result: its intent is captured, the tree screen is
		// built by hand, and after the row tap its result code and data are delivered back to the
		// caller. That delivery is what fills the caller's parent field.
		click(activity, view);
		Intent treeIntent = nextIntent(activity, OrganizationalStrutureA_ContactActivity.class.getName());
		OrganizationalStrutureA_ContactActivity tree = start(OrganizationalStrutureA_ContactActivity.class, treeIntent).get();
		ListView departments = (ListView) tree.findViewById(R.id.lv);
		// The condition needs exactly one row, so with two departments in the company it is never
		// met and this helper cannot pick one.
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 1);
		shadowOf(departments).performItemClick(0);
		shadowOf(activity).receiveResult(treeIntent, shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
	}

	/** Taps a row of a list whose rows handle their own taps. */
	private static void tapRow(ListView list, int position) {
		// The row view is built straight from the adapter and its own listener is fired, because
		// these rows handle their own taps. The wait needs more rows than position: position 0
		// needs at least one row.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** After an administrator accepts a member, the department screen opens to place them (tag "1"). */
	@Test
	public void addsDepartmentAndPositionAndPlacesTheMember() {
		// Tag "1" together with the member's id, passed as a String extra, opens the structure in
		// placing mode.
		Intent placing = new Intent().putExtra("userID", String.valueOf(member.id)).putExtra("tag", "1");
		ActivityController<OrganizationalStructureActivity> structure = start(OrganizationalStructureActivity.class, placing);
		OrganizationalStructureActivity org = structure.get();
		// Waits until the progress dialog of the structure's first request closes.
		answered();
		click(org, R.id.titlebar_right_ll);
		AddTeamActivity addDepartment = next(org, AddTeamActivity.class);
		// Submitting with no name must show the empty-name toast and leave the screen open.
		click(addDepartment, R.id.btn_complete);
		assertEquals("部门名称不能为空", waitForToast());
		type(addDepartment, R.id.et_depart_name, "销售部");
		click(addDepartment, R.id.btn_complete);
		// The add screen finishes once the department is saved. Pausing and resuming the structure
		// then runs its resume path again, which the test relies on to show the new department.
		waitUntil(addDepartment::isFinishing);
		structure.pause().resume();
		ListView departments = (ListView) org.findViewById(R.id.lv_orglist);
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 1);
		shadowOf(departments).performItemClick(0);

		Intent detailIntent = nextIntent(org, DepartAndPostionDetailActivity.class.getName());
		ActivityController<DepartAndPostionDetailActivity> detail = start(DepartAndPostionDetailActivity.class, detailIntent);
		answered();
		// The detail's title carries the name of the department that was tapped.
		assertEquals("销售部", ((TextView) detail.get().findViewById(R.id.titlebar_title)).getText().toString());
		addMenu(detail.get(), R.id.tv_add_pos);
		AddPosActivity addPosition = next(detail.get(), AddPosActivity.class);
		type(addPosition, R.id.et_pos_name, "经理");
		click(addPosition, R.id.btn_complete);
		waitUntil(addPosition::isFinishing);
		detail.pause().resume();
		ListView positions = (ListView) detail.get().findViewById(R.id.list);
		waitUntil(() -> positions.getAdapter() != null && positions.getCount() == 1);
		// In placing mode, tapping a position assigns it to the member and finishes the detail.
		// The two asserts read the member's position and department back from the records.
		shadowOf(positions).performItemClick(0);
		waitUntil(detail.get()::isFinishing);
		assertEquals("经理", AccountRoutes.positionOf(member));
		assertEquals("销售部", Store.departments.get(member.departmentId).name);

		// Handing RESULT_OK back to the structure must finish it as well, which closes the whole
		// placing chain.
		shadowOf(org).receiveResult(detailIntent, Activity.RESULT_OK, null);
		assertTrue(org.isFinishing());
	}

	/**
	 * The company's head department: set up, a position added under it, the member placed in it
	 * from their profile, then seen among the position's members and taken off it.
	 */
	@Test
	public void headDepartmentPositionMembers() {
		// Opened with no extras, the head-department screen offers to create the company's first
		// department.
		OrganizationalStructureActivity02 org = open(OrganizationalStructureActivity02.class);
		answered();
		click(org, R.id.tv_create_depart);
		Intent addIntent = nextIntent(org, AddAllDepartActivity.class.getName());
		AddAllDepartActivity add = start(AddAllDepartActivity.class, addIntent).get();
		// The first tap has an empty name, so only the empty-name toast appears; the second tap
		// saves.
		click(add, R.id.titlebar_right_Txt);
		assertEquals("部门名称不能为空", waitForToast());
		type(add, R.id.et_depart_name, "华房总部");
		click(add, R.id.titlebar_right_Txt);
		waitUntil(add::isFinishing);
		// The result is passed back by hand, and answered waits for the reload that then shows the
		// head department's name.
		shadowOf(org).receiveResult(addIntent, Activity.RESULT_OK, null);
		answered();
		assertEquals("华房总部", ((TextView) org.findViewById(R.id.tv_depart_name)).getText().toString());

		// Tapping the head department opens its level screen, which lists its positions and has
		// the add menu.
		click(org, R.id.ly_org);
		OrganizationalStructureActivity03 level = next(org, OrganizationalStructureActivity03.class);
		answered();
		addMenu(level, R.id.tv_add_pos);
		Intent positionIntent = nextIntent(level, AddPostionActivity.class.getName());
		AddPostionActivity addPosition = start(AddPostionActivity.class, positionIntent).get();
		// The head department is the company's only department, so the tree pick makes it the new
		// position's parent.
		pickOnlyDepartment(addPosition, R.id.tv_postion_name);
		type(addPosition, R.id.et_postiont_name, "经理");
		click(addPosition, R.id.titlebar_right_Txt);
		waitUntil(addPosition::isFinishing);
		shadowOf(level).receiveResult(positionIntent, Activity.RESULT_OK, null);
		answered();

		// the member's profile opens the structure to place them
		Intent placing = new Intent().putExtra("userID", String.valueOf(member.id)).putExtra("tag", "1");
		// With the same placing extras, this variant's level screen assigns a position on a row
		// tap instead of opening its members.
		OrganizationalStructureActivity_copy02 pick = start(OrganizationalStructureActivity_copy02.class, placing).get();
		answered();
		click(pick, R.id.ly_org);
		OrganizationalStructureActivity03 pickLevel = next(pick, OrganizationalStructureActivity03.class);
		// Row 0 is the position just added; the tap shows the success toast and must close the
		// level screen.
		tapRow((ListView) pickLevel.findViewById(R.id.lv_pos), 0);
		assertEquals("设置成功", waitForToast());
		assertTrue(pickLevel.isFinishing());
		assertEquals("经理", AccountRoutes.positionOf(member));

		// The first level screen, opened without placing extras, is still alive; its row tap now
		// opens the position's member list instead.
		tapRow((ListView) level.findViewById(R.id.lv_pos), 0);
		OrganizationMermeryActivity members = next(level, OrganizationMermeryActivity.class);
		ListView list = (ListView) members.findViewById(R.id.lv_memery);
		waitUntil(() -> list.getAdapter() != null && list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("张三", ((TextView) row.findViewById(R.id.item_tv_name)).getText().toString());
		// The holder view in the row removes the member from the position. The record is cleared
		// asynchronously, so the test polls until the position reads null.
		row.findViewById(R.id.holder).performClick();
		assertEquals("已移出", waitForToast());
		BackendRule.waitUntil(() -> AccountRoutes.positionOf(member) == null);
	}

	/**
	 * A sub-department added from the department list the order screens open, and a department
	 * moved under another from the side menu's structure screen.
	 */
	@Test
	public void addsSubDepartmentAndMovesADepartment() {
		// Both departments are top level, with parent 0, so the lists below show two rows.
		Store.Department sales = Store.addDepartment(company, "销售部", 0);
		Store.Department market = Store.addDepartment(company, "市场部", 0);
		OrgArchiteTwoActivity list = open(OrgArchiteTwoActivity.class);
		ListView departments = (ListView) list.findViewById(R.id.lv_orglist);
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 2);
		shadowOf(departments).performItemClick(0);
		ActivityController<DepartDetailActivity> detail =
				start(DepartDetailActivity.class, nextIntent(list, DepartDetailActivity.class.getName()));
		answered();
		// From the department detail's menu, the add-department entry creates a sub-department of
		// the tapped department.
		addMenu(detail.get(), R.id.tv_add_depart);
		AddTeamTwoActivity add = next(detail.get(), AddTeamTwoActivity.class);
		type(add, R.id.et_depart_name, "一组");
		click(add, R.id.btn_complete);
		waitUntil(add::isFinishing);
		// Pause and resume let the detail show the new sub-department in its own list.
		detail.pause().resume();
		ListView subs = (ListView) detail.get().findViewById(R.id.my_listview);
		waitUntil(() -> subs.getAdapter() != null && subs.getCount() == 1);

		// Flag "5" opens the structure screen as the side menu does, listing both top departments.
		OrganizationalStructureActivity org = start(OrganizationalStructureActivity.class, new Intent().putExtra("flag", "5")).get();
		ListView top = (ListView) org.findViewById(R.id.lv_orglist);
		waitUntil(() -> top.getAdapter() != null && top.getCount() == 2);
		// The action icon in row 1 opens a dialog; its move entry starts the move screen.
		top.getAdapter().getView(1, null, top).findViewById(R.id.img_do_thing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_move).performClick();
		MoveOrgActivity move = next(org, MoveOrgActivity.class);
		// Row 0 drills into that department in a second move screen, and completing there moves
		// the department under it. The final assert expects the department in row 0 to be the
		// first one added and the department in row 1 to be the second, so the list order decides
		// which department moves where.
		tapRow((ListView) move.findViewById(R.id.lv_orglist), 0);
		MoveOrgActivity into = next(move, MoveOrgActivity.class);
		answered();
		click(into, R.id.btn_complete);
		assertEquals("移动成功", waitForToast());
		assertEquals(sales.id, market.parentId);
	}

	/** A sub-department renamed from its menu on the detail of the department above it. */
	@Test
	public void renamesASubDepartmentFromItsMenu() {
		Store.Department sales = Store.addDepartment(company, "销售部", 0);
		// The sub-department is linked through the parent id, so it shows only on the detail of
		// the first department, not among the top rows.
		Store.Department team = Store.addDepartment(company, "一组", sales.id);
		OrganizationalStructureActivity org = start(OrganizationalStructureActivity.class, new Intent().putExtra("flag", "5")).get();
		ListView top = (ListView) org.findViewById(R.id.lv_orglist);
		waitUntil(() -> top.getAdapter() != null && top.getCount() == 1);
		shadowOf(top).performItemClick(0);
		DepartAndPostionDetailActivity detail = next(org, DepartAndPostionDetailActivity.class);
		ListView subs = (ListView) detail.findViewById(R.id.my_listview);
		waitUntil(() -> subs.getAdapter() != null && subs.getCount() == 1);
		// The sub-row's action icon opens a menu dialog. Its rename entry replaces that dialog
		// with one holding the name field, and tv_right confirms.
		subs.getAdapter().getView(0, null, subs).findViewById(R.id.img_do_thing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_rename).performClick();
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText("华东组");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		// The rename reaches the record asynchronously, so the test polls the record's name.
		waitUntil(() -> "华东组".equals(team.name));
	}

	/** A department's position listed on its detail, made a leading position by a tap on its row. */
	@Test
	public void makesADepartmentsPositionALeadingOne() {
		Store.Department sales = Store.addDepartment(company, "销售部", 0);
		// The position is seeded directly under the department, so the detail lists one position.
		AccountRoutes.addPosition(sales, "销售经理");
		OrgArchiteTwoActivity list = open(OrgArchiteTwoActivity.class);
		ListView departments = (ListView) list.findViewById(R.id.lv_orglist);
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 1);
		shadowOf(departments).performItemClick(0);
		DepartDetailActivity detail = next(list, DepartDetailActivity.class);
		ListView positions = (ListView) detail.findViewById(R.id.list);
		waitUntil(() -> positions.getAdapter() != null && positions.getCount() == 1);
		View row = positions.getAdapter().getView(0, null, positions);
		assertEquals("销售经理", ((TextView) row.findViewById(R.id.zhiwei_name)).getText().toString());
		// Tapping the row's ly_ll makes the position a leading one and checks the switch on the
		// same row view.
		row.findViewById(R.id.ly_ll).performClick();
		assertEquals("已设为领导岗", waitForToast());
		assertTrue(((CheckBox) row.findViewById(R.id.img_switch_btn)).isChecked());
		// the row drawn again (a scroll) keeps the switch on
		View redrawn = positions.getAdapter().getView(0, row, positions);
		assertTrue(((CheckBox) redrawn.findViewById(R.id.img_switch_btn)).isChecked());
	}

	/** A department added under the parent chosen from the tree, on a level of the structure. */
	@Test
	public void addsDepartmentUnderTheChosenParent() {
		Store.Department head = Store.addDepartment(company, "华房总部", 0);
		// Opens the level screen directly for the head department: its id goes as a String, its
		// name as the title, and the two list extras start empty.
		Intent levelIntent = new Intent().putExtra("departid", String.valueOf(head.id)).putExtra("title", head.name)
				.putExtra("titleList", new ArrayList<String>()).putExtra("depart_id", new ArrayList<String>());
		OrganizationalStructureActivity03 level = start(OrganizationalStructureActivity03.class, levelIntent).get();
		answered();
		addMenu(level, R.id.tv_add_depart);
		Intent addIntent = nextIntent(level, AddDepartmentActivity.class.getName());
		AddDepartmentActivity add = start(AddDepartmentActivity.class, addIntent).get();
		click(add, R.id.titlebar_right_Txt);
		// This add screen shows its own toast for a missing name, different from the other add
		// screens.
		assertEquals("请填写部门名称", waitForToast());
		// The head department is the company's only one, so the tree pick sets it as the parent.
		pickOnlyDepartment(add, R.id.tv_depart_name);
		type(add, R.id.et_depart_name, "销售部");
		click(add, R.id.titlebar_right_Txt);
		waitUntil(add::isFinishing);
		shadowOf(level).receiveResult(addIntent, Activity.RESULT_OK, null);
		ListView subs = (ListView) level.findViewById(R.id.lv_dept);
		waitUntil(() -> subs.getAdapter() != null && subs.getCount() == 1);
		// Adapter items are OrganiztionActivityBean objects with a String id. That id is parsed to
		// find the stored department, whose parent must be the head.
		assertEquals(head.id, Store.departments.get(Integer.parseInt(((OrganiztionActivityBean) subs.getAdapter().getItem(0)).getId())).parentId);
	}

	/** The departments screen lists the company's departments, also once the device is turned. */
	@Test
	public void theDepartmentsScreenListsThemThroughARotation() {
		Store.addDepartment(company, "销售部", 0);
		ActivityController<OrgArchiteActivity> screen = start(OrgArchiteActivity.class, new Intent());
		answered();
		// Lets the main looper run up to 100 ms of delayed work first. recreate then destroys and
		// rebuilds the activity, and screen.get() returns the new instance, so the list checked
		// belongs to the rebuilt screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		screen.recreate();
		ListView departments = (ListView) screen.get().findViewById(R.id.lv_orglist);
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 1);
	}

	/** The department tree (nothing in the app starts it) shows the logged-in user's company's. */
	@Test
	public void theDepartmentTreeShowsTheUsersCompany() {
		Store.addDepartment(company, "销售部", 0);
		// Opened with an empty intent, the tree lists the one department of the logged-in
		// administrator's company.
		ListView departments = (ListView) open(TreeActivity.class).findViewById(R.id.lv);
		waitUntil(() -> departments.getAdapter() != null && departments.getCount() == 1);
	}
}
