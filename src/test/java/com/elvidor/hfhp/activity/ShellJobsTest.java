/*
 * Robolectric tests of the logged-in shell screens: home tab, care list, work-module grid and its
 * manager, messages, system notices, join requests, mine tab, side menu and update check. Each
 * test first seeds the in-process backend through Store, ShellRoutes or StartRoutes, then logs in
 * with Login.as and drives the views by performClick or dispatched touches. Screens load
 * asynchronously, so assertions follow BackendRule.waitUntil, waitForStartedActivity or
 * waitForToast rather than reading views at once. Seeding must come before the screen is built or
 * before it is asked to reload, because a screen reads the server only then.
 */
package com.elvidor.hfhp.activity;

import static com.elvidor.hfhp.testsupport.Steps.next;
import static com.elvidor.hfhp.testsupport.Steps.rows;
import static com.elvidor.hfhp.testsupport.Steps.tab;
import static com.elvidor.hfhp.testsupport.Steps.tapModule;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.workGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity;
import com.elvidor.hfhp.activity.home.SelectWorkModularActivity02;
import com.elvidor.hfhp.activity.home.SettingMoodActivity;
import com.elvidor.hfhp.activity.house.SelectCityActivity;
import com.elvidor.hfhp.activity.message.SelectChatActivity;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity02;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity03;
import com.elvidor.hfhp.activity.message.SystemNotificationActivity04;
import com.elvidor.hfhp.activity.message.UpdateManager02;
import com.elvidor.hfhp.activity.work.metting.MettingRoomMainActivity02;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.elvidor.hfhp.util.SharedPrefUtil;
import com.elvidor.hfhp.util.XListView;
import com.elvidor.hfhp.view.MySlidingMenuView;
import com.elvidor.hfhp.view.recyclerView.MyItemTouchCallback;

import java.io.File;
import java.time.Duration;
import java.util.function.Consumer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ShellRoutes;
import backend.StartRoutes;
import backend.Store;

/**
 * Robolectric simulates activities, the main looper and dialogs in the JVM; unlike a class that
 * sets screen qualifiers, sizes here come from Robolectric's default configuration, so some tests
 * measure and lay out views by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * JUnit builds a new test instance, and so a new rule, for each test method; every fixture the
	 * tests seed through Store and the route classes is used while this rule is in effect.
	 */
	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * Every test's main user comes from here with password "secret" and a company of which the
	 * user is a member; any other user a test adds takes a different mobile and joins by copying
	 * companyId.
	 */
	private static Store.User member(String mobile, String name) {
		Store.User user = Store.addUser(mobile, "secret", name);
		Store.addCompany("华房地产", user);
		return user;
	}

	/**
	 * Only the class name is returned, so the started screen is checked without being built; the
	 * call waits until from has started something.
	 */
	private static String started(Activity from) {
		return BackendRule.waitForStartedActivity(from).getComponent().getClassName();
	}

	@Test
	public void homeTabShowsTheBannerTheCityFoundAndItsBuildingsThenAnotherCityPicked() {
		// The opened cities are the server's: 合肥 (340100) and 南京 (320100).
		ShellRoutes.addBanner("uploads/banner1.png");
		// One building per city code, so each city's list holds exactly one row, which is the
		// count the waits below look for.
		ShellRoutes.addBuilding("340100", "和平府", "长江路1号");
		ShellRoutes.addBuilding("320100", "金陵苑", "中山路2号");
		// The location is given through system properties before login, so the home tab finds 合肥
		// on its first load; the finally block clears them so later tests in the same JVM do not
		// inherit the position.
		System.setProperty("location.latitude", "31.82");
		System.setProperty("location.longitude", "117.22");
		System.setProperty("location.city", "合肥");
		try {
			MainActivity main = Login.as(member("13800000001", "张三"));
			View home = tab(main, R.id.rb_home, Fragment_Home.class);
			// The banner's pager is the first child of the R.id.banner group; both it and the
			// building list fill asynchronously, so the wait covers both adapters.
			ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.banner)).getChildAt(0);
			ListView buildings = (ListView) home.findViewById(R.id.lv);
			BackendRule.waitUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1
					&& buildings.getAdapter() != null && buildings.getAdapter().getCount() == 1);
			assertEquals("合肥", text(home, R.id.tv_location));
			// The city found is saved in preferences as its code, 340100 for 合肥, which the
			// building list is loaded for.
			assertEquals("340100", SharedPrefUtil.getCode());
			assertEquals("和平府", text(buildings.getAdapter().getView(0, null, buildings), R.id.tv_name));

			home.findViewById(R.id.ll_locat).performClick();
			// The picker's intent is captured and the screen built from it by hand, so it receives
			// the same extras the home tab put in.
			Intent pick = BackendRule.waitForStartedActivity(main);
			SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, pick).setup().get();
			RecyclerView rv = (RecyclerView) cities.findViewById(R.id.rv);
			// Rows appear only after the city list loads; the row at adapter position 1 must be
			// 南京, as the assertions below check.
			BackendRule.waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
			rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_content_wrapper).performClick();
			assertEquals(100, shadowOf(cities).getResultCode());
			// Robolectric does not carry the picker's result back by itself, so result code 100
			// and its intent are handed to the main screen, which then reloads for the new city.
			shadowOf(main).receiveResult(pick, 100, shadowOf(cities).getResultIntent());
			// The wait needs all three: the saved code switched to 320100, the list reloaded to
			// one row, and that row naming 金陵苑.
			BackendRule.waitUntil(() -> "320100".equals(SharedPrefUtil.getCode()) && buildings.getAdapter().getCount() == 1
					&& "金陵苑".equals(text(buildings.getAdapter().getView(0, null, buildings), R.id.tv_name)));
			assertEquals("南京", SharedPrefUtil.getCity());
		} finally {
			System.clearProperty("location.latitude");
			System.clearProperty("location.longitude");
			System.clearProperty("location.city");
		}
	}

	@Test
	public void careListsTheBlessingsReceivedAndAnswersATipInChat() {
		Store.User user = member("13800000001", "张三");
		Store.User colleague = Store.addUser("13800000002", "secret", "李四");
		// The colleague joins the same company by sharing companyId, so the blessing comes from a
		// known sender.
		colleague.companyId = user.companyId;
		ShellRoutes.addBlessing(user, colleague, "2", "辛苦了");
		Login.as(user);
		CareActivity care = Robolectric.buildActivity(CareActivity.class).setup().get();
		ListView lv = (ListView) care.findViewById(R.id.lv);
		BackendRule.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("李四", text(row, R.id.tv_name));
		assertEquals("辛苦了", text(row, R.id.item_tv_content));
		assertEquals("答谢", text(row, R.id.item_tv_left));
		// The 答谢 button on a row opens a chat with the sender, addressed by the sender's mobile as
		// the userId extra.
		row.findViewById(R.id.item_tv_left).performClick();
		Intent chat = BackendRule.waitForStartedActivity(care);
		assertEquals("com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity", chat.getComponent().getClassName());
		assertEquals(colleague.mobile, chat.getStringExtra("userId"));
	}

	@Test
	public void workGridAddsAndReordersModulesThenOpensEachPartsFirstScreen() {
		Store.User user = member("13800000001", "张三");
		MainActivity main = Login.as(user);
		main.findViewById(R.id.tv_work).performClick();
		SelectWorkModularActivity grid = next(main, SelectWorkModularActivity.class);
		GridView first = (GridView) grid.findViewById(R.id.GV01);
		GridView second = (GridView) grid.findViewById(R.id.GV02);

		// The right title text toggles edit mode: this first press starts editing, the second
		// press saves and closes the grid.
		grid.findViewById(R.id.titlebar_right_Txt).performClick();
		// Four taps in each grid add eight modules in tap order, so the chosen list holds 8.
		for (int pos : new int[] {0, 1, 4, 5}) {
			first.getAdapter().getView(pos, null, first).performClick();
		}
		for (int pos : new int[] {0, 1, 2, 3}) {
			second.getAdapter().getView(pos, null, second).performClick();
		}
		RecyclerView chosen = (RecyclerView) grid.findViewById(R.id.recyclerView);
		assertEquals(8, chosen.getAdapter().getItemCount());
		// A drag of the first module to the third place, as the touch helper reports it.
		((MyItemTouchCallback.ItemTouchAdapter) chosen.getAdapter()).onMove(0, 2);
		grid.findViewById(R.id.titlebar_right_Txt).performClick();
		BackendRule.waitUntil(grid::isFinishing);
		// Before the move the order was 日程,任务,外出打卡,考勤记录,…; moving item 0 to place 2 gives
		// 任务,外出打卡,日程,…, and the server holds that order.
		assertEquals("任务,外出打卡,日程,考勤记录,线索,客户,合同,产品", ShellRoutes.workModules(user));

		main.findViewById(R.id.tv_work).performClick();
		SelectWorkModularActivity again = next(main, SelectWorkModularActivity.class);
		RecyclerView top = (RecyclerView) again.findViewById(R.id.recyclerView);
		// The list has no size from the window here, so it is measured unconstrained and laid out
		// at 480 by 800 by hand; only then do its children exist with bounds to touch.
		top.measure(0, 0);
		top.layout(0, 0, 480, 800);
		// Child 1 holds the second saved module, 外出打卡 after the move, which opens SignOutActivity.
		View cell = top.getChildAt(1);
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		// Events go straight to the list in its own coordinates; down and up 10 ms apart read as a
		// tap, not a long press.
		top.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		top.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals("com.elvidor.hfhp.activity.home.SignOutActivity", started(again));

		GridView parts = (GridView) again.findViewById(R.id.GV02);
		// Positions 0 to 3 of the second grid must open these four screens in this order.
		String[] screens = {"com.elvidor.hfhp.activity.work.clue02.ClueActivity02",
				"com.elvidor.hfhp.activity.work.customer.MainCustromerListActivity",
				"com.elvidor.hfhp.activity.work.contract.ContractMainNewActivity",
				"com.elvidor.hfhp.activity.work.product02.ProductMainListActivity03"};
		for (int i = 0; i < screens.length; i++) {
			parts.getAdapter().getView(i, null, parts).performClick();
			assertEquals(screens[i], started(again));
		}
		GridView office = (GridView) again.findViewById(R.id.GV01);
		// Position 5 of the first grid opens the sign record list and position 8 the meeting
		// rooms, the only one of these screens built here to check its title.
		office.getAdapter().getView(5, null, office).performClick();
		assertEquals("com.elvidor.hfhp.activity.work.signrecord.SignRecordActivity", started(again));
		office.getAdapter().getView(8, null, office).performClick();
		Activity rooms = next(again, MettingRoomMainActivity02.class);
		assertEquals("会议室", ((TextView) rooms.findViewById(R.id.titlebar_title)).getText().toString());
	}

	@Test
	public void workGridKeepsBetweenEightAndElevenModules() {
		Login.as(member("13800000001", "张三"));
		// Exactly eight modules are saved, the lower bound, so removing one is refused.
		SharedPrefUtil.setWorkMoudular("日程,任务,申请,审批,外出打卡,考勤记录,工作汇报,文档");
		SelectWorkModularActivity grid = Robolectric.buildActivity(SelectWorkModularActivity.class).setup().get();
		RecyclerView chosen = (RecyclerView) grid.findViewById(R.id.recyclerView);
		grid.findViewById(R.id.titlebar_right_Txt).performClick();
		chosen.measure(0, 0);
		chosen.layout(0, 0, 480, 800);
		// In edit mode the flag on a chosen cell removes it; with eight chosen this is turned down
		// with the toast below.
		chosen.getChildAt(0).findViewById(R.id.item_img_flag).performClick();
		assertEquals("最少选择8项", BackendRule.waitForToast());
		GridView parts = (GridView) grid.findViewById(R.id.GV02);
		// Adding four to eight would give 12; the first three are taken and the fourth is refused,
		// leaving 11.
		for (int pos = 0; pos < 4; pos++) {
			parts.getAdapter().getView(pos, null, parts).performClick();
		}
		assertEquals("最多选择11项", BackendRule.waitForToast());
		assertEquals(11, chosen.getAdapter().getItemCount());
	}

	@Test
	public void eachApplicationPanelOfTheWorkGridClosesWithItsButton() {
		MainActivity main = Login.as(member("13800000001", "张三"));
		// nothing in the app stores these four modules (SelectWorkModularActivity.initData shows their panels)
		SharedPrefUtil.setWorkMoudular("考勤申请,财务申请,行政申请,人事申请");
		SelectWorkModularActivity grid = workGrid(main);
		String[] modules = {"考勤申请", "财务申请", "行政申请", "人事申请"};
		int[] panels = {R.id.ll_signApply, R.id.ll_moneyApply, R.id.ll_adminiApply, R.id.ll_HRApply};
		int[] closes = {R.id.img_bottom_clost, R.id.img_bottom_clost_money, R.id.img_bottom_clost_admini, R.id.img_bottom_clost_HR};
		for (int i = 0; i < modules.length; i++) {
			tapModule(grid, modules[i]);
			// Idling lets the shown panel lay out, so its close button has a size to check.
			shadowOf(Looper.getMainLooper()).idle();
			View close = grid.findViewById(closes[i]);
			assertTrue(modules[i], close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);
			close.performClick();
			// Closing a panel hides it and brings the full module view back before the next module
			// is tried.
			assertEquals(View.GONE, grid.findViewById(panels[i]).getVisibility());
			assertEquals(View.VISIBLE, grid.findViewById(R.id.ll_all).getVisibility());
		}
	}

	@Test
	public void manageAppsAddsAModuleToTheSavedOnes() {
		Store.User user = member("13800000001", "张三");
		Login.as(user);
		// Only 日程 is saved, so row 0 reads 已添加 and the add button on row 11 appends the next
		// module.
		SharedPrefUtil.setWorkMoudular("日程");
		SelectWorkModularActivity02 apps = Robolectric.buildActivity(SelectWorkModularActivity02.class).setup().get();
		ListView lv = (ListView) apps.findViewById(R.id.lv);
		assertEquals("已添加", text(lv.getAdapter().getView(0, null, lv), R.id.item_tv_type));
		lv.getAdapter().getView(11, null, lv).findViewById(R.id.item_tv_type).performClick();
		// The new module is appended after the saved one, both in preferences and on the server,
		// and its row then reads 已添加.
		BackendRule.waitUntil(() -> "日程,客户".equals(SharedPrefUtil.getWorkMoudular()));
		assertEquals("日程,客户", ShellRoutes.workModules(user));
		assertEquals("已添加", text(lv.getAdapter().getView(11, null, lv), R.id.item_tv_type));
	}

	@Test
	public void messagesOpenANoticesDetailMarkAllReadAndStartAChat() {
		Store.User user = member("13800000001", "张三");
		Store.User colleague = Store.addUser("13800000002", "secret", "李四");
		colleague.companyId = user.companyId;
		// Two unread notices for the user; the list is waited on for exactly two rows.
		StartRoutes.addMessage(user, "5", "您有新的日程", "周会#周一 10:00");
		StartRoutes.addMessage(user, "6", "您有新的任务", "整理合同");
		MainActivity main = Login.as(user);
		View messages = tab(main, R.id.rb_message, Fragment_Message.class);

		messages.findViewById(R.id.tv_notices).performClick();
		SystemNotificationActivity04 notices = next(main, SystemNotificationActivity04.class);
		ListView lv = (ListView) notices.findViewById(R.id.lv);
		BackendRule.waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 2);
		View schedule = rows(lv).getView(1, null, lv);
		assertEquals(View.VISIBLE, schedule.findViewById(R.id.img_show_ornot).getVisibility());
		// The row at position 1 is the schedule notice; tapping it opens the schedule detail with
		// an item_id extra.
		schedule.performClick();
		Intent detail = BackendRule.waitForStartedActivity(notices);
		assertEquals("com.elvidor.hfhp.activity.work.schedule.ScheduleNewDetailActivity", detail.getComponent().getClassName());
		assertTrue(detail.hasExtra("item_id"));

		notices.findViewById(R.id.tv_no_read).performClick();
		// The mark-all-read button asks for confirmation in a dialog; its right button confirms,
		// after which both unread dots must go.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		BackendRule.waitUntil(() -> rows(lv).getView(0, null, lv).findViewById(R.id.img_show_ornot).getVisibility() == View.GONE
				&& rows(lv).getView(1, null, lv).findViewById(R.id.img_show_ornot).getVisibility() == View.GONE);

		messages.findViewById(R.id.tv_chat).performClick();
		SelectChatActivity chats = next(main, SelectChatActivity.class);
		ListView people = (ListView) chats.findViewById(R.id.lv);
		// Two people in the company, the user and the colleague, so the chat picker starts with
		// two rows.
		BackendRule.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
		((EditText) chats.findViewById(R.id.et)).setText("李");
		assertEquals(1, people.getAdapter().getCount());
		people.getAdapter().getView(0, null, people).performClick();
		Intent chat = BackendRule.waitForStartedActivity(chats);
		assertEquals(colleague.mobile, chat.getStringExtra("userId"));
		((EditText) chats.findViewById(R.id.et)).setText("张");
		people.getAdapter().getView(0, null, people).performClick();
		assertEquals("不能跟自己聊天", BackendRule.waitForToast());
		((EditText) chats.findViewById(R.id.et)).setText("(");
		assertEquals(0, people.getAdapter().getCount());
	}

	/**
	 * The system notices (two screens nothing in the app opens), opened before anyone is logged in,
	 * so that their first load fails; then the user gets count notices, each screen is asked again
	 * through ask, and each comes to show shown rows.
	 */
	private static void noticesAfterAFailedLoad(int count, Consumer<XListView.IXListViewListener> ask, int shown) {
		Store.User user = member("13800000001", "张三");
		// Built before anyone logs in, so the first load fails; the wait ends once the loading
		// dialog is gone.
		SystemNotificationActivity02 notices = Robolectric.buildActivity(SystemNotificationActivity02.class).setup().get();
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // no one logged in yet: the load fails
		SystemNotificationActivity03 notices03 = Robolectric.buildActivity(SystemNotificationActivity03.class).setup().get();
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		Login.as(user);
		// The notices are added only after the failed loads, so nothing but the later request can
		// show them.
		for (int i = 1; i <= count; i++) {
			StartRoutes.addMessage(user, "6", "您有新的任务", "任务" + i);
		}
		ask.accept(notices);
		ask.accept(notices03);
		// Half a second of looper time lets anything the screens post after the request run before
		// the rows are counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListView lv = (ListView) notices.findViewById(R.id.lv);
		ListView lv03 = (ListView) notices03.findViewById(R.id.lv);
		BackendRule.waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == shown
				&& lv03.getAdapter() != null && rows(lv03).getCount() == shown);
	}

	/** The system notices, pulled down again after the list failed to load. */
	@Test
	public void systemNoticesArePulledDownAgainAfterAFailedLoad() {
		// One notice stored, so a fresh pull-down shows exactly one row.
		noticesAfterAFailedLoad(1, XListView.IXListViewListener::onRefresh, 1);
	}

	/** Asking for more after a failed first load shows the first page of notices. */
	@Test
	public void systemNoticesAskedForMoreAfterAFailedLoadShowTheFirstPage() {
		// Eleven notices stored and ten shown: after the failed load, asking for more fetches the
		// first page, not the second.
		noticesAfterAFailedLoad(11, XListView.IXListViewListener::onLoadMore, 10);
	}

	/**
	 * The join requests, opened from the messages tab while the server does not find the company,
	 * so that their first load fails; then the company is found again, the screen is asked again
	 * through ask, and it comes to show the one request.
	 */
	private static void joinRequestsAfterAFailedLoad(Consumer<SystemNotificationActivity> ask) {
		Store.User admin = member("13800000001", "张三");
		Store.User applicant = Store.addUser("13800000002", "secret", "李四");
		applicant.companyId = admin.companyId;
		// A pending applicant with the admin's companyId is what the join request list shows.
		applicant.pending = true;
		MainActivity main = Login.as(admin);
		// Taking the company out of the store makes the first load fail; it is kept so it can go
		// back under the same id.
		Store.Company company = Store.companies.remove(admin.companyId);
		tab(main, R.id.rb_message, Fragment_Message.class).findViewById(R.id.tv_join_requests).performClick();
		SystemNotificationActivity requests = next(main, SystemNotificationActivity.class);
		BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The company is restored only after the loading dialog has closed, so the first load has
		// already failed.
		Store.companies.put(company.id, company);
		ask.accept(requests);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// This screen's list has the id xlv, not lv as on the notice screens.
		ListView lv = (ListView) requests.findViewById(R.id.xlv);
		BackendRule.waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 1);
	}

	/** The join requests, asked for more after the server did not find the company at the first load. */
	@Test
	public void joinRequestsAskedForMoreAfterAFailedLoadShowTheFirstPage() {
		joinRequestsAfterAFailedLoad(SystemNotificationActivity::onLoadMore);
	}

	/** The join requests, pulled down again after the server did not find the company at the first load. */
	@Test
	public void joinRequestsArePulledDownAgainAfterAFailedLoad() {
		joinRequestsAfterAFailedLoad(SystemNotificationActivity::onRefresh);
	}

	@Test
	public void anAdministratorAgreesToAJoinRequestFromTheMessagesTab() {
		Store.User admin = member("13800000001", "张三");
		Store.User applicant = Store.addUser("13800000002", "secret", "李四");
		applicant.companyId = admin.companyId;
		applicant.pending = true;
		MainActivity main = Login.as(admin);
		tab(main, R.id.rb_message, Fragment_Message.class).findViewById(R.id.tv_join_requests).performClick();
		SystemNotificationActivity requests = next(main, SystemNotificationActivity.class);
		ListView lv = (ListView) requests.findViewById(R.id.xlv);
		BackendRule.waitUntil(() -> lv.getAdapter() != null && rows(lv).getCount() == 1);
		View row = rows(lv).getView(0, null, lv);
		assertEquals("李四申请加入华房地产", text(row, R.id.item_tv_content));
		// Agreeing shows 已同意, opens the organize screen with the applicant's id as a string userID
		// extra, and in the store clears pending while keeping the company.
		row.findViewById(R.id.item_tv_agree).performClick();
		assertEquals("已同意", BackendRule.waitForToast());
		Intent organize = BackendRule.waitForStartedActivity(requests);
		assertEquals(String.valueOf(applicant.id), organize.getStringExtra("userID"));
		assertTrue(!applicant.pending && applicant.companyId == admin.companyId);
	}

	@Test
	public void mineTabShowsTheUsersCardItsEntriesAndTheMoodPicked() {
		Store.User user = member("13800000001", "张三");
		// The department's name is what the card shows under the user's name.
		user.departmentId = Store.addDepartment(Store.companies.get(user.companyId), "销售部", 0).id;
		ShellRoutes.setWorkInfo(user, "0", "1", "0", "0");
		MainActivity main = Login.as(user);
		View mine = tab(main, R.id.rb_mine, Fragment_Mine01.class);
		// The wait covers both the department text and the entry hidden by the work info set
		// above, since both arrive with the load.
		BackendRule.waitUntil(() -> "销售部".equals(text(mine, R.id.tv_pos))
				&& mine.findViewById(R.id.ll_zxbgl).getVisibility() == View.GONE);
		assertEquals("张三", text(mine, R.id.tv_name_pos));
		assertEquals("V1.0", text(mine, R.id.tv_version_code));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_z).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_admin_vip).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_esmdgl).getVisibility());

		mine.findViewById(R.id.ll_sao).performClick();
		assertEquals("com.elvidor.hfhp.activity.setting.QRCodeLoginPCActivity", started(main));
		mine.findViewById(R.id.ll_setting).performClick();
		assertEquals("com.elvidor.hfhp.activity.mine.SettingActivity02", started(main));

		mine.findViewById(R.id.tv_company).performClick();
		Intent pick = BackendRule.waitForStartedActivity(main);
		SettingMoodActivity moods = Robolectric.buildActivity(SettingMoodActivity.class, pick).setup().get();
		ListView lv = (ListView) moods.findViewById(R.id.lv);
		// Row 5 of the mood list is 正在认真工作中...; picking it saves the mood for the user on the
		// server and closes the picker.
		lv.getAdapter().getView(5, null, lv).findViewById(R.id.item_ll).performClick();
		BackendRule.waitUntil(moods::isFinishing);
		assertEquals("正在认真工作中...", user.workStatus);
		// The picker's result is handed back by hand, with RESULT_OK and no intent, and the card
		// then shows the new mood.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
		assertEquals("正在认真工作中...", text(mine, R.id.tv_company));
	}

	/** Nothing in the app shows the side menu (MySlidingMenuView): it is built on the main screen as its code lays it out. */
	@Test
	public void sideMenuShowsTheCompanysNameAsTheServerHoldsIt() {
		Store.User user = member("13800000001", "张三");
		MainActivity main = Login.as(user);
		// The name is changed after login, so the menu can only show 华房集团 by asking the server
		// when it is built; the name is then saved in preferences too.
		Store.companies.get(user.companyId).name = "华房集团";
		MySlidingMenuView side = new MySlidingMenuView(main);
		side.initSlidingMenu();
		side.setSlidingMenu();
		TextView company = side.getSlidingMenu().findViewById(R.id.tv_comp);
		BackendRule.waitUntil(() -> "华房集团".contentEquals(company.getText()));
		assertEquals("华房集团", SharedPrefUtil.getCompName());
	}

	@Test
	public void updateIsOfferedForANewerVersionAndTheSameVersionIsTheNewest() throws Exception {
		// The installed version code decides the offer: one above it is offered, equal to it is
		// not.
		int installed = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
		Store.User user = member("13800000001", "张三");
		// 3000 bytes, so the progress bar's maximum and final progress are both 3000.
		byte[] apk = new byte[3000];
		ShellRoutes.publish(installed + 1, "2.0", "12M", "修复若干问题", "http://app.vendor.example/download/office.apk", apk);
		Login.as(user);
		BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.version_tv) != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("2.0", ((TextView) offer.findViewById(R.id.version_tv)).getText().toString());
		// Accepting the offer closes it and opens a download dialog with a progress bar.
		offer.findViewById(R.id.ok).performClick();
		assertTrue(!offer.isShowing());
		Dialog download = ShadowDialog.getLatestDialog();
		ProgressBar progress = download.findViewById(R.id.progress);
		assertTrue(download.isShowing() && progress != null);
		// The whole file arrives; not signed as this app, it is deleted rather than installed.
		File saved = new File(UpdateManager02.rootDirectry, "office.apk");
		BackendRule.waitUntil(() -> progress.getMax() == apk.length && progress.getProgress() == apk.length
				&& !saved.exists());
		// Done within a second, the download sends no 100% message; the dialog closes all the same.
		BackendRule.waitUntil(() -> !download.isShowing());

		// Publishing at the installed version code and logging in again brings an alert that there
		// is no newer version; the check skips the earlier download dialog.
		ShellRoutes.publish(installed, "2.0", "12M", "修复若干问题", "http://app.vendor.example/download/office.apk", apk);
		Login.as(user);
		BackendRule.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ShadowDialog.getLatestDialog() != download);
		assertEquals("没有新版本", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
