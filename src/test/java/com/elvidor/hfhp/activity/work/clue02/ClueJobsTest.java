/*
 * Drives the clue and clue-pool screens end to end under Robolectric, each test seeding a company
 * through Store and the route helpers, then writing the chosen user into SharedPrefUtil before
 * building a screen. A screen never opens the next one on its own here: waitForStartedActivity
 * returns the intent it asked for, start builds that activity from it, and receiveResult hands the
 * outcome back to the caller by hand. The private helpers reach list rows behind XListView's
 * wrapping adapter, title-bar views outside a ViewPager, and the content of the latest popup.
 * Every check on loaded data first goes through waitUntil or a waitFor helper, since answers
 * arrive after the click.
 */
package com.elvidor.hfhp.activity.work.clue02;

import static com.elvidor.hfhp.testsupport.BackendRule.waitForStartedActivity;
import static com.elvidor.hfhp.testsupport.BackendRule.waitForToast;
import static com.elvidor.hfhp.testsupport.BackendRule.waitUntil;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue.AddClueActivity;
import com.elvidor.hfhp.activity.work.clue.ClueActivity;
import com.elvidor.hfhp.activity.work.clue.ClueInfoActivity05;
import com.elvidor.hfhp.activity.work.clue.SearchClueActivity;
import com.elvidor.hfhp.activity.work.clue.SelectClueSourceActivity;
import com.elvidor.hfhp.activity.work.clue.UpdataClueActivity;
import com.elvidor.hfhp.activity.work.cuepool.CuePoolMainActivity;
import com.elvidor.hfhp.activity.work.cuepool.DistributionClueActivity;
import com.elvidor.hfhp.activity.work.cuepool.SearchCuepoolActivity;
import com.elvidor.hfhp.activity.work.customer.ComCustomerDetailActivity;
import com.elvidor.hfhp.activity.work.receiver_approval.ClueInfoActivity02;
import com.elvidor.hfhp.activity.work.receiver_approval.GetCustomerApproveActivity;
import com.elvidor.hfhp.activity.work.receiver_approval.ReceiveApprovalActivity;
import com.elvidor.hfhp.activity.work.receiver_approval.ReceiverClueApprovalActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.util.SharedPrefUtil;

import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.ClueRoutes;
import backend.CustomerRoutes;
import backend.Store;

/** The clue part's jobs, from the clue screen the work grid opens, through the real screens and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClueJobsTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	/** A company whose admin (its leader) is 张三, and its member 李四. */
	private Store.User leader;
	/**
	 * Both users stay null until company() runs, which is why every test calls it before login or
	 * any route helper.
	 */
	private Store.User member;

	/**
	 * The leader is created first because addCompany needs him; the member is tied to the company
	 * only by setting companyId, so login(member) later stores the same company id as
	 * login(leader).
	 */
	private void company() {
		leader = Store.addUser("13800000001", "secret", "张三");
		Store.Company company = Store.addCompany("华房", leader);
		member = Store.addUser("13800000002", "secret", "李四");
		member.companyId = company.id;
	}

	/** What LoginActivity.doShared() keeps of the logged-in user. */
	private static void login(Store.User user) {
		// Every value is stored as a string, the admin flag as "1" or "0"; the pool test relies on
		// login(leader) and login(member) producing different button sets.
		SharedPrefUtil.setLogined(true);
		SharedPrefUtil.setUserID(String.valueOf(user.id));
		SharedPrefUtil.setUserName(user.name);
		SharedPrefUtil.setCompID(String.valueOf(user.companyId));
		SharedPrefUtil.setAdmin(user.admin ? "1" : "0");
	}

	/**
	 * setup() takes the activity through create, start, postCreate, resume and visible; a null
	 * intent gives Robolectric's default one, used for screens the tests open directly.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The rows of a list, without the header and footer XListView adds. */
	private static Adapter rows(View list) {
		// Once header or footer views are added, ListView wraps the adapter in
		// HeaderViewListAdapter, whose count includes them; unwrapping leaves only data rows.
		// Before any adapter is set this returns null.
		Adapter adapter = ((ListView) list).getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static void waitForRows(View list, int count) {
		// The null check must come first, since the list may have no adapter until its first load;
		// the count must match exactly, so a count of 0 waits for a list to empty.
		waitUntil(() -> rows(list) != null && rows(list).getCount() == count);
	}

	private static View row(View list, int position) {
		// With a null convertView the adapter builds a fresh view, not the one drawn on screen, so
		// clicks reach whatever listeners getView attaches to that new view.
		return rows(list).getView(position, null, (ListView) list);
	}

	/** The screen's own view id (its title bar's), passing over the pages of its pager. */
	private static View titleBar(Activity screen, int id) {
		// Pager pages can hold views with the same ids as the title bar, and a plain findViewById
		// returns the first match in tree order; searching from the decor view and never entering
		// R.id.vp keeps the search to the screen's own views.
		return outside(screen.getWindow().getDecorView(), screen.findViewById(R.id.vp), id);
	}

	private static View outside(View view, View pager, int id) {
		// Depth-first: a view matching the id wins before any of its children are looked at.
		if (view.getId() == id) {
			return view;
		}
		// The pager is never descended into and plain views have no children; when nothing outside
		// the pager matches, null comes back.
		for (int i = 0; view != pager && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = outside(((ViewGroup) view).getChildAt(i), pager, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View popup(int id) {
		// Only the most recently shown popup is read, so this must follow the click that opens it;
		// if that click showed no popup, popup is null and the next line throws.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	@Test
	public void addsAndEditsAClue() {
		company();
		login(leader);
		ClueActivity02 clues = start(ClueActivity02.class, null);
		// The empty-state view confirms the leader starts with no clues before the add button is
		// pressed.
		waitUntil(() -> clues.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);

		clues.findViewById(R.id.titlebar_right_ll).performClick();
		// The add screen is built from the exact intent the list asked for, so any extras it
		// carries reach AddClueActivity02.
		Intent addIntent = waitForStartedActivity(clues);
		AddClueActivity02 add = start(AddClueActivity02.class, addIntent);
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		// An empty form fails on the name first, before any other field is checked.
		assertEquals("请填写姓名", waitForToast());
		type(add, R.id.et_name, "王五");
		type(add, R.id.et_phone, "13912345678");
		type(add, R.id.et_compName, "华房地产");
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		waitUntil(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// Robolectric does not pass results between separately built activities, so the list is
		// given RESULT_OK by hand, which makes it reload and show the new row.
		shadowOf(clues).receiveResult(addIntent, Activity.RESULT_OK, null);
		View list = clues.findViewById(R.id.lv);
		waitForRows(list, 1);

		row(list, 0).findViewById(R.id.item_ll).performClick();
		ClueInfoActivityNew detail = start(ClueInfoActivityNew.class, waitForStartedActivity(clues));
		waitForText(detail, R.id.tv_comp, "华房地产");
		detail.findViewById(R.id.titlebar_right_ll).performClick();
		// The fourth popup entry opens the edit screen with the clue's current values filled in.
		popup(R.id.tv_04).performClick();
		Intent editIntent = waitForStartedActivity(detail);
		UpdateClueActivity02 edit = start(UpdateClueActivity02.class, editIntent);
		waitForText(edit, R.id.et_name, "王五");
		edit.findViewById(R.id.titlebar_right_Txt).performClick();
		// The edit screen insists on a source even though the add screen saved without one.
		assertEquals("请选择来源", waitForToast());
		edit.findViewById(R.id.ll_source).performClick();
		ListView sources = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		// Position 8 of the dialog's list is picked; the info screen later shows it as 员工介绍.
		sources.performItemClick(null, 8, 8);
		type(edit, R.id.et_compName, "华房集团");
		edit.findViewById(R.id.titlebar_right_Txt).performClick();
		waitUntil(edit::isFinishing);
		// Returning RESULT_OK to the detail screen makes it reload, so the edited company name
		// appears.
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
		waitForText(detail, R.id.tv_comp, "华房集团");
		detail.findViewById(R.id.ll_info).performClick();
		ClueInfoActivityNew02 info = start(ClueInfoActivityNew02.class, waitForStartedActivity(detail));
		waitForText(info, R.id.tv_source, "员工介绍");
	}

	@Test
	public void listsFiltersAndSearchesClues() {
		company();
		ClueRoutes.addClue(leader, false, "王五", "13912345678");
		// Only the member's clue gets a next date, today, which is what lets the follow filter
		// tell the two clues apart.
		ClueRoutes.addClue(member, false, "赵六", "13912345679").nextDate = LocalDate.now().toString();
		login(leader);
		ClueActivity02 clues = start(ClueActivity02.class, null);
		View list = clues.findViewById(R.id.lv);
		waitForRows(list, 2);

		clues.findViewById(R.id.ll_responsible).performClick();
		// The second responsible option narrows the list to the leader's own clue.
		popup(R.id.tv_02).performClick();
		waitForRows(list, 1);
		assertEquals("王五", ((TextView) row(list, 0).findViewById(R.id.item_tvName)).getText().toString());
		clues.findViewById(R.id.ll_responsible).performClick();
		// Resetting to the first option brings both clues back, so the follow filter is judged on
		// both.
		popup(R.id.tv_01).performClick();
		clues.findViewById(R.id.ll_follow).performClick();
		popup(R.id.tv_02).performClick();
		// The name is checked as well as the count, because the count is already 1 from the
		// earlier filter and a count-only wait could pass before the follow filter's reload.
		waitUntil(() -> rows(list).getCount() == 1
				&& "赵六".equals(((TextView) row(list, 0).findViewById(R.id.item_tvName)).getText().toString()));

		clues.findViewById(R.id.titlebar_right_ll_search).performClick();
		SearchClueActivity search = start(SearchClueActivity.class, waitForStartedActivity(clues));
		// The suffix matches only the member's clue's number.
		type(search, R.id.et, "5679");
		search.findViewById(R.id.tv_search).performClick();
		View found = search.findViewById(R.id.lv);
		waitForRows(found, 1);
		assertEquals("赵六", ((TextView) row(found, 0).findViewById(R.id.item_tv_content)).getText().toString());
		type(search, R.id.et, "钱");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("没有数据", waitForToast());
		// A search with no match toasts and also empties the list rather than keeping the previous
		// result.
		assertEquals(0, rows(found).getCount());
	}

	@Test
	public void followsAClueUpAndShowsItsLog() {
		company();
		ClueRoutes.addClue(leader, false, "王五", "13912345678");
		login(leader);
		ClueActivity02 clues = start(ClueActivity02.class, null);
		View list = clues.findViewById(R.id.lv);
		waitForRows(list, 1);
		row(list, 0).findViewById(R.id.item_ll).performClick();
		ClueInfoActivityNew detail = start(ClueInfoActivityNew.class, waitForStartedActivity(clues));
		// A fresh clue has no follow-ups, so the detail shows its empty follow area.
		waitUntil(() -> detail.findViewById(R.id.tv_followNoData).getVisibility() == View.VISIBLE);

		detail.findViewById(R.id.ll_followList).performClick();
		Intent followsIntent = waitForStartedActivity(detail);
		ClueFollowListActivity follows = start(ClueFollowListActivity.class, followsIntent);
		follows.findViewById(R.id.tv_addFollow).performClick();
		Intent addIntent = waitForStartedActivity(follows);
		AddClueFollowActivity add = start(AddClueFollowActivity.class, addIntent);
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		assertEquals("请选择跟进方式", waitForToast());
		add.findViewById(R.id.ll_type).performClick();
		Intent typeIntent = waitForStartedActivity(add);
		SelectClueFollowTypeActivity types = start(SelectClueFollowTypeActivity.class, typeIntent);
		// Index 3 is the fourth type row; the follow list later shows it as 上门拜访.
		row(types.findViewById(R.id.lv), 3).findViewById(R.id.item_ll).performClick();
		// The type screen's own result intent becomes the data handed back to the add screen.
		shadowOf(add).receiveResult(typeIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		type(add, R.id.et_note, "谈了价格");
		add.findViewById(R.id.ll_nextDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months are zero-based, so month 0 is January and the field reads month
		// 01.
		date.updateDate(2030, 0, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForText(add, R.id.tv_nextDate, "2030-01-15");
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		waitUntil(add::isFinishing);
		shadowOf(follows).receiveResult(addIntent, Activity.RESULT_OK, null);
		View followList = follows.findViewById(R.id.lv);
		waitForRows(followList, 1);
		assertEquals("上门拜访", ((TextView) row(followList, 0).findViewById(R.id.tv_followType)).getText().toString());
		follows.findViewById(R.id.titlebar_left_ll).performClick();
		// Whatever result code the back button set is passed on, so the detail reacts to the
		// list's real result and not an assumed one.
		shadowOf(detail).receiveResult(followsIntent, shadowOf(follows).getResultCode(), null);
		waitForText(detail, R.id.tv_followContent, "谈了价格");
		// The next date and the 待联系 label are joined with no separator.
		assertEquals("2030-01-15待联系", text(detail, R.id.tv_nextDate));

		detail.findViewById(R.id.ll_doLog).performClick();
		ClueFollowDoLogActivity log = start(ClueFollowDoLogActivity.class, waitForStartedActivity(detail));
		View entries = log.findViewById(R.id.lv);
		waitForRows(entries, 1);
		// Adding the follow-up writes exactly one log entry, credited to the logged-in leader.
		assertEquals("张三添加了跟进记录", ((TextView) row(entries, 0).findViewById(R.id.item_do_dec)).getText().toString());
	}

	@Test
	public void takesSearchesAndHandsOutPoolClues() {
		company();
		// Both clues go in with the flag set to true, and the member's pool then lists both.
		ClueRoutes.addClue(leader, true, "王五", "13912345678");
		ClueRoutes.addClue(leader, true, "赵六", "13912345679");
		login(member);
		CuePoolMainActivity pool = start(CuePoolMainActivity.class, null);
		View list = pool.findViewById(R.id.lv);
		waitForRows(list, 2);
		// As a member, the pool hides the hand-out button.
		waitUntil(() -> pool.findViewById(R.id.tv_distribution).getVisibility() == View.GONE);
		// Edit mode makes a row click select the row instead of opening it, which the take button
		// then acts on.
		pool.findViewById(R.id.tv_edit).performClick();
		row(list, 0).performClick();
		pool.findViewById(R.id.tv_receive).performClick();
		// Taking a pool clue only files a request that waits for approval.
		assertEquals("申请成功，等待审核", waitForToast());

		pool.findViewById(R.id.titlebar_right_ll_search).performClick();
		SearchCuepoolActivity search = start(SearchCuepoolActivity.class, waitForStartedActivity(pool));
		type(search, R.id.et, "赵");
		search.findViewById(R.id.tv_search).performClick();
		View found = search.findViewById(R.id.lv);
		waitForRows(found, 1);
		assertEquals("赵六", ((TextView) row(found, 0).findViewById(R.id.item_tv_content)).getText().toString());

		login(leader);
		CuePoolMainActivity leaderPool = start(CuePoolMainActivity.class, null);
		View leaderList = leaderPool.findViewById(R.id.lv);
		waitForRows(leaderList, 2);
		// As the leader, the take button is hidden while hand-out and delete show.
		waitUntil(() -> leaderPool.findViewById(R.id.tv_receive).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, leaderPool.findViewById(R.id.tv_distribution).getVisibility());
		assertEquals(View.VISIBLE, leaderPool.findViewById(R.id.tv_del).getVisibility());
		leaderPool.findViewById(R.id.tv_edit).performClick();
		row(leaderList, 1).performClick();
		leaderPool.findViewById(R.id.tv_distribution).performClick();
		Intent handIntent = waitForStartedActivity(leaderPool);
		DistributionClueActivity hand = start(DistributionClueActivity.class, handIntent);
		View staff = hand.findViewById(R.id.lv);
		// The staff list holds both users; the loop picks by name, since the test fixes no row
		// order.
		waitUntil(() -> rows(staff) != null && rows(staff).getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View person = row(staff, i);
			if ("李四".equals(((TextView) person.findViewById(R.id.item_tv_name)).getText().toString())) {
				person.performClick();
			}
		}
		// Choosing a person is enough to finish the hand-out screen.
		waitUntil(hand::isFinishing);
		shadowOf(leaderPool).receiveResult(handIntent, Activity.RESULT_OK, null);
		// The handed-out clue leaves the pool, dropping the list from 2 to 1.
		waitForRows(leaderList, 1);

		login(member);
		ClueActivity02 clues = start(ClueActivity02.class, null);
		View mine = clues.findViewById(R.id.lv);
		waitForRows(mine, 1);
		// Only the handed-out clue is the member's; the request still waiting for approval adds
		// nothing here.
		assertEquals("王五", ((TextView) row(mine, 0).findViewById(R.id.item_tvName)).getText().toString());
	}

	@Test
	public void leaderPassesAndRejectsRequestsForPoolCluesAndCustomers() {
		company();
		// Each pool clue gets a pending claim by the member, giving the approval screen two clue
		// requests.
		ClueRoutes.addClaim(ClueRoutes.addClue(leader, true, "王五", "13912345678"), member);
		ClueRoutes.addClaim(ClueRoutes.addClue(leader, true, "赵六", "13912345679"), member);
		Store.Company company = Store.companies.get(leader.companyId);
		CustomerRoutes.Customer zhou = CustomerRoutes.addCustomer(company, null, "1", "周七");
		CustomerRoutes.addClaim(zhou, member);
		CustomerRoutes.addClaim(CustomerRoutes.addCustomer(company, null, "2", "远航物流"), member);
		login(leader);
		// Nothing in the app starts the approval screen (领取审批): it is built directly.
		ReceiveApprovalActivity approval = start(ReceiveApprovalActivity.class, null);
		// Both badges must read 2 before opening either list, one per seeded claim.
		waitUntil(() -> "2".equals(text(approval, R.id.tv_redNumClue)) && "2".equals(text(approval, R.id.tv_redNumCustomer)));
		approval.findViewById(R.id.ll_clue).performClick();
		ReceiverClueApprovalActivity approvals = start(ReceiverClueApprovalActivity.class, waitForStartedActivity(approval));
		View waiting = approvals.findViewById(R.id.lv);
		waitForRows(waiting, 2);
		row(waiting, 0).performClick();
		Intent detailIntent = waitForStartedActivity(approvals);
		ClueInfoActivity02 detail = start(ClueInfoActivity02.class, detailIntent);
		waitForText(detail, R.id.tv_name, "王五");
		detail.findViewById(R.id.btn_pass).performClick();
		// The confirm dialog's right button passes the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		waitUntil(detail::isFinishing);
		shadowOf(approvals).receiveResult(detailIntent, Activity.RESULT_OK, null);
		// A passed request leaves the waiting list, from 2 rows to 1.
		waitForRows(waiting, 1);

		approvals.findViewById(R.id.tv_edit).performClick();
		// In edit mode the back button is hidden; titleBar is used because pager pages could hold
		// a view with the same id.
		assertEquals(View.GONE, titleBar(approvals, R.id.titlebar_left_ll).getVisibility());
		row(waiting, 0).performClick();
		approvals.findViewById(R.id.tv_dismiss).performClick();
		// Rejecting the last request empties the waiting page.
		waitUntil(() -> rows(waiting).getCount() == 0);
		approvals.findViewById(R.id.titlebar_title04).performClick();
		// The rejected requests sit on page 1 of the pager, reached after the title tab switches
		// to it.
		View dismissed = ((ViewGroup) approvals.findViewById(R.id.vp)).getChildAt(1).findViewById(R.id.lv);
		waitForRows(dismissed, 1);
		assertEquals("赵六", ((TextView) row(dismissed, 0).findViewById(R.id.item_tv_content)).getText().toString());

		approval.findViewById(R.id.ll_customer).performClick();
		GetCustomerApproveActivity customers = start(GetCustomerApproveActivity.class, waitForStartedActivity(approval));
		View asked = customers.findViewById(R.id.lv);
		waitForRows(asked, 2);
		customers.findViewById(R.id.tv_edit).performClick();
		assertEquals(View.GONE, titleBar(customers, R.id.titlebar_left_ll).getVisibility());
		row(asked, 0).performClick();
		assertEquals("周七", ((TextView) row(asked, 0).findViewById(R.id.item_tv_clueName)).getText().toString());
		// Passing a customer request moves ownership to the member, checked straight against the
		// stored customer.
		customers.findViewById(R.id.tv_pass_txt).performClick();
		waitForRows(asked, 1);
		assertEquals(member.id, zhou.ownerId);
		customers.findViewById(R.id.tv_edit).performClick();
		row(asked, 0).performClick();
		customers.findViewById(R.id.tv_dismiss).performClick();
		waitForRows(asked, 0);
		approval.findViewById(R.id.ll_customer).performClick();
		// A new screen is built so the rejected page loads fresh after the rejection.
		GetCustomerApproveActivity again = start(GetCustomerApproveActivity.class, waitForStartedActivity(approval));
		View rejected = ((ViewGroup) again.findViewById(R.id.vp)).getChildAt(1).findViewById(R.id.lv);
		waitForRows(rejected, 1);
		assertEquals("远航物流", ((TextView) row(rejected, 0).findViewById(R.id.item_tv_content)).getText().toString());

		login(member);
		ClueActivity02 clues = start(ClueActivity02.class, null);
		View mine = clues.findViewById(R.id.lv);
		waitForRows(mine, 1);
		// The passed clue claim put the clue in the member's own list; the rejected one did not.
		assertEquals("王五", ((TextView) row(mine, 0).findViewById(R.id.item_tvName)).getText().toString());
	}

	@Test
	public void editsAClueOnTheFirstScreensAndMakesItACompanyCustomer() {
		company();
		ClueRoutes.addClue(leader, false, "王五", "13912345678");
		login(leader);
		// Nothing in the app starts the first clue list any more (the work grid starts ClueActivity02).
		ClueActivity clues = start(ClueActivity.class, null);
		View list = clues.findViewById(R.id.lv);
		waitForRows(list, 1);
		row(list, 0).findViewById(R.id.item_ll).performClick();
		Intent detailIntent = waitForStartedActivity(clues);
		ClueInfoActivity05 detail = start(ClueInfoActivity05.class, detailIntent);
		// The right title button is waited for until visible before it is clicked.
		waitUntil(() -> detail.findViewById(R.id.titlebar_right_ll).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.titlebar_right_ll).performClick();
		popup(R.id.tv_04).performClick();
		Intent editIntent = waitForStartedActivity(detail);
		UpdataClueActivity edit = start(UpdataClueActivity.class, editIntent);
		waitForText(edit, R.id.et_name, "王五");
		edit.findViewById(R.id.ll_source).performClick();
		Intent sourceIntent = waitForStartedActivity(edit);
		SelectClueSourceActivity sources = start(SelectClueSourceActivity.class, sourceIntent);
		((ListView) sources.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		// The source screen's result intent carries the picked source back to the edit screen.
		shadowOf(edit).receiveResult(sourceIntent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
		type(edit, R.id.et_compName, "华房地产");
		edit.findViewById(R.id.titlebar_right_Txt).performClick();
		waitUntil(edit::isFinishing);
		shadowOf(detail).receiveResult(editIntent, Activity.RESULT_OK, null);
		// RESULT_OK makes this older detail screen reload and show the new company name.
		waitForText(detail, R.id.tv_compName, "华房地产");

		detail.findViewById(R.id.titlebar_right_ll).performClick();
		// The first popup entry, after its dialog is confirmed, turns the clue into a company
		// customer and opens its detail.
		popup(R.id.tv_01).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
		ComCustomerDetailActivity customer = start(ComCustomerDetailActivity.class, waitForStartedActivity(detail));
		waitForText(customer, R.id.tv_com_name, "华房地产");
		// The new customer's first contact keeps the clue's mobile number.
		assertEquals("13912345678", CustomerRoutes.customers.values().iterator().next().contacts.get(0).data.get("mobile"));
		waitUntil(detail::isFinishing);
		shadowOf(clues).receiveResult(detailIntent, Activity.RESULT_OK, null);
		// Once converted, the clue is gone from the clue list, which shows its empty state.
		waitUntil(() -> clues.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aClueAddedFromThePoolNeedsASourceAndANewMobileNumber() {
		company();
		// The leader's clue is outside the pool, so the member's pool starts empty while that
		// number is still taken.
		ClueRoutes.addClue(leader, false, "王五", "13912345678");
		login(member);
		CuePoolMainActivity pool = start(CuePoolMainActivity.class, null);
		waitUntil(() -> pool.findViewById(R.id.ll_noData).getVisibility() == View.VISIBLE);
		pool.findViewById(R.id.titlebar_right_ll).performClick();
		Intent addIntent = waitForStartedActivity(pool);
		AddClueActivity add = start(AddClueActivity.class, addIntent);
		type(add, R.id.et_name, "赵六");
		type(add, R.id.et_phone, "13912345678");
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		// The source is checked before the phone number, so the duplicate is not reported yet.
		assertEquals("请选择来源", waitForToast());

		add.findViewById(R.id.ll_source).performClick();
		Intent sourceIntent = waitForStartedActivity(add);
		SelectClueSourceActivity sources = start(SelectClueSourceActivity.class, sourceIntent);
		((ListView) sources.findViewById(R.id.lv)).performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(sourceIntent, Activity.RESULT_OK, shadowOf(sources).getResultIntent());
		// Position 1 of the source list comes back as 促销活动.
		assertEquals("促销活动", text(add, R.id.tv_source));
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		// A number already used by any clue is refused, even one owned by another user.
		assertEquals("该手机号的线索已存在", waitForToast());
		type(add, R.id.et_phone, "13912345679");
		add.findViewById(R.id.titlebar_right_Txt).performClick();
		waitUntil(add::isFinishing);
		shadowOf(pool).receiveResult(addIntent, Activity.RESULT_OK, null);
		// The new clue goes into the pool, which now lists exactly one row.
		waitForRows(pool.findViewById(R.id.lv), 1);
	}
}
