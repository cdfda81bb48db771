/*
 * Drives the app's start screens under Robolectric against the backend that the rule sets up for
 * each test. It covers the launcher intent named in the manifest, the three guide pages, login and
 * the input it refuses, the branch for a user with no company, and the main screen's message,
 * contact and work tabs. Each test seeds users and companies through Store before it builds any
 * screen, because the screens load from the backend as they start. Started activities are caught
 * as intents and built by hand, so each hop from one screen to the next is checked on its own.
 */
package com.elvidor.hfhp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.start.FirstGuideActivity;
import com.elvidor.hfhp.activity.start.LoginActivity;
import com.elvidor.hfhp.activity.start.LoginActivity02;
import com.elvidor.hfhp.activity.start.MainActivity02;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.util.SharedPrefUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StartRoutes;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * JUnit makes a new instance of this class, and so of the rule, for each test and applies the
	 * rule around each test method. All seeding therefore happens inside the test methods.
	 */
	@Rule
	public final BackendRule backend = new BackendRule();

	/** The activity the manifest's launcher intent names, as the device starts it. */
	private static MainActivity launch() {
		// The launch intent comes from the package manager rather than naming MainActivity
		// directly, so the assertion below fails if the manifest's launcher entry points anywhere
		// else.
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so any screen it
		// starts in those callbacks is already recorded when this returns.
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static String started(android.app.Activity activity) {
		// Gives only the class name of the next started activity, for checks that need the
		// destination but not the screen itself.
		return BackendRule.waitForStartedActivity(activity).getComponent().getClassName();
	}

	private static Store.User member(String mobile, String name) {
		// Without the company made on the next line the user takes the no-company path, as
		// aUserInNoCompany... shows by using addUser alone.
		Store.User user = Store.addUser(mobile, "secret", name);
		Store.addCompany("华房地产", user);
		return user;
	}

	@Test
	public void firstStartShowsTheGuidePagesThenLogin() {
		MainActivity launcher = launch();
		// On a first start the launcher hands on to the guide instead of login.
		Intent guide = BackendRule.waitForStartedActivity(launcher);
		assertEquals(FirstGuideActivity.class.getName(), guide.getComponent().getClassName());
		FirstGuideActivity pages = Robolectric.buildActivity(FirstGuideActivity.class, guide).setup().get();
		ViewPager vp = (ViewPager) pages.findViewById(R.id.vp_guides);
		// The pager holds exactly three pages. Index 2 is the last one, and its button exists only
		// once that page has been created, hence the wait.
		assertEquals(3, vp.getAdapter().getCount());
		vp.setCurrentItem(2);
		BackendRule.waitUntil(() -> pages.findViewById(R.id.ic_guide_03) != null);
		pages.findViewById(R.id.ic_guide_03).performClick();
		// Tapping the last page's button finishes the guide, which also starts the main screen
		// checked next.
		assertTrue(pages.isFinishing());

		// The guide's last page goes back to the main screen, which sends a new user to login.
		Intent main = BackendRule.waitForStartedActivity(pages);
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// The rebuilt main screen still has no session, so it starts login and finishes itself.
		assertEquals(LoginActivity.class.getName(), started(again));
		assertTrue(again.isFinishing());
	}

	@Test
	public void loginOpensTheMainScreenAndTheLauncherKeepsTheSession() {
		Store.User user = member("13800000001", "张三");
		MainActivity main = Login.as(user);
		// Login.as leaves the user's id in shared prefs as a string, which is what later launches
		// read.
		assertEquals(String.valueOf(user.id), SharedPrefUtil.getUserID());
		// After login the message tab is the one checked by default.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_message)).isChecked());
		// Checks through BackendRule that the call to the login route carried its password field
		// privately.
		BackendRule.assertSentPrivately("/apis/user/login", "password");

		// A second launch with the stored session neither finishes nor starts another screen: the
		// launcher keeps the user on the main screen.
		MainActivity next = launch();
		assertFalse(next.isFinishing());
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void loginRefusesAnEmptyPhoneAndAWrongPassword() {
		Store.User user = member("13800000001", "张三");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		EditText phone = (EditText) login.findViewById(R.id.et_username);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		// Both fields are wrong here, but only the phone toast appears, which shows that the phone
		// is checked before any request is sent.
		phone.setText("");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号", BackendRule.waitForToast());

		phone.setText(user.mobile);
		login.findViewById(R.id.btn_login).performClick();
		// With a real phone the wrong password is refused with a toast, and no screen is started.
		assertEquals("密码错误", BackendRule.waitForToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aUserInNoCompanyGoesOnToJoinOrCreateOneOrLogsOut() {
		// Only addUser is called, so this user has no company.
		Store.User user = Store.addUser("13800000002", "secret", "李四");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText(user.mobile);
		((EditText) login.findViewById(R.id.et_password)).setText(user.password);
		login.findViewById(R.id.btn_login).performClick();
		Intent next = BackendRule.waitForStartedActivity(login);
		assertEquals(MainActivity02.class.getName(), next.getComponent().getClassName());
		// The no-company screen receives the user's mobile in the "phone" extra.
		assertEquals(user.mobile, next.getStringExtra("phone"));
		MainActivity02 choice = Robolectric.buildActivity(MainActivity02.class, next).setup().get();
		// The logout entry leads to LoginActivity02, not to LoginActivity.
		choice.findViewById(R.id.ll_outLogin).performClick();
		assertEquals(LoginActivity02.class.getName(), started(choice));
	}

	@Test
	public void eachTabShowsWhatTheBackendHoldsForTheUser() {
		Store.User user = member("13800000001", "张三");
		Store.User colleague = Store.addUser("13800000003", "secret", "王五");
		// The colleague joins by copying the company id. That puts two people in the company, the
		// count the contacts title checks below.
		colleague.companyId = user.companyId;
		// The message is seeded before login so that the message tab's first load already includes
		// it.
		StartRoutes.addMessage(user, "4", "您有一条新的请假审批", "王五#请假3天");
		MainActivity main = Login.as(user);

		ListView messages = (ListView) tab(main, "Fragment_Message").findViewById(R.id.lv);
		// The list fills after the fragment loads, so the test waits for exactly one row before
		// building it.
		BackendRule.waitUntil(() -> messages.getAdapter().getCount() == 1);
		View row = messages.getAdapter().getView(0, null, messages);
		assertEquals("您有一条新的请假审批", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());

		main.findViewById(R.id.rb_contact).performClick();
		TextView contacts = (TextView) tab(main, "ContactFragment").findViewById(R.id.tv_title);
		// The title counts both members, the user and the colleague.
		BackendRule.waitUntil(() -> "联系人(2人)".equals(contacts.getText().toString()));

		main.findViewById(R.id.tv_work).performClick();
		// The work entry's target is checked by its name as a string.
		assertEquals("com.elvidor.hfhp.activity.home.SelectWorkModularActivity", started(main));
	}

	/** The view of the tab's fragment, once it is shown. */
	private static View tab(MainActivity main, String simpleName) {
		// Tags are the package prefix plus the simple name, so "Fragment_Message" is looked up as
		// com.elvidor.hfhp.activity.Fragment_Message.
		String tag = "com.elvidor.hfhp.activity." + simpleName;
		// The fragment may be added after the tab click returns, so the test waits until it exists
		// and is visible before taking its view.
		BackendRule.waitUntil(() -> {
			Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
			return fragment != null && fragment.isVisible();
		});
		return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}
}
