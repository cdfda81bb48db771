/*
 * Exercises the contacts tab and the screens it leads to, using four members seeded in two
 * departments of one company. Each test logs in and waits for the tab's list to hold all four
 * rows. The tests then check department headings and the name filter, a colleague's card and one's
 * own, a chat opened from a card in both directions, and two screens (the customer card and the
 * group member picker) built straight from intents. The helpers chain: contacts() opens the tab,
 * card() taps a row and builds UserInfoActivity, and chat() goes from such a card to ChatActivity.
 */
package com.elvidor.hfhp.activity.contacts;

import static org.junit.Assert.assertEquals;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.MainActivity;
import com.elvidor.hfhp.chatgroup.SelectgroupsActivity;
import com.elvidor.hfhp.hx.applib.controller.DemoHXSDKHelper;
import com.elvidor.hfhp.hx.applib.controller.HXSDKHelper;
import com.elvidor.hfhp.hx.chatuidemo.activity.ChatActivity;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {

	@Rule
	public final BackendRule backend = new BackendRule();

	/**
	 * The tests log in as these two and check wang's mobile on his card, so both are kept after
	 * seeding.
	 */
	private Store.User zhang;
	private Store.User wang;

	/** 张三 (admin) and 李四 in 行政部, 王五 and 王小明 in 销售部. */
	@Before
	public void company() {
		zhang = Store.addUser("13800000001", "secret", "张三");
		Store.Company company = Store.addCompany("华房", zhang);
		Store.Department office = Store.addDepartment(company, "行政部", 0);
		Store.Department sales = Store.addDepartment(company, "销售部", 0);
		zhang.departmentId = office.id;
		// The rows come out in a fixed order: position 0 is the admin, 1 the office member, 2 wang
		// and 3 the other sales member. The tests tap rows by these positions.
		member(company, office, "13800000002", "李四");
		wang = member(company, sales, "13800000003", "王五");
		member(company, sales, "13800000004", "王小明");
	}

	private static Store.User member(Store.Company company, Store.Department department, String mobile, String name) {
		Store.User user = Store.addUser(mobile, "secret", name);
		// Members join by their ids alone, unlike the admin, who is the company's user in
		// addCompany.
		user.companyId = company.id;
		user.departmentId = department.id;
		return user;
	}

	/** The contacts tab's list, once it shows every member. */
	private static ListView contacts(MainActivity main) {
		main.findViewById(R.id.rb_contact).performClick();
		String tag = "com.elvidor.hfhp.activity.ContactFragment";
		BackendRule.waitUntil(() -> {
			Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tag);
			return tab != null && tab.isVisible();
		});
		ListView lv = (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.lv);
		// The list fills asynchronously. Waiting for all four rows lets callers index positions 0
		// to 3 without racing the load.
		BackendRule.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		return lv;
	}

	private static View row(ListView lv, int position) {
		// Builds a fresh row from the adapter with no recycled view, so any position works whether
		// or not it would be on screen.
		return lv.getAdapter().getView(position, null, lv);
	}

	/** Taps the member's row in the contacts list and opens the card it starts. */
	private static UserInfoActivity card(MainActivity main, ListView lv, int position) {
		// The click goes to the rl_item view inside the row, not to the list's item click.
		row(lv, position).findViewById(R.id.rl_item).performClick();
		Intent intent = BackendRule.waitForStartedActivity(main);
		UserInfoActivity card = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
		// The card fills its fields after it is created, so an empty phone field means it has not
		// loaded yet.
		BackendRule.waitUntil(() -> text(card, R.id.tv_phone).length() > 0);
		return card;
	}

	@Test
	public void contactsTabListsColleaguesByDepartmentAndFindsOneByName() {
		MainActivity main = Login.as(zhang);
		ListView lv = contacts(main);
		assertEquals("联系人(4人)", text(main, R.id.tv_title));
		// a department's name heads its first member only
		String[] heads = new String[4];
		for (int i = 0; i < 4; i++) {
			TextView dept = (TextView) row(lv, i).findViewById(R.id.tv_dept);
			heads[i] = dept.getVisibility() == View.VISIBLE ? dept.getText().toString() : null;
		}
		assertArrayEquals(new String[] {"行政部  (2人)", null, "销售部  (2人)", null}, heads);

		((EditText) main.findViewById(R.id.query)).setText("王小");
		BackendRule.waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("王小明()", text(row(lv, 0), R.id.tv_name));
		((EditText) main.findViewById(R.id.query)).setText("");
		BackendRule.waitUntil(() -> lv.getAdapter().getCount() == 4);
	}

	@Test
	public void colleagueCardAndCustomerContactCard() {
		MainActivity main = Login.as(zhang);
		ListView lv = contacts(main);
		// Position 2 is wang, so his card shows the sales department and the mobile he was seeded
		// with.
		UserInfoActivity card = card(main, lv, 2);
		assertEquals("王五", text(card, R.id.tv_name));
		assertEquals("销售部", text(card, R.id.tv_dept));
		assertEquals(wang.mobile, text(card, R.id.tv_phone));

		// one's own card offers no chat
		UserInfoActivity own = card(main, lv, 0);
		own.findViewById(R.id.btn_letter).performClick();
		assertEquals("不能跟自己聊天", BackendRule.waitForToast());

		// nothing in the app opens a customer contact's card: it shows what it is given
		Intent intent = new Intent().putExtra("id", "7").putExtra("name", "赵六").putExtra("phone", "13900000009");
		UserCustomerInfoActivity customer = Robolectric.buildActivity(UserCustomerInfoActivity.class, intent).setup().get();
		assertEquals("赵六", text(customer, R.id.tv_name));
		customer.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(customer).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000009", dial.getDataString());
	}

	/** From the member's card in the contacts tab to the chat with them. */
	private static ChatActivity chat(MainActivity main, int position) {
		UserInfoActivity card = card(main, contacts(main), position);
		// the card hands the company's members to the chat, which shows them by name
		BackendRule.waitUntil(() -> ((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().size() == 4);
		card.findViewById(R.id.btn_letter).performClick();
		Intent intent = BackendRule.waitForStartedActivity(card);
		return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
	}

	private static String lastMessage(Activity chat) {
		ListAdapter messages = ((ListView) chat.findViewById(R.id.lv_chat_messages)).getAdapter();
		// Gives null for an empty chat, otherwise the last item as a string in the form "sender:
		// text".
		return messages.getCount() == 0 ? null : (String) messages.getItem(messages.getCount() - 1);
	}

	@Test
	public void chatWithAColleagueAndChooseGroupMembers() {
		ChatActivity toWang = chat(Login.as(zhang), 2);
		((EditText) toWang.findViewById(R.id.et_chat_message)).setText("明天开会");
		toWang.findViewById(R.id.btn_chat_send).performClick();
		// Sending is asynchronous, so the test waits for the message to appear as the list's last
		// item.
		BackendRule.waitUntil(() -> "张三: 明天开会".equals(lastMessage(toWang)));

		// Logged in as wang, position 0 is the admin. The chat shows the admin's name as its title
		// and already holds the admin's message.
		ChatActivity toZhang = chat(Login.as(wang), 0);
		assertEquals("张三", text(toZhang, R.id.tv_chat_title));
		assertEquals("张三: 明天开会", lastMessage(toZhang));

		// nothing in the app opens the group member picker: it returns the colleagues ticked
		SelectgroupsActivity pick = Robolectric.buildActivity(SelectgroupsActivity.class).setup().get();
		ListView lv = (ListView) pick.findViewById(R.id.list);
		// The picker loads the company's four members before any row can be ticked.
		BackendRule.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 4);
		row(lv, 1).findViewById(R.id.item_ll).performClick();
		pick.findViewById(R.id.bt_sava).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		// Ticking row 1 and saving returns RESULT_OK with only that member's mobile in the
		// "newmembers" array.
		assertArrayEquals(new String[] {"13800000002"}, shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers"));
	}
}
