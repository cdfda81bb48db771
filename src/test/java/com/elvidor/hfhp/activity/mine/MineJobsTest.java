/*
 * Drives the mine screens under Robolectric and reads the backend's state straight from Store and
 * MineRoutes. Before each test, a company and its administrator are seeded. Each test logs in and
 * walks the screens by clicking views. It hands child results back with Steps.returnResult, waits
 * on toasts, text or started intents, and then checks what the backend recorded. Certification
 * runs in order: type choice, papers form, ID card step and agreement. The results then go back up
 * that chain in reverse so the state screen refreshes last. Settings tests check that logout and
 * leaving a trial end on the right start screen.
 */
package com.elvidor.hfhp.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.activity.setting.BusinessLicenseActivity;
import com.elvidor.hfhp.activity.setting.PermissionsActivity;
import com.elvidor.hfhp.activity.setting.PersonInfoActivity;
import com.elvidor.hfhp.activity.setting.SelectCompIndustryActivity;
import com.elvidor.hfhp.activity.setting.SignSettingActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.start.OrganizationalStructureActivity02;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.testsupport.Steps;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.MineRoutes;
import backend.Store;

/**
 * The mine part's jobs: the company's certification (papers, ID card, agreement, the state shown),
 * the administrator's area and the settings screen, reached from the mine tab.
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Every test but the trial one logs in as this user.
	 */
	private Store.User admin;
	/**
	 * Its id keys MineRoutes.certifications and the reviews below. The trial test also checks that
	 * this company survives the trial company's removal.
	 */
	private Store.Company company;

	@Before
	public void company() {
		// Runs before each test, so every test starts with the same administrator and company in
		// Store.
		admin = Store.addUser("13800000001", "secret", "张三");
		company = Store.addCompany("华房", admin);
		// Reports external storage as mounted before any screen is built, so code that checks the
		// storage state finds it available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Picks the first type that the organisation's type list (SelectCompIndustryActivity02) offers. */
	private static void pickType(Activity form) {
		// Opens the type list, taps its first row and hands the list's result back to the form.
		// The tests expect row 0 to show 事业单位 for an institution and to be sent as type 1.
		form.findViewById(R.id.ll_compType).performClick();
		SelectCompIndustryActivity02 types = Steps.next(form, SelectCompIndustryActivity02.class);
		Steps.row((ListView) types.findViewById(R.id.lv), 0).performClick();
		// The result must reach the form before callers read tv_compType, otherwise the picked
		// type is not shown yet.
		Steps.returnResult(form, types);
	}

	/**
	 * Clicks submit and asserts that the next toast equals message. It is used both for validation
	 * refusals and for the success text 操作成功.
	 */
	private static void submit(Activity form, String message) {
		form.findViewById(R.id.tv_submit).performClick();
		assertEquals(message, BackendRule.waitForToast());
	}

	/** The ID card step: the applicant, both sides' photos and the agreement, read and agreed to. */
	private static IDCardCertificalActivity idCard(Activity papers) throws IOException {
		// The papers screen is expected to have opened the ID card step after its successful
		// submit.
		IDCardCertificalActivity card = Steps.next(papers, IDCardCertificalActivity.class);
		Steps.type(card, R.id.et_name, "张三");
		Steps.type(card, R.id.et_IDCard, "340104199001011234");
		Steps.photo(card, R.id.img_addPhoto01);
		Steps.photo(card, R.id.img_addPhoto02);
		// The first submit is made before the agreement is ticked, so the refusal asking to read
		// and agree is checked.
		submit(card, "请阅读并同意《8点办认证协议》");
		card.findViewById(R.id.tv_useragree).performClick();
		CertAgreementActivity agreement = Steps.next(card, CertAgreementActivity.class);
		// The agreement screen shows the name and ID number typed above, so it is filled from the
		// card form's fields.
		assertTrue(Steps.text(agreement, R.id.tv_01).contains("张三   (身份证号)   340104199001011234"));
		// ll_useragree ticks the agreement. Only after it does the second submit finish the card
		// screen.
		card.findViewById(R.id.ll_useragree).performClick();
		card.findViewById(R.id.tv_submit).performClick();
		// The send is asynchronous, so the step ends when the screen finishes rather than on a
		// toast.
		BackendRule.waitUntil(card::isFinishing);
		return card;
	}

	/** An enterprise sends its papers with both photos, then the applicant's ID card; it is then in review. */
	@Test
	public void anEnterpriseIsCertifiedWithItsPapersAndTheApplicantsIdCard() throws IOException {
		Login.as(admin);
		// The state screen is built directly and loads the certification state. 申请认证 means nothing
		// has been sent yet.
		EnterpriseCertificalActivity02 state = Robolectric.buildActivity(EnterpriseCertificalActivity02.class).setup().get();
		Steps.waitForText(state, R.id.tv_apply, "申请认证");
		state.findViewById(R.id.tv_apply).performClick();
		SelectEnterpriseCertificalTypeActivity kinds = Steps.next(state, SelectEnterpriseCertificalTypeActivity.class);
		// ll_comp is the enterprise kind, recorded below as team_type 1.
		kinds.findViewById(R.id.ll_comp).performClick();
		CompCertificalActivity papers = Steps.next(kinds, CompCertificalActivity.class);
		Steps.type(papers, R.id.et_compName, "华房");
		Steps.type(papers, R.id.et_compNum02, "91340100MA2N0001");
		Steps.type(papers, R.id.et_person, "张三");
		Steps.type(papers, R.id.et_phone, "13800000001");
		papers.findViewById(R.id.ll_compType).performClick();
		SelectCompIndustryActivity industries = Steps.next(papers, SelectCompIndustryActivity.class);
		ListView list = industries.findViewById(R.id.lv);
		// The industry list reacts to item clicks, so performItemClick is used. Row 0 is expected
		// to be 房地产.
		list.performItemClick(Steps.row(list, 0), 0, 0);
		Steps.returnResult(papers, industries);
		assertEquals("房地产", Steps.text(papers, R.id.tv_compType));
		papers.findViewById(R.id.ll_stfNum).performClick();
		// ll_03 in the staff-number dialog is sent as workforce 3.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_03).performClick();
		Steps.type(papers, R.id.et_addr, "合肥市长江路1号");
		Steps.photo(papers, R.id.img_addPhoto01);
		// With only the first photo, submit is refused with a request for the organisation code
		// certificate. The second photo lets it through with 操作成功.
		submit(papers, "请上传组织机构代码证");
		Steps.photo(papers, R.id.img_addPhoto02);
		submit(papers, "操作成功");

		// Results are handed back child to parent: card to papers, papers to kinds, kinds to
		// state. The state screen therefore refreshes last.
		IDCardCertificalActivity card = idCard(papers);
		Steps.returnResult(papers, card);
		Steps.returnResult(kinds, papers);
		Steps.returnResult(state, kinds);
		assertEquals("认证审核中...", Steps.text(state, R.id.tv_apply));
		MineRoutes.Certification sent = MineRoutes.certifications.get(company.id);
		assertEquals("1", sent.fields.get("team_type"));
		assertEquals("91340100MA2N0001", sent.fields.get("license_number"));
		assertEquals("3", sent.fields.get("workforce"));
		assertEquals("340104199001011234", sent.card.get("card_id"));
		// Four photos: the two from the papers and both sides of the ID card.
		assertEquals(4, sent.photos.size());

		// A fresh state screen must load the in-review state from the backend. Tapping it then
		// starts no screen.
		EnterpriseCertificalActivity02 again = Robolectric.buildActivity(EnterpriseCertificalActivity02.class).setup().get();
		Steps.waitForText(again, R.id.tv_apply, "认证审核中...");
		// Earlier intents are cleared so that the assertNull below sees only what this tap
		// started.
		shadowOf(again).clearNextStartedActivities();
		again.findViewById(R.id.tv_apply).performClick();
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** An institution picks its type (the server's dictionary 53); a wrong phone and a missing photo stop it. */
	@Test
	public void anInstitutionSendsItsTypeAndPapers() throws IOException {
		Login.as(admin);
		// Starts at the kind list itself. ll_government is the institution kind, sent as team_type
		// 2.
		SelectEnterpriseCertificalTypeActivity kinds = Robolectric.buildActivity(SelectEnterpriseCertificalTypeActivity.class).setup().get();
		kinds.findViewById(R.id.ll_government).performClick();
		GovernmentCertificalActivity papers = Steps.next(kinds, GovernmentCertificalActivity.class);
		// An empty form is refused first on the name.
		submit(papers, "请输入机构注册的名称");
		Steps.type(papers, R.id.et_compName, "合肥市档案馆");
		Steps.type(papers, R.id.et_person, "李四");
		// A seven-digit phone is refused with 请输入正确的联系电话. The eleven-digit one typed next passes.
		Steps.type(papers, R.id.et_phone, "1380000");
		submit(papers, "请输入正确的联系电话");
		Steps.type(papers, R.id.et_phone, "13800000002");
		pickType(papers);
		assertEquals("事业单位", Steps.text(papers, R.id.tv_compType));
		papers.findViewById(R.id.ll_stfNum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_01).performClick();
		Steps.type(papers, R.id.et_addr, "合肥市");
		// A submit with no photo is refused. One photo is enough for an institution, whereas the
		// enterprise above needed two.
		submit(papers, "请上传组织机构代码证");
		Steps.photo(papers, R.id.img_addPhoto01);
		submit(papers, "操作成功");
		// Success opens the ID card step. This test stops there because the papers are already
		// recorded.
		Steps.next(papers, IDCardCertificalActivity.class);
		MineRoutes.Certification sent = MineRoutes.certifications.get(company.id);
		assertEquals("2", sent.fields.get("team_type"));
		assertEquals("1", sent.fields.get("jigou_type"));
		// Only the organization_code_pic photo is sent, so the photo map has exactly that key.
		assertEquals("[organization_code_pic]", sent.photos.keySet().toString());
	}

	/**
	 * Another organisation picks its type (dictionary 52) and shows the example; leaving the
	 * ID card step closes its papers too, sent and in review.
	 */
	@Test
	public void anotherOrganisationSendsItsPapersAndMayLeaveTheIdCardStep() throws IOException {
		Login.as(admin);
		SelectEnterpriseCertificalTypeActivity kinds = Robolectric.buildActivity(SelectEnterpriseCertificalTypeActivity.class).setup().get();
		kinds.findViewById(R.id.ll_other).performClick();
		OtherCertificalActivity papers = Steps.next(kinds, OtherCertificalActivity.class);
		// The example opens a full-screen viewer showing comp_cert_example02. Tapping its ll
		// container finishes it.
		papers.findViewById(R.id.img_example01).performClick();
		BigPhotoActivity example = Steps.next(papers, BigPhotoActivity.class);
		assertEquals(R.drawable.comp_cert_example02,
				shadowOf(((ImageView) example.findViewById(R.id.img)).getDrawable()).getCreatedFromResId());
		example.findViewById(R.id.ll).performClick();
		assertTrue(example.isFinishing());
		Steps.type(papers, R.id.et_compName, "合肥市摄影协会");
		Steps.type(papers, R.id.et_person, "王五");
		pickType(papers);
		papers.findViewById(R.id.ll_stfNum).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_02).performClick();
		Steps.type(papers, R.id.et_addr, "合肥市");
		Steps.photo(papers, R.id.img_addPhoto01);
		submit(papers, "操作成功");
		// The title bar's back area on the card step asks for confirmation. tv_right confirms and
		// finishes the card. Once its result reaches the papers screen, that screen finishes too.
		IDCardCertificalActivity card = Steps.next(papers, IDCardCertificalActivity.class);
		card.findViewById(R.id.titlebar_left_ll).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		Steps.returnResult(papers, card);
		assertTrue(papers.isFinishing());
		MineRoutes.Certification sent = MineRoutes.certifications.get(company.id);
		assertEquals("3", sent.fields.get("team_type"));
		assertEquals("1", sent.fields.get("zuzhi_type"));
		// The papers stay recorded with status 1 even though the ID card step was left.
		assertEquals("1", sent.status);
	}

	/** A refused certification may be applied for again; a certified one may not. */
	@Test
	public void aRefusedCertificationMayBeSentAgain() throws IOException {
		Login.as(admin);
		// Seeds a sent certification, then reviews it with 3, which the state screen shows as
		// refused. Review 2 further down is shown as 认证成功.
		MineRoutes.addCertification(admin, "1");
		MineRoutes.review(company, "3");
		EnterpriseCertificalActivity02 state = Robolectric.buildActivity(EnterpriseCertificalActivity02.class).setup().get();
		Steps.waitForText(state, R.id.tv_apply, "认证失败，请重新填写资料");
		// In the refused state, a tap opens the kind list again so the papers can be resent.
		state.findViewById(R.id.tv_apply).performClick();
		Steps.next(state, SelectEnterpriseCertificalTypeActivity.class);

		MineRoutes.review(company, "2");
		EnterpriseCertificalActivity02 certified = Robolectric.buildActivity(EnterpriseCertificalActivity02.class).setup().get();
		Steps.waitForText(certified, R.id.tv_apply, "认证成功");
		// As in the in-review state, a certified state starts nothing when tapped.
		shadowOf(certified).clearNextStartedActivities();
		certified.findViewById(R.id.tv_apply).performClick();
		assertNull(shadowOf(certified).getNextStartedActivity());
	}

	/** The licence and legal-person rows open their screens and show a sent one as in review. */
	@Test
	public void theLicenceRowOpensItsScreenAndShowsItInReviewOnceSent() {
		Login.as(admin);
		// The test waits for the rows screen's loading dialog to close before clicking, so the
		// click acts on the loaded rows.
		EnterpriseCertificalActivity rows = Robolectric.buildActivity(EnterpriseCertificalActivity.class).setup().get();
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		rows.findViewById(R.id.ll_business_license).performClick();
		// Only the started intent is checked, not a built licence screen. A RESULT_OK with no data
		// is then fed back, and the row shows 审核中.
		Intent licence = BackendRule.waitForStartedActivity(rows);
		assertEquals(BusinessLicenseActivity.class.getName(), licence.getComponent().getClassName());
		shadowOf(rows).receiveResult(licence, Activity.RESULT_OK, null);
		assertEquals("审核中", Steps.text(rows, R.id.tv_business_license));
	}

	/** The administrator's area opens from the mine tab and leads to the departments, signing and permissions. */
	@Test
	public void theAdministratorsAreaLeadsToItsSettings() {
		MainActivity main = Login.as(admin);
		View mine = Steps.mineTab(main);
		// The admin entry on the mine tab becomes visible only after loading, so the test waits
		// for it.
		BackendRule.waitUntil(() -> mine.findViewById(R.id.ll_admin_vip).getVisibility() == View.VISIBLE);
		mine.findViewById(R.id.ll_admin_vip).performClick();
		AdminVipActivity area = Steps.next(main, AdminVipActivity.class);
		assertEquals("管理员专区", Steps.text(area, R.id.titlebar_title));
		area.findViewById(R.id.ll_depart_setting).performClick();
		Intent departments = BackendRule.waitForStartedActivity(area);
		assertEquals(OrganizationalStructureActivity02.class.getName(), departments.getComponent().getClassName());
		// The departments screen is opened with flag 2 passed as a String extra.
		assertEquals("2", departments.getStringExtra("flag"));
		area.findViewById(R.id.ll_sign_setting).performClick();
		Steps.next(area, SignSettingActivity.class);
		area.findViewById(R.id.ll_quanxian_setting).performClick();
		Steps.next(area, PermissionsActivity.class);
	}

	/** The settings screen opens the personal information and logs out after asking. */
	@Test
	public void settingsOpenThePersonalInformationAndLogOut() {
		MainActivity main = Login.as(admin);
		Steps.mineTab(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity02 settings = Steps.next(main, SettingActivity02.class);
		// A full company's settings hide the leave-experience row. The trial test checks the
		// reverse, with the logout row hidden.
		assertEquals(View.GONE, settings.findViewById(R.id.ll_outExperience).getVisibility());
		settings.findViewById(R.id.ll_personInfo).performClick();
		Steps.next(settings, PersonInfoActivity.class);
		settings.findViewById(R.id.ll_outLogin).performClick();
		// tv_right confirms the logout dialog. Logout then starts MainActivity and clears the
		// stored user id.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		assertEquals(MainActivity.class.getName(), BackendRule.waitForStartedActivity(settings).getComponent().getClassName());
		assertEquals("", SharedPrefUtil.getUserID());
	}

	/** Leaving a fast experience cancels the account and its trial company. */
	@Test
	public void leavingAFastExperienceCancelsTheAccount() {
		Store.User trial = Store.addUser("13800000009", "secret", "13800000009");
		Store.Company trialCompany = Store.addCompany("体验企业", trial);
		// Status 0 marks the company as a fast-experience trial, so settings offer leaving the
		// experience instead of logging out.
		trialCompany.status = "0";
		MainActivity main = Login.as(trial);
		Steps.mineTab(main).findViewById(R.id.ll_setting).performClick();
		SettingActivity02 settings = Steps.next(main, SettingActivity02.class);
		assertEquals(View.GONE, settings.findViewById(R.id.ll_outLogin).getVisibility());
		settings.findViewById(R.id.ll_outExperience).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		Intent login = BackendRule.waitForStartedActivity(settings);
		assertEquals(LoginActivity02.class.getName(), login.getComponent().getClassName());
		// Leaving deletes both the trial user and its company, while the company seeded in
		// company() stays.
		assertNull(Store.userByMobile("13800000009"));
		assertNull(Store.companies.get(trialCompany.id));
		assertTrue(Store.companies.containsKey(company.id));
	}
}
