/*
 * Walks the account screens under Robolectric against the backend the BackendRule provides. The
 * flows covered are sign-up, joining a team, new passwords, quick trial, visitor login and
 * confirming a PC login. Each test opens a screen with the Screens helpers and types or clicks by
 * id. It follows started screens with next or checks the started intent with nextIntent, reading
 * codes and accounts back from AccountRoutes and Store. answered() comes after taps whose server
 * reply the next step reads. Tests that set a location pass it through system properties, which
 * noLocation() clears after every test.
 */
package com.elvidor.hfhp.activity.start;

import static com.elvidor.hfhp.activity.start.Screens.MAIN;
import static com.elvidor.hfhp.activity.start.Screens.answered;
import static com.elvidor.hfhp.activity.start.Screens.click;
import static com.elvidor.hfhp.activity.start.Screens.logIn;
import static com.elvidor.hfhp.activity.start.Screens.next;
import static com.elvidor.hfhp.activity.start.Screens.nextIntent;
import static com.elvidor.hfhp.activity.start.Screens.open;
import static com.elvidor.hfhp.activity.start.Screens.start;
import static com.elvidor.hfhp.activity.start.Screens.submitLogin;
import static com.elvidor.hfhp.activity.start.Screens.type;
import static com.elvidor.hfhp.testsupport.BackendRule.assertSentPrivately;
import static com.elvidor.hfhp.testsupport.BackendRule.waitForToast;
import static com.elvidor.hfhp.testsupport.BackendRule.waitUntil;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.VisitorLoginActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.AccountRoutes;
import backend.Store;

/** The account jobs, from the login screen's links: register, join, new password, fast experience, visitor, PC login. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * One mobile number shared by every test; each test's backend starts without it unless the
	 * test adds it.
	 */
	private static final String PHONE = "13800000001";

	@Rule
	public final BackendRule backend = new BackendRule();

	@After
	public void noLocation() {
		// Clears both properties so a test that set a location cannot pass it on to the next.
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
	}

	@Test
	public void registersCompanyAccountAndCreatesTeam() {
		// The location is set before sign-up starts, for screens that read these properties.
		System.setProperty("location.latitude", "31.23");
		System.setProperty("location.longitude", "121.47");
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ll_create_team);
		RegisterActivity register = next(login, RegisterActivity.class);
		click(register, R.id.get_ver_code);
		// Asking for a code with an empty phone field is refused with a toast before any request.
		assertEquals("手机号码不能为空", waitForToast());
		type(register, R.id.et_mobile, PHONE);
		click(register, R.id.get_ver_code);
		answered();
		// The code is read from the backend that issued it, so it only exists after the request
		// was answered.
		type(register, R.id.et_ver_code, AccountRoutes.code(PHONE));
		type(register, R.id.et_pwd, "secret1");
		click(register, R.id.btn_skip);

		CreateTeamActivity02 create = next(register, CreateTeamActivity02.class);
		// The sign-up request must carry its password field in the form assertSentPrivately
		// checks.
		assertSentPrivately("/apis/user/signup", "password");
		click(create, R.id.btn_nextskip);
		assertEquals("公司名称不能为空", waitForToast());
		type(create, R.id.et_team_name, "华房科技");
		click(create, R.id.btn_nextskip);
		// Creating the team logs in and starts the main screen.
		nextIntent(create, MAIN);
		assertSentPrivately("/apis/user/login", "password");
		Store.User user = Store.userByMobile(PHONE);
		assertTrue(user.admin);
		assertEquals("华房科技", Store.companies.get(user.companyId).name);
		// The company id is saved to local preferences as a string.
		assertEquals(String.valueOf(user.companyId), SharedPrefUtil.getCompID());
	}

	/**
	 * The other register screen and the team screen that asks for a contact (nothing in the app
	 * opens either): the team's department screen then finishes the sign-up by logging in.
	 */
	@Test
	public void secondRegisterScreenAndTeamWithContact() {
		System.setProperty("location.latitude", "31.23");
		System.setProperty("location.longitude", "121.47");
		RegisterActivity02 register = open(RegisterActivity02.class);
		type(register, R.id.et_phone, PHONE);
		click(register, R.id.tv_getCode);
		answered();
		type(register, R.id.et_code, AccountRoutes.code(PHONE));
		type(register, R.id.et_pwd, "secret1");
		click(register, R.id.btn_ok);
		// This register screen leads to the choice screen instead of creating a team.
		nextIntent(register, MainActivity02.class.getName());
		assertSentPrivately("/apis/user/signup", "password");

		// Opened directly, since no screen leads to it.
		CreateTeamActivity create = open(CreateTeamActivity.class);
		type(create, R.id.et_team_name, "华房科技");
		click(create, R.id.btn_nextskip);
		// The team screen also requires a contact name.
		assertEquals("联系人姓名不能为空", waitForToast());
		type(create, R.id.et_name, "张三");
		click(create, R.id.btn_nextskip);
		OrganizationalStructureActivity departments = next(create, OrganizationalStructureActivity.class);
		answered();
		// With no departments added the button reads as a skip, and tapping it logs in.
		assertEquals("跳过此步骤", text(departments, R.id.btn_complete));
		click(departments, R.id.btn_complete);
		nextIntent(departments, MAIN);
		assertSentPrivately("/apis/user/login", "password");
		assertEquals("华房科技", SharedPrefUtil.getCompName());
	}

	@Test
	public void joinsTeamAndLogsInOnceAccepted() {
		Store.Company company = Store.addCompany("华房", Store.addUser("13900000009", "secret1", "王总"));
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_join_team);
		JoinTeamActivity02 join = next(login, JoinTeamActivity02.class);
		// The company id is what the search looks up.
		type(join, R.id.et, String.valueOf(company.id));
		click(join, R.id.ll_search);
		answered();
		assertEquals("华房", text(join, R.id.tv_team_name));
		click(join, R.id.btn_ok);

		JoinTeamUserInfoActivity info = next(join, JoinTeamUserInfoActivity.class);
		click(info, R.id.btn_submit);
		assertEquals("手机号码不能为空", waitForToast());
		type(info, R.id.et_phone, PHONE);
		click(info, R.id.tv_getCode);
		answered();
		type(info, R.id.et_code, AccountRoutes.code(PHONE));
		type(info, R.id.et_pwd, "Secret12");
		type(info, R.id.et_name, "张三");
		click(info, R.id.btn_submit);
		WaitJoinTeamActivity wait = next(info, WaitJoinTeamActivity.class);
		assertEquals("华房", text(wait, R.id.tv_compName));
		// The name typed on the info screen is stored on the new account.
		assertEquals("张三", Store.userByMobile(PHONE).name);
		assertSentPrivately("/apis/user/add-team", "password");

		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "Secret12");
		click(login, R.id.btn_login);
		// A user still pending is sent to the waiting screen instead of main.
		nextIntent(login, WaitJoinTeamActivity.class.getName());
		// the administrator accepts the request in the message screens
		Store.userByMobile(PHONE).pending = false;
		// After the flag is cleared, the same login reaches main.
		click(login, R.id.btn_login);
		nextIntent(login, MAIN);
		assertEquals(String.valueOf(company.id), SharedPrefUtil.getCompID());
	}

	/** A user in no company applies from the choice screen: the waiting screen names the company confirmed. */
	@Test
	public void aUserInNoCompanyAppliesAndWaitsOnTheCompanyConfirmed() {
		Store.Company company = Store.addCompany("华房", Store.addUser("13900000009", "secret1", "王总"));
		Store.addUser(PHONE, "secret1", "张三");
		// A user with no company lands on the choice screen after logging in.
		MainActivity02 choice = next(submitLogin(PHONE, "secret1"), MainActivity02.class);
		click(choice, R.id.ll_joinTeam);
		JoinTeamActivity02 join = next(choice, JoinTeamActivity02.class);
		type(join, R.id.et, String.valueOf(company.id));
		click(join, R.id.btn_ok);
		// The confirm dialog opens only after the company lookup answers, so the test waits for
		// its right button.
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_right) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		WaitJoinTeamActivity wait = next(join, WaitJoinTeamActivity.class);
		assertEquals("华房", text(wait, R.id.tv_compName));
		// Applying leaves the user pending until an administrator acts.
		assertTrue(Store.userByMobile(PHONE).pending);
	}

	/** An applicant not yet accepted logs in on a phone with no session: the waiting screen cancels their own application. */
	@Test
	public void aWaitingApplicantLogsInAndCancelsTheApplication() {
		Store.Company company = Store.addCompany("华房", Store.addUser("13900000009", "secret1", "王总"));
		Store.User user = Store.addUser(PHONE, "secret1", "张三");
		user.companyId = company.id;
		user.pending = true;
		// A pending user with a company is sent straight to the waiting screen.
		WaitJoinTeamActivity wait = next(submitLogin(PHONE, "secret1"), WaitJoinTeamActivity.class);
		click(wait, R.id.titlebar_right_Txt);
		assertEquals("已取消申请", waitForToast());
		// Cancelling clears the pending flag in the backend.
		assertFalse(user.pending);
	}

	@Test
	public void newPasswordLogsInAndTheOldOneIsRefused() {
		Store.addCompany("华房", Store.addUser(PHONE, "old123", "张三"));
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.tv_forgot_pwd);
		ForgotPwdActivity forgot = next(login, ForgotPwdActivity.class);
		type(forgot, R.id.et_mobile, PHONE);
		click(forgot, R.id.get_ver_code);
		answered();
		type(forgot, R.id.et_ver_code, AccountRoutes.code(PHONE));
		click(forgot, R.id.btn_skip);
		ResetPwdActivity reset = next(forgot, ResetPwdActivity.class);
		click(reset, R.id.btn_complete);
		// An empty password is refused on the reset screen.
		assertEquals("请输入密码", waitForToast());
		type(reset, R.id.et_pwd, "new456");
		click(reset, R.id.btn_complete);
		// The reset screen finishes once the backend accepts the new password.
		waitUntil(reset::isFinishing);
		assertSentPrivately("/apis/user/reset-password", "password", "code");

		type(login, R.id.et_username, PHONE);
		type(login, R.id.et_password, "old123");
		click(login, R.id.btn_login);
		// The old password no longer logs in.
		assertEquals("密码错误", waitForToast());
		type(login, R.id.et_password, "new456");
		click(login, R.id.btn_login);
		nextIntent(login, MAIN);
	}

	/** The second new-password screen, reached from the login screen users land on after logging out. */
	@Test
	public void newPasswordScreenAsksForTheCodeAndSixCharacters() {
		Store.addCompany("华房", Store.addUser(PHONE, "old123", "张三"));
		LoginActivity02 login = open(LoginActivity02.class);
		click(login, R.id.tv_forgetPwd);
		ForgotPwdActivity02 forgot = next(login, ForgotPwdActivity02.class);
		type(forgot, R.id.et_phone, PHONE);
		click(forgot, R.id.tv_getCode);
		answered();
		click(forgot, R.id.btn_ok);
		// Submitting without a code is refused before the password is checked.
		assertEquals("请输入验证码", waitForToast());
		type(forgot, R.id.et_code, AccountRoutes.code(PHONE));
		type(forgot, R.id.et_pwd, "new45");
		click(forgot, R.id.btn_ok);
		// 5 characters is below the 6-18 range, so "new45" is refused and "new456" passes.
		assertEquals("密码长度必须为6-18位字符或数字", waitForToast());
		type(forgot, R.id.et_pwd, "new456");
		click(forgot, R.id.btn_ok);
		waitUntil(forgot::isFinishing);
		// The reset is stored on the account itself.
		assertEquals("new456", Store.userByMobile(PHONE).password);
		assertSentPrivately("/apis/user/reset-password", "password", "code");
		// tv_intent switches this login screen to the password form used next.
		click(login, R.id.tv_intent);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, "new456");
		click(login, R.id.btn_login);
		nextIntent(login, MAIN);
		assertSentPrivately("/apis/user/login", "password");
	}

	/** A number pasted with a digit too many into the phone fields that space it as it is typed: its first eleven digits stay. */
	@Test
	public void aPastedTwelveDigitNumberKeepsItsFirstElevenDigits() {
		LoginActivity02 login = open(LoginActivity02.class);
		type(login, R.id.et_phone, PHONE + "9");
		// Twelve digits are typed; the field keeps only eleven and spaces them, so spaces are
		// removed before comparing.
		assertEquals(PHONE, text(login, R.id.et_phone).replace(" ", ""));
		click(login, R.id.tv_forgetPwd);
		ForgotPwdActivity02 forgot = next(login, ForgotPwdActivity02.class);
		type(forgot, R.id.et_phone, PHONE + "9");
		assertEquals(PHONE, text(forgot, R.id.et_phone).replace(" ", ""));
		RegisterActivity02 register = open(RegisterActivity02.class);
		type(register, R.id.et_phone, PHONE + "9");
		assertEquals(PHONE, text(register, R.id.et_phone).replace(" ", ""));
	}

	@Test
	public void fastExperienceAndVisitorLogin() {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.ll_fastExperience);
		FastExperienceActivity fast = next(login, FastExperienceActivity.class);
		click(fast, R.id.get_ver_code);
		assertEquals("手机号码不能为空", waitForToast());
		type(fast, R.id.et_mobile, PHONE);
		click(fast, R.id.get_ver_code);
		answered();
		type(fast, R.id.et_ver_code, AccountRoutes.code(PHONE));
		type(fast, R.id.et_pwd, "secret1");
		click(fast, R.id.btn_skip);
		nextIntent(fast, MAIN);
		// A trial account is saved with company status "0".
		assertEquals("0", SharedPrefUtil.getCompStatus());
		assertSentPrivately("/apis/common/fast-test", "password", "code");

		// a visitor, on the login screen users land on after logging out
		LoginActivity02 login02 = open(LoginActivity02.class);
		click(login02, R.id.iv_wx);
		// The social login tap fails with a toast in this setup.
		assertEquals("授权失败", waitForToast());
		type(login02, R.id.et_phone, "13700000002");
		click(login02, R.id.tv_getCode);
		answered();
		type(login02, R.id.et_code, AccountRoutes.code("13700000002"));
		click(login02, R.id.btn_login);
		nextIntent(login02, MAIN);
		// A visitor is saved with user id "-11" and the visitor flag "1".
		assertEquals("-11", SharedPrefUtil.getUserID());
		assertEquals("1", SharedPrefUtil.getis_youke());
	}

	/** Screens nothing in the app opens: the vertical login pages (which log in too), quick use and the visitor screen. */
	@Test
	public void verticalLoginPagesAndQuickUseLeadToRegistering() {
		com.elvidor.hfhp.view.verticalViewPager.LoginActivity02 pages =
				open(com.elvidor.hfhp.view.verticalViewPager.LoginActivity02.class);
		type(pages, R.id.et_username, PHONE);
		click(pages, R.id.ll_login);
		// The vertical pages refuse a login with no password.
		assertEquals("请输入密码", waitForToast());
		click(pages, R.id.ll_bottom);
		// Tapping the bottom moves to the second of two pages.
		assertEquals("2/2", text(pages, R.id.text_page));
		click(pages, R.id.ll_create_team);
		nextIntent(pages, RegisterActivity.class.getName());
		// The account exists only from here, so the same page's login now succeeds.
		Store.addCompany("华房", Store.addUser(PHONE, "secret1", "张三"));
		type(pages, R.id.et_password, "secret1");
		click(pages, R.id.ll_login);
		nextIntent(pages, MAIN);
		assertSentPrivately("/apis/user/login", "password");

		QuiceuseActivity quick = open(QuiceuseActivity.class);
		click(quick, R.id.ly_boss);
		nextIntent(quick, RegisterActivity.class.getName());

		VisitorLoginActivity visitor = open(VisitorLoginActivity.class);
		click(visitor, R.id.rl_back);
		// The back button finishes the visitor screen.
		assertTrue(visitor.isFinishing());
	}

	@Test
	public void appliesToTheChosenCompanyAndConfirmsAPcLogin() {
		Store.addCompany("华房", Store.addUser("13900000009", "secret1", "王总"));
		Store.Company other = Store.addCompany("华房二部", Store.addUser("13900000008", "secret1", "李总"));
		JoinTeamActivity join = open(JoinTeamActivity.class);
		type(join, R.id.et, String.valueOf(other.id));
		click(join, R.id.btn_next);
		SelectCompActivity select = next(join, SelectCompActivity.class);
		answered();
		assertEquals("华房二部", text(select, R.id.tv_comp));
		click(select, R.id.ll);
		Intent info = nextIntent(select, JoinTeamUserInfoActivity.class.getName());
		// The chosen company's id travels on to the user-info screen as the "compID" extra.
		assertEquals(String.valueOf(other.id), info.getStringExtra("compID"));

		Store.User user = Store.addUser(PHONE, "secret1", "张三");
		Store.addCompany("张三的公司", user);
		logIn(PHONE, "secret1");
		// the code the PC shows, as the scan screen hands it on
		LoginPCActivity pc = start(LoginPCActivity.class, new Intent().putExtra("uuid", "pc-42")).get();
		// The PC screen reads the "uuid" extra and confirms that code on tap.
		click(pc, R.id.tv_login);
		assertEquals("登录成功", waitForToast());
		assertTrue(pc.isFinishing());
		// The backend ties the code to the logged-in user's id.
		assertEquals(Integer.valueOf(user.id), AccountRoutes.pcLogin("pc-42"));
		assertSentPrivately("/apis/user/saoma-login", "password");
	}
}
