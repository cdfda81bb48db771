/*
 * Tests the company settings screens under Robolectric against the backend state in Store,
 * AccountRoutes and SettingRoutes. One administrator and company are seeded before each test.
 * Screens are reached by building the side menu on the main screen, from the mine tab, or by
 * building the screen directly. They are walked with Steps clicks, returned results and waits.
 * Each test checks both the text shown and the stored company, users, positions or permissions
 * afterwards.
 */
package com.elvidor.hfhp.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.mine.approval_flow.AddFinancialApprovalFlowActivity;
import com.elvidor.hfhp.activity.setting.shopping.SignReportSettingActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.work.customer.AddPersonalCustromActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.view.MySlidingMenuView;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.AccountRoutes;
import backend.SettingRoutes;
import backend.Store;

/**
 * The setting part's company jobs: the company's information, licence and legal person, its
 * dissolution and main department, its administrators and the approval permissions, reached from
 * the side menu (MySlidingMenuView) and the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanySettingsTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	private Store.User admin;
	private Store.Company company;

	@Before
	public void company() {
		admin = Store.addUser("13800000001", "secret", "张三");
		company = Store.addCompany("华房", admin);
		// Reports external storage as mounted before any screen is built, for the code paths that
		// check it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Adds a member to the seeded company without a department. The admin list and the permission
	 * pickers then offer this member.
	 */
	private Store.User member(String mobile, String name) {
		Store.User user = Store.addUser(mobile, "secret", name);
		user.companyId = company.id;
		return user;
	}

	/** The side menu, which nothing in the app shows: built on the main screen as its code lays it out. */
	static View sideMenu(MainActivity main) {
		// initSlidingMenu and then setSlidingMenu are called in that order before getSlidingMenu
		// returns the view whose rows the tests click.
		MySlidingMenuView side = new MySlidingMenuView(main);
		side.initSlidingMenu();
		side.setSlidingMenu();
		return side.getSlidingMenu();
	}

	/** Waits for the screen's first request to be answered (its wait dialog closed). */
	static void loaded() {
		// Takes the latest shown dialog to be the screen's wait dialog, so callers use it right
		// after a screen starts or resumes.
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * The administrator changes the company's information, picking industry (of the server's)
	 * and address, from the side menu; coming back from a picker keeps what was picked.
	 */
	@Test
	public void theCompanysInformationIsSetAndShownOnTheMineTab() {
		// The industry is set in Store before login, so its display checks that the form loads
		// from the backend.
		company.industry = "物流";
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_comp_data).performClick();
		// The started intent is built into a controller so the test can pause and resume the form
		// around the picker.
		ActivityController<CompInfoActivity> screen = Robolectric.buildActivity(CompInfoActivity.class,
				BackendRule.waitForStartedActivity(main)).setup();
		CompInfoActivity info = screen.get();
		Steps.waitForText(info, R.id.et_abbName, "华房");
		assertEquals("物流", Steps.text(info, R.id.tv_industry));
		// Clearing the short name makes saving refuse with 请填写公司名称.
		Steps.type(info, R.id.et_abbName, "");
		info.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请填写公司名称", BackendRule.waitForToast());

		Steps.type(info, R.id.et_abbName, "华房地产");
		Steps.type(info, R.id.et_name, "合肥华房地产有限公司");
		Steps.type(info, R.id.et_contacts, "张三");
		Steps.type(info, R.id.et_phone, "13800000001");
		info.findViewById(R.id.ll_industry).performClick();
		// The form is paused while the picker shows and resumed after the result. loaded() waits
		// for the resume's reload, after which the picked industry must still show.
		screen.pause();
		SelectCompIndustryActivity industries = Steps.next(info, SelectCompIndustryActivity.class);
		ListView list = industries.findViewById(R.id.lv);
		list.performItemClick(Steps.row(list, 0), 0, 0);
		Steps.returnResult(info, industries);
		screen.resume();
		loaded();
		assertEquals("房地产", Steps.text(info, R.id.tv_industry));
		info.findViewById(R.id.ll_nature).performClick();
		// tv_02 for nature appears later as 国企, ll_03 for staff number as 150-500人, and tv_02 for
		// privacy as 本部门可见.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_02).performClick();
		info.findViewById(R.id.ll_stf_num).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_03).performClick();
		info.findViewById(R.id.ll_stf_privacy).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_02).performClick();
		info.findViewById(R.id.img_addr).performClick();
		CompAddressActivity map = Steps.next(info, CompAddressActivity.class);
		// Queues the place that the map's next search returns. Typing a keyword and pressing
		// search then list it at row 0.
		PoiSearch.giveNextResult("合肥市长江西路1号", 31.86, 117.28);
		Steps.type(map, R.id.titlebar_et, "长江西路");
		map.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.row((ListView) map.findViewById(R.id.lv), 0).performClick();
		Steps.returnResult(info, map);
		info.findViewById(R.id.titlebar_right_Txt).performClick();
		// Saving shows 修改成功, finishes the form and updates the stored name and address.
		assertEquals("修改成功", BackendRule.waitForToast());
		assertTrue(info.isFinishing());
		assertEquals("华房地产", company.name);
		assertEquals("合肥市长江西路1号", company.address);

		// CompInfoActivity02, opened from the mine tab, reads every saved field back.
		Steps.mineTab(main).findViewById(R.id.ll_com_info).performClick();
		CompInfoActivity02 shown = Steps.next(main, CompInfoActivity02.class);
		Steps.waitForText(shown, R.id.et_name, "合肥华房地产有限公司");
		assertEquals("房地产", Steps.text(shown, R.id.tv_industry));
		assertEquals("国企", Steps.text(shown, R.id.tv_nature));
		assertEquals("150-500人", Steps.text(shown, R.id.tv_stfNum));
		assertEquals("本部门可见", Steps.text(shown, R.id.tv_stf_privacy));
		assertEquals("合肥市长江西路1号", Steps.text(shown, R.id.et_addr));
		assertEquals("13800000001", Steps.text(shown, R.id.et_phone));
	}

	/** A fast experience's company becomes a company once the side menu's 创建团队 sets its information. */
	@Test
	public void aTrialCompanyBecomesACompanyWithItsInformation() {
		// Status 0 marks a trial. The form hides dissolution, and saving the unchanged information
		// sets status to 1.
		company.status = "0";
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.tv_createTeam).performClick();
		CompInfoActivity info = Steps.next(main, CompInfoActivity.class);
		assertEquals(View.GONE, info.findViewById(R.id.tv_dissolution).getVisibility());
		Steps.waitForText(info, R.id.et_abbName, "华房");
		info.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("修改成功", BackendRule.waitForToast());
		assertEquals("1", company.status);
	}

	/** The licence and both sides of the legal person's ID card are sent and then shown in review. */
	@Test
	public void theLicenceAndTheLegalPersonAreSentForReview() throws IOException {
		MainActivity main = Login.as(admin);
		Steps.mineTab(main).findViewById(R.id.ll_com_info).performClick();
		CompInfoActivity02 info = Steps.next(main, CompInfoActivity02.class);
		// The licence row starts as 未验证 before anything is sent.
		Steps.waitForText(info, R.id.tv_business_license, "未验证");
		info.findViewById(R.id.ll_business_license).performClick();
		BusinessLicenseActivity licence = Steps.next(info, BusinessLicenseActivity.class);
		// Submitting without a photo is refused with 请选择图片. After the photo, submit shows the
		// review toast and finishes the screen.
		licence.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择图片", BackendRule.waitForToast());
		Steps.photo(licence, R.id.rl_pos);
		licence.findViewById(R.id.btn_submit).performClick();
		assertEquals("上传成功，请等待审核", BackendRule.waitForToast());
		assertTrue(licence.isFinishing());
		Steps.returnResult(info, licence);
		assertEquals("审核中", Steps.text(info, R.id.tv_business_license));

		info.findViewById(R.id.ll_legal_person).performClick();
		LegalPersonActivity card = Steps.next(info, LegalPersonActivity.class);
		Steps.photo(card, R.id.rl_pos);
		// The legal person needs both sides. With only the front, the back is asked for.
		card.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择背面图片", BackendRule.waitForToast());
		Steps.photo(card, R.id.rl_back);
		card.findViewById(R.id.btn_submit).performClick();
		assertEquals("上传成功，请等待审核", BackendRule.waitForToast());
		// cardStatus 1 is stored once both sides are sent.
		assertEquals("1", company.cardStatus);

		// A fresh info screen must load both rows as 审核中. Reopening the licence then shows its
		// submit as 审核中 together with the sent picture.
		CompInfoActivity02 again = Robolectric.buildActivity(CompInfoActivity02.class).setup().get();
		BackendRule.waitUntil(() -> "审核中".equals(Steps.text(again, R.id.tv_legal_person))
				&& "审核中".equals(Steps.text(again, R.id.tv_business_license)));
		again.findViewById(R.id.ll_business_license).performClick();
		BusinessLicenseActivity sent = Steps.next(again, BusinessLicenseActivity.class);
		assertEquals("审核中", Steps.text(sent, R.id.btn_submit));
		// Picasso hands the picture over after a short delay: the main looper's clock is moved on.
		BackendRule.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			return ((ImageView) sent.findViewById(R.id.img_pos)).getDrawable() != null;
		});
	}

	/** The administrator dissolves the company; every member leaves it and the login screen opens. */
	@Test
	public void dissolvingTheCompanyLeavesItsMembersWithoutIt() {
		Store.User colleague = member("13800000002", "李四");
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_comp_data).performClick();
		CompInfoActivity info = Steps.next(main, CompInfoActivity.class);
		loaded();
		// Dissolving asks for confirmation. The company is then removed, the member's and admin's
		// companyId are reset to 0, and the login screen starts.
		info.findViewById(R.id.tv_dissolution).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertEquals("解散公司成功", BackendRule.waitForToast());
		assertEquals(LoginActivity02.class.getName(), BackendRule.waitForStartedActivity(info).getComponent().getClassName());
		assertNull(Store.companies.get(company.id));
		assertEquals(0, colleague.companyId);
		assertEquals(0, admin.companyId);
	}

	/** A member is put in a department and one of its positions (主部门), which nothing in the app opens. */
	@Test
	public void aMemberIsGivenItsMainDepartmentAndPosition() {
		Store.User colleague = member("13800000002", "李四");
		// 华东区 is a child of 销售部, given by its parent id. 0 is used as the parent of a top-level
		// department, and the position belongs to the child.
		Store.Department sales = Store.addDepartment(company, "销售部", 0);
		Store.Department east = Store.addDepartment(company, "华东区", sales.id);
		AccountRoutes.addPosition(east, "经理");
		Login.as(admin);
		// The screen is built directly with the member's id as a String extra.
		CompMainDeptActivity departments = Robolectric.buildActivity(CompMainDeptActivity.class,
				new Intent().putExtra("userID", String.valueOf(colleague.id))).setup().get();
		Steps.row((ListView) departments.findViewById(R.id.lv_dept), 0).findViewById(R.id.item_ll).performClick();
		DeptListActivity level = Steps.next(departments, DeptListActivity.class);
		// departments lists the top level (销售部). Its row opens level with 销售部's children (华东区),
		// and that row opens positions, listing 华东区's positions in lv_user.
		Steps.row((ListView) level.findViewById(R.id.lv_dept), 0).findViewById(R.id.item_ll).performClick();
		DeptListActivity positions = Steps.next(level, DeptListActivity.class);
		View row = Steps.row((ListView) positions.findViewById(R.id.lv_user), 0);
		assertEquals("经理", Steps.text(row, R.id.item_tv));
		// Picking the position saves the department and position together. Results are returned
		// innermost first, and the root screen then finishes.
		row.findViewById(R.id.item_ll).performClick();
		assertEquals("设置成功", BackendRule.waitForToast());
		Steps.returnResult(level, positions);
		Steps.returnResult(departments, level);
		assertTrue(departments.isFinishing());
		assertEquals(east.id, colleague.departmentId);
		assertEquals("经理", AccountRoutes.positionOf(colleague));
	}

	/** An administrator adds a colleague as administrator and removes them; the last one stays. */
	@Test
	public void administratorsAreAddedAndRemovedButNotTheLast() {
		member("13800000002", "李四");
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_admin).performClick();
		AdminiActivity admins = Steps.next(main, AdminiActivity.class);
		ListView list = admins.findViewById(R.id.lv);
		assertEquals("张三", Steps.text(Steps.row(list, 0), R.id.item_tv_name));
		// Removing the only administrator is confirmed but refused with 您是最后一位管理员不可删除.
		Steps.row(list, 0).findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertEquals("您是最后一位管理员不可删除", BackendRule.waitForToast());

		admins.findViewById(R.id.titlebar_right_ll).performClick();
		AddAdminiActivity add = Steps.next(admins, AddAdminiActivity.class);
		ListView people = add.findViewById(R.id.lv);
		View li = Steps.row(people, 0);
		// The add list offers only the one non-admin member.
		assertEquals(1, Steps.count(people));
		assertEquals("李四", Steps.text(li, R.id.item_tv_name));
		li.performClick();
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("设置成功", BackendRule.waitForToast());
		Steps.returnResult(admins, add);
		Steps.waitForRows(list, 2);
		assertTrue(Store.userByMobile("13800000002").admin);

		// The new administrator is row 1. It can be removed because another administrator remains.
		Steps.row(list, 1).findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertEquals("已取消管理员", BackendRule.waitForToast());
		Steps.waitForRows(list, 1);
		assertTrue(!Store.userByMobile("13800000002").admin);
	}

	/** A position gets the financial approval permission, which the administrative one does not show, and loses it. */
	@Test
	public void aPositionIsGivenAndDeniedTheFinancialPermission() {
		// A finance department with one position, the only candidate for the permission.
		Store.Department finance = Store.addDepartment(company, "财务部", 0);
		AccountRoutes.addPosition(finance, "会计");
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_quanxian).performClick();
		PermissionsActivity kinds = Steps.next(main, PermissionsActivity.class);
		kinds.findViewById(R.id.ll_financial).performClick();
		FinancialPermissionsActivity financial = Steps.next(kinds, FinancialPermissionsActivity.class);
		loaded();
		financial.findViewById(R.id.titlebar_right_ll).performClick();
		AddPostionPermissionsActivity add = Steps.next(financial, AddPostionPermissionsActivity.class);
		ListView positions = add.findViewById(R.id.lv);
		View row = Steps.row(positions, 0);
		// Confirming with nothing ticked is refused. The row shows the position and its
		// department.
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请添加岗位", BackendRule.waitForToast());
		assertEquals("会计", Steps.text(row, R.id.item_tv_name));
		assertEquals("财务部", Steps.text(row, R.id.item_tv_dept));
		row.performClick();
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("添加成功", BackendRule.waitForToast());
		Steps.returnResult(financial, add);
		ListView list = financial.findViewById(R.id.lv);
		assertEquals("会计", Steps.text(Steps.row(list, 0), R.id.item_tv_name));
		// Permission type 1 is the financial one, with one holder after the add.
		assertEquals(1, SettingRoutes.permissions(company.id, "1").size());

		kinds.findViewById(R.id.ll_administrative).performClick();
		AdministrativePermissionsActivity administrative = Steps.next(kinds, AdministrativePermissionsActivity.class);
		loaded();
		// The administrative list stays empty, so the financial grant does not show there.
		assertEquals(0, Steps.count((ListView) administrative.findViewById(R.id.lv)));

		// The financial screen stays behind the kinds screen, and its holder view deletes the
		// position after a confirmation.
		Steps.row(list, 0).findViewById(R.id.holder).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertEquals("删除成功", BackendRule.waitForToast());
		Steps.waitForRows(list, 0);
		loaded();
		assertTrue(SettingRoutes.permissions(company.id, "1").isEmpty());

		// The add screen opened again no longer counts the deleted position as chosen.
		financial.findViewById(R.id.titlebar_right_ll).performClick();
		// The row is only awaited, not ticked, so the confirm after it must be refused.
		AddPostionPermissionsActivity again = Steps.next(financial, AddPostionPermissionsActivity.class);
		Steps.row((ListView) again.findViewById(R.id.lv), 0);
		again.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请添加岗位", BackendRule.waitForToast());
	}

	/** 权限设置's 审批流程设置 opens the approval flows that the application screens send the user to. */
	@Test
	public void thePermissionsLeadToTheApprovalFlows() {
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_quanxian).performClick();
		PermissionsActivity kinds = Steps.next(main, PermissionsActivity.class);
		// The row's own text reads 审批流程设置.
		assertEquals("审批流程设置", Steps.text(kinds, R.id.ll_approval_flow));
		kinds.findViewById(R.id.ll_approval_flow).performClick();
		Steps.next(kinds, AddFinancialApprovalFlowActivity.class);
	}

	/** The settings' 企业设置 leads to the administrators and the approval categories, 权限设置 to the permissions. */
	@Test
	public void theCompanySettingsLeadToTheirScreens() {
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity settings = Steps.next(main, SettingActivity.class);
		settings.findViewById(R.id.ll_teamSetting).performClick();
		CompSettingActivity comp = Steps.next(settings, CompSettingActivity.class);
		comp.findViewById(R.id.ll_admin).performClick();
		Steps.next(comp, AdminiActivity.class);
		comp.findViewById(R.id.ll_jurisdiction).performClick();
		JurisdictionActivity categories = Steps.next(comp, JurisdictionActivity.class);
		categories.findViewById(R.id.ll_money).performClick();
		// The money category only shows the 财务审批 toast. No next screen is awaited.
		assertEquals("财务审批", BackendRule.waitForToast());
		// The settings screen is still open behind the pushed screens, so its permissions row can
		// be clicked.
		settings.findViewById(R.id.ll_jurisdiction).performClick();
		Steps.next(settings, PermissionsActivity.class);
	}

	/** The customers' address picker (CompAddressActivity02) hands the place found back with its own code. */
	@Test
	public void theCustomersAddressPickerHandsThePlaceBack() {
		Login.as(admin);
		AddPersonalCustromActivity customer = Robolectric.buildActivity(AddPersonalCustromActivity.class).setup().get();
		customer.findViewById(R.id.ly_address).performClick();
		CompAddressActivity02 map = Steps.next(customer, CompAddressActivity02.class);
		PoiSearch.giveNextResult("合肥市长江西路1号", 31.86, 117.28);
		Steps.type(map, R.id.titlebar_et, "长江西路");
		map.findViewById(R.id.titlebar_right_Txt).performClick();
		Steps.row((ListView) map.findViewById(R.id.lv), 0).performClick();
		// CompAddressActivity02 finishes with result code 501. The customer form accepts that code
		// and fills et_address with the place.
		assertEquals(501, shadowOf(map).getResultCode());
		Steps.returnResult(customer, map);
		assertEquals("合肥市长江西路1号", Steps.text(customer, R.id.et_address));
	}

	/** People are given the sign reports' permission (type 5) from the address book. */
	@Test
	public void peopleAreGivenTheSignReportsPermission() {
		member("13800000002", "李四");
		MainActivity main = Login.as(admin);
		sideMenu(main).findViewById(R.id.ll_quanxian).performClick();
		PermissionsActivity kinds = Steps.next(main, PermissionsActivity.class);
		// The sign reports are permission type 5. Their add screen lists people, two here counting
		// the admin, not positions.
		kinds.findViewById(R.id.ll_sign_report).performClick();
		SignReportSettingActivity reports = Steps.next(kinds, SignReportSettingActivity.class);
		reports.findViewById(R.id.titlebar_right_ll).performClick();
		AddPostionPermissionsActivity add = Steps.next(reports, AddPostionPermissionsActivity.class);
		ListView people = add.findViewById(R.id.lv);
		Steps.waitForRows(people, 2);
		Steps.row(people, 1).performClick();
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored holder of the type-5 permission is the member picked at row 1.
		assertEquals(Store.userByMobile("13800000002").id, SettingRoutes.permissions(company.id, "5").get(0).holderId);
		Steps.returnResult(reports, add);
		ListView given = reports.findViewById(R.id.lv);
		// After the result returns, the sign report list reloads with one person.
		Steps.waitForRows(given, 1);
		assertEquals("李四", Steps.text(Steps.row(given, 0), R.id.item_tv_name));
	}
}
