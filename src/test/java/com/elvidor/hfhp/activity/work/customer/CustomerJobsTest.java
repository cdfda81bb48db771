/*
 * Drives the app's customer screens end to end under Robolectric and checks both what they show
 * and what the backend routes recorded. Each test seeds users, companies, customers, contacts,
 * claims or follow-ups through Store and the route classes, logs in, builds a screen and taps its
 * views. Robolectric never launches a started activity by itself, so when a screen starts another,
 * the test catches the Intent with BackendRule.waitForStartedActivity, builds the target from it,
 * and after the child finishes hands the result back with receiveResult or returnResult. Requests
 * complete asynchronously, so each check after a tap waits through BackendRule.waitUntil or
 * waitForToast. The static helpers at the end read lists by asking each adapter to draw its rows
 * afresh.
 */
package com.elvidor.hfhp.activity.work.customer;

import static com.elvidor.hfhp.testsupport.Steps.popup;
import static com.elvidor.hfhp.testsupport.Steps.returnResult;
import static com.elvidor.hfhp.testsupport.Steps.row;
import static com.elvidor.hfhp.testsupport.Steps.text;
import static com.elvidor.hfhp.testsupport.Steps.type;
import static com.elvidor.hfhp.testsupport.Steps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvidor.hfhp.R;
import com.elvidor.hfhp.activity.work.clue02.ClueFollowListActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerInfoDetailActivity;
import com.elvidor.hfhp.activity.work.customerpool.CustomerPoolActivity;
import com.elvidor.hfhp.activity.work.customerpool.EmployeerListActivity;
import com.elvidor.hfhp.activity.work.followrecord.FollowRecordActivity;
import com.elvidor.hfhp.activity.work.followrecord.FragmentClueFollow;
import com.elvidor.hfhp.activity.work.followrecord.FragmentCusFollow;
import com.elvidor.hfhp.testsupport.BackendRule;
import com.elvidor.hfhp.testsupport.Login;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.ClueRoutes;
import backend.ContractRoutes;
import backend.CustomerRoutes;
import backend.Store;

/** The customer jobs through the real screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Set by logIn. The colleague helper reads company, so every test calls logIn before anything
     * else.
     */
    private Store.User me;
    /**
     * Every seeded colleague is attached to this company by id, which puts them in the admin's
     * employee lists.
     */
    private Store.Company company;

    /** A company admin (a leader), seeded and logged in through the login screen. */
    private void logIn() {
        me = Store.addUser("13800000001", "secret", "张三");
        company = Store.addCompany("华房", me);
        // Later tests call Login.as again with another user to switch the session part way through
        // a test; the screens built after that act as the new user.
        Login.as(me);
    }

    // The work grid ("客户") starts MainCustromerListActivity with no extras; the screens nothing in
    // the app starts (CustromerContractsListNewActivity, CustomerPoolActivity, customer management
    // CustomerActivity) are built the same way.
    @Test
    public void addsPersonalAndCompanyCustomers() {
        // The admin must exist and be logged in before any screen is built, because each screen
        // loads its data as soon as setup() runs.
        logIn();
        // setup() takes the activity through create, start and resume, so its first list request
        // is already on its way when get() returns.
        MainCustromerListActivity list = Robolectric.buildActivity(MainCustromerListActivity.class).setup().get();

        list.findViewById(R.id.titlebar_right_ll).performClick();
        // popup() returns the popup the title-bar tap just showed; tv_add_depart is the entry that
        // opens the personal-customer form.
        popup().findViewById(R.id.tv_add_depart).performClick();
        // The captured Intent is reused twice: to build the form and to deliver its result back to
        // the list.
        Intent personal = BackendRule.waitForStartedActivity(list);
        AddPersonalCustromActivity add = Robolectric.buildActivity(AddPersonalCustromActivity.class, personal).setup().get();
        // Saving with every field empty must be refused with the name prompt toast and must not
        // finish the form.
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入客户姓名", BackendRule.waitForToast());
        type(add, R.id.et_name, "李雷");
        type(add, R.id.et_mobile, "13900000002");
        type(add, R.id.et_com_name, "云海科技");
        add.findViewById(R.id.tv_custome_type).performClick();
        // The customer-type picker is a dialog list. Position 2, the third row, is the choice that
        // the custorm_status assertion at the end expects to store as "3".
        clickRow(dialogList(), 2, R.id.item_ll);
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // The form finishes only once the add request has succeeded, so waiting on isFinishing
        // also waits for the server write.
        BackendRule.waitUntil(add::isFinishing);
        // Hands the list the RESULT_OK that a launched child would return. The name checks below
        // need the list to show the new customer after this.
        shadowOf(list).receiveResult(personal, Activity.RESULT_OK, null);

        list.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_add_pos).performClick();
        // The same title-bar popup, this time through tv_add_pos, opens the company-customer form.
        Intent companyIntent = BackendRule.waitForStartedActivity(list);
        AddCompanyCustromActivity addCompany = Robolectric.buildActivity(AddCompanyCustromActivity.class, companyIntent).setup().get();
        type(addCompany, R.id.et_com_name, "星辰贸易");
        type(addCompany, R.id.et_name, "韩梅梅");
        type(addCompany, R.id.et_mobile, "13900000003");
        addCompany.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(addCompany::isFinishing);
        // As for the personal form, the list only gets the result because the test delivers it.
        shadowOf(list).receiveResult(companyIntent, Activity.RESULT_OK, null);

        // The list first waits for two rows and only then compares them, so the assertion below
        // never sees a half-loaded list.
        BackendRule.waitUntil(() -> texts(list.findViewById(R.id.lv), R.id.tv_cus_name).size() == 2);
        // A company row shows its company name, not its contact person, and the customer added
        // first comes first.
        assertEquals(List.of("李雷", "星辰贸易"), texts(list.findViewById(R.id.lv), R.id.tv_cus_name));
        // Relies on customers iterating in insertion order, so the first value is the personal
        // customer added first.
        CustomerRoutes.Customer person = CustomerRoutes.customers.values().iterator().next();
        assertEquals("3", person.get("custorm_status"));
        // The new customer belongs to whoever added it, here the logged-in admin.
        assertEquals(me.id, person.ownerId);
    }

    @Test
    public void listsCustomersByTabDepartmentStaffAndSearch() {
        // The department and colleague below need company, which logIn sets.
        logIn();
        // Creates a department in the admin's company for the colleague to belong to.
        Store.Department sales = Store.addDepartment(company, "销售部", 0);
        Store.User li = colleague("13800000002", "李四", sales);
        CustomerRoutes.addCustomer(company, me, "1", "王五");
        // Only this customer gets custorm_status "3", so it is the only one the communication tab
        // should list.
        CustomerRoutes.addCustomer(company, li, "1", "赵六").data.put("custorm_status", "3");

        // This screen is a pager of customer fragments. fragment() finds each fragment by class,
        // and so can read a tab that is not on screen.
        CustromerContractsListNewActivity tabs = Robolectric.buildActivity(CustromerContractsListNewActivity.class).setup().get();
        View all = fragment(tabs, AllCustromerFragment.class).getView();
        View talking = fragment(tabs, CommunicationCustromerFragment.class).getView();
        // Both tabs load on their own, so the wait covers both counts: two in the all tab, one in
        // the communication tab.
        BackendRule.waitUntil(() -> names(all).size() == 2 && names(talking).size() == 1);
        assertEquals(List.of("赵六"), names(talking));

        // tv_select opens a filter popup with a left list and a right list.
        all.findViewById(R.id.tv_select).performClick();
        ListView departments = popup().findViewById(R.id.right_lv);
        // Picking position 1 of the right list narrows the all tab to the colleague's customer
        // alone.
        departments.performItemClick(null, 1, 1);
        BackendRule.waitUntil(() -> names(all).equals(List.of("赵六")));
        // Opens the filter again and picks through both lists. The expected result is still only
        // the colleague's customer.
        all.findViewById(R.id.tv_select).performClick();
        ((ListView) popup().findViewById(R.id.left_lv)).performItemClick(null, 1, 1);
        ((ListView) popup().findViewById(R.id.right_lv)).performItemClick(null, 1, 1);
        BackendRule.waitUntil(() -> names(all).equals(List.of("赵六")));

        ((EditText) all.findViewById(R.id.et_search)).setText("王");
        // The typed text filters only when tv_search is tapped, not while it is typed.
        all.findViewById(R.id.tv_search).performClick();
        BackendRule.waitUntil(() -> names(all).equals(List.of("王五")));

        // The main customer list has its own search screen, reached from the title bar's search
        // button.
        MainCustromerListActivity main = Robolectric.buildActivity(MainCustromerListActivity.class).setup().get();
        main.findViewById(R.id.titlebar_search_ll).performClick();
        SearchCustomerActivity search = Robolectric.buildActivity(SearchCustomerActivity.class,
                BackendRule.waitForStartedActivity(main)).setup().get();
        // type() is a shared step helper; it fills the search box before the search is run.
        type(search, R.id.et, "赵");
        search.findViewById(R.id.tv_search).performClick();
        // The search screen shows results with the same row layout as the main list, so texts()
        // reads tv_cus_name here too.
        BackendRule.waitUntil(() -> texts(search.findViewById(R.id.lv), R.id.tv_cus_name).equals(List.of("赵六")));
    }

    @Test
    public void keepsSearchResultsAloneWhenMoreIsLoaded() {
        // Twelve customers are seeded, more than one page, so the list has a load-more footer.
        logIn();
        CustomerRoutes.addCustomer(company, me, "1", "王五");
        // Together with the customer added above, this makes twelve. The wait below expects only
        // ten rows, the first page.
        for (int i = 1; i <= 11; i++) {
            CustomerRoutes.addCustomer(company, me, "1", "客户" + i);
        }
        CustromerContractsListNewActivity tabs = Robolectric.buildActivity(CustromerContractsListNewActivity.class).setup().get();
        View fresh = fragment(tabs, NewCustromerFragment.class).getView();
        // Ten of the twelve rows make the first page.
        BackendRule.waitUntil(() -> names(fresh).size() == 10);
        ((EditText) fresh.findViewById(R.id.et_search)).setText("王");
        fresh.findViewById(R.id.tv_search).performClick();
        // The search narrows the ten rows to the one matching customer.
        BackendRule.waitUntil(() -> names(fresh).equals(List.of("王五")));
        // Taps the list's "load more" footer.
        ListView rows = fresh.findViewById(R.id.lv_free);
        ((ViewGroup) rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows)).getChildAt(0).performClick();
        // Advances the main looper by half a second so that any delayed load started by the footer
        // tap can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Waits until the loading dialog from the footer tap is hidden again, which means the load
        // has finished.
        BackendRule.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Loading more while a search is active must leave the single search result in place
        // rather than add unfiltered rows.
        assertEquals(List.of("王五"), names(fresh));
    }

    @Test
    public void showsAndEditsACompanyCustomer() {
        logIn();
        // Kind "2" makes a company customer, which opens the company detail screen below.
        CustomerRoutes.Customer star = CustomerRoutes.addCustomer(company, me, "2", "星辰贸易");
        // The contact gets contact_rate "7" so the end of the test can check that saving an edit
        // sends it unchanged.
        CustomerRoutes.addContact(star, "韩梅梅", "13900000003").data.put("contact_rate", "7");
        // The contract is linked to the customer by custorm_id, as a string, so it shows up in the
        // customer's contract list.
        ContractRoutes.addContract(me, Map.of("custorm_id", String.valueOf(star.id), "contract_code", "HT001"));
        MainCustromerListActivity main = Robolectric.buildActivity(MainCustromerListActivity.class).setup().get();
        BackendRule.waitUntil(() -> texts(main.findViewById(R.id.lv), R.id.tv_cus_name).size() == 1);
        // Position 1, not 0, because the list keeps a header row at position 0. texts() skips that
        // header, which is why it reported one row.
        clickRow(main.findViewById(R.id.lv), 1, 0);
        CompanyCustromDetailActivity detail = Robolectric.buildActivity(CompanyCustromDetailActivity.class,
                BackendRule.waitForStartedActivity(main)).setup().get();
        // The detail screen fills its header from a request, so the test waits for the name before
        // reading the contact.
        waitForText(detail, R.id.tv_cus_name, "星辰贸易");
        assertEquals("韩梅梅", text(detail, R.id.tv_cus_contacts));

        // rl_custrom_info opens the customer's data screen, which must show the seeded contact's
        // mobile.
        detail.findViewById(R.id.rl_custrom_info).performClick();
        CompanyCustromerDetailDataActivity data = Robolectric.buildActivity(CompanyCustromerDetailDataActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        waitForText(data, R.id.et_mobile, "13900000003");

        // ly_contract_record opens the contract list, which must show the single seeded contract
        // code.
        detail.findViewById(R.id.ly_contract_record).performClick();
        CustromerContractsListActivity contracts = Robolectric.buildActivity(CustromerContractsListActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        BackendRule.waitUntil(() -> texts(contracts.findViewById(R.id.lv), R.id.item_con_num).equals(List.of("HT001")));

        detail.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_edit_cus).performClick();
        // The edit Intent is kept so the detail can later receive the edit screen's result.
        Intent edit = BackendRule.waitForStartedActivity(detail);
        UpdataCompanyCustomerActivity update = Robolectric.buildActivity(UpdataCompanyCustomerActivity.class, edit).setup().get();
        // The edit form loads its values asynchronously. Typing before they arrive could be
        // overwritten, so the test waits first.
        waitForText(update, R.id.et_com_name, "星辰贸易");
        type(update, R.id.et_com_name, "星辰国际贸易");
        update.findViewById(R.id.tv_source).performClick();
        Intent pick = BackendRule.waitForStartedActivity(update);
        // tv_source opens a source picker. Its row 1 is picked below.
        CutomerSourceActivity sources = Robolectric.buildActivity(CutomerSourceActivity.class, pick).setup().get();
        clickRow(sources.findViewById(R.id.mlist_view), 1, 0);
        // Passes the picker's own result code and Intent, as the picker set them, back to the edit
        // form.
        shadowOf(update).receiveResult(pick, shadowOf(sources).getResultCode(), shadowOf(sources).getResultIntent());
        // Row 1 of the picker shows as this label and is stored as source "2", as the check
        // further down shows.
        assertEquals("促销活动", text(update, R.id.tv_source));
        update.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(update::isFinishing);
        // The detail reloads after the edit only because it receives this result. The new name
        // then appears in the header.
        shadowOf(detail).receiveResult(edit, Activity.RESULT_OK, null);
        waitForText(detail, R.id.tv_cus_name, "星辰国际贸易");
        // The route saved source "2" for the picked row 1.
        assertEquals("2", star.get("source"));
        // The contact rate the user did not retype is sent as it was loaded.
        assertEquals("7", star.get("contact_rate"));
    }

    @Test
    public void addsFollowUpsTypedAndSpokenAndComments() {
        logIn();
        CustomerRoutes.Customer wang = CustomerRoutes.addCustomer(company, me, "1", "王五");
        // The detail screen reads both extras as strings: the customer id and type "1" for a
        // personal customer.
        Intent open = new Intent().putExtra("customer_id", String.valueOf(wang.id)).putExtra("type", "1");
        PersonalCustromDetailActivity detail = Robolectric.buildActivity(PersonalCustromDetailActivity.class, open).setup().get();
        // tv_noFollow becomes visible once the detail has loaded and found no follow-ups.
        BackendRule.waitUntil(() -> detail.findViewById(R.id.tv_noFollow).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.tv_btn_follow).performClick();
        Intent write = BackendRule.waitForStartedActivity(detail);
        AddCusFollowRecordActivity add = Robolectric.buildActivity(AddCusFollowRecordActivity.class, write).setup().get();
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        // An empty note is refused with a toast, and the form stays open.
        assertEquals("请填写跟进记录的描述内容", BackendRule.waitForToast());
        type(add, R.id.et_note, "电话沟通，");
        // Queues the text that the next speech recognition will return, so the microphone tap
        // below has a result to insert.
        SpeechRecognizer.giveNextResult("客户想看样品");
        add.findViewById(R.id.img_speak).performClick();
        // The recognized text is appended to what was already typed, not put in its place.
        waitForText(add, R.id.et_note, "电话沟通，客户想看样品");
        add.findViewById(R.id.ll_type).performClick();
        // Position 0 of the follow-up type dialog is the style that the detail shows after saving.
        dialogList().performItemClick(null, 0, 0);
        add.findViewById(R.id.ll_nextDate).performClick();
        // Confirming a date opens the time picker. So the date dialog is handled first, and the
        // shown dialogs are looked up again afterwards for the time dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DatePickerDialog) {
                ((DatePickerDialog) dialog).updateDate(2030, 0, 15);
                ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Lets the click handlers posted by the positive button run on the main looper,
                // and so open the time picker, before the loop goes on.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof TimePickerDialog) {
                ((TimePickerDialog) dialog).updateTime(9, 30);
                ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                // Runs the handler that writes the chosen time into tv_nextDate.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The hour is not zero-padded: 9:30 shows as 9:30:00 after the date.
        assertEquals("2030-01-15 9:30:00", text(add, R.id.tv_nextDate));
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);
        // The detail refreshes only because it receives this result. The new follow-up then
        // becomes its latest entry.
        shadowOf(detail).receiveResult(write, Activity.RESULT_OK, null);
        waitForText(detail, R.id.tv_follow_content, "电话沟通，客户想看样品");
        // The type picked at position 0 shows as this style in the detail.
        assertEquals("电话", text(detail, R.id.tv_follow_style));

        detail.findViewById(R.id.ly_follow_record).performClick();
        CustromerFollowListActivity follows = Robolectric.buildActivity(CustromerFollowListActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        ListView rows = follows.findViewById(R.id.lv);
        // The follow-up list shows the single saved note.
        BackendRule.waitUntil(() -> texts(rows, R.id.tv_content).equals(List.of("电话沟通，客户想看样品")));
        // img_comment on the first row opens the comment box for that follow-up.
        clickRow(rows, 0, R.id.img_comment);
        type(follows, R.id.et, "尽快寄样品");
        follows.findViewById(R.id.tv_send).performClick();
        // Sending asks for confirmation in a dialog, and tv_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // The row's comment counter goes from nothing to 1 once the comment is saved.
        BackendRule.waitUntil(() -> texts(rows, R.id.tv_commentNum).equals(List.of("1")));
        // The comment is stored on the customer's first follow-up with its content field.
        assertEquals("尽快寄样品", wang.follows.get(0).comments.get(0).getString("content"));
    }

    @Test
    public void addsEditsAndCallsACompanysContacts() {
        logIn();
        // The company customer is seeded before the screen is built, so the first load of the
        // customer list includes it.
        CustomerRoutes.Customer star = CustomerRoutes.addCustomer(company, me, "2", "星辰贸易");
        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        customers.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_add_pos).performClick();
        // Only checks which screen tv_add_pos starts. The company form is not built here.
        assertEquals(ComCustomerActivity.class.getName(), BackendRule.waitForStartedActivity(customers).getComponent().getClassName());
        // FragmentCustomer's list is read from the fragment, since the activity is a pager.
        View list = fragment(customers, FragmentCustomer.class).getView().findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(list, R.id.tv_cus_name).equals(List.of("星辰贸易")));
        // Position 1 because of the list's header row, as in the main customer list.
        clickRow(list, 1, 0);
        // The controller is kept so the test can pause and resume the detail later, which makes it
        // reload its contacts.
        ActivityController<ComCustomerDetailActivity> opened = Robolectric.buildActivity(ComCustomerDetailActivity.class,
                BackendRule.waitForStartedActivity(customers)).setup();
        ComCustomerDetailActivity detail = opened.get();
        View contacts = fragment(detail, Fragment_Com_Contacts.class).getView().findViewById(R.id.lv);

        // tv_tel_per and then tv_del open the add-contact form.
        detail.findViewById(R.id.tv_tel_per).performClick();
        detail.findViewById(R.id.tv_del).performClick();
        AddCantactsActivity add = Robolectric.buildActivity(AddCantactsActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        type(add, R.id.et_user_name, "韩梅梅");
        // Five digits do not pass the mobile check, and the save is refused with a toast.
        type(add, R.id.et_mobile, "12345");
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("请输入正确的手机号", BackendRule.waitForToast());
        type(add, R.id.et_mobile, "13900000003");
        add.findViewById(R.id.tv_sex).performClick();
        // tv_women in the sex dialog is stored as sex "2", as the check after the edit shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_women).performClick();
        add.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(add::isFinishing);
        // The add request must have gone to this route.
        BackendRule.assertSentPrivately("/apis/crm/customer/add-company-contanct");
        // Pausing and resuming the detail makes it fetch the contacts again. Without this the new
        // contact would not appear.
        opened.pause().resume();
        BackendRule.waitUntil(() -> texts(contacts, R.id.user_name).contains("韩梅梅"));

        // Uses the index from texts() as an adapter position. This holds only because this
        // contacts list has no header row.
        clickRow(contacts, texts(contacts, R.id.user_name).indexOf("韩梅梅"), R.id.tv_edit);
        EditCantactsActivity edit = Robolectric.buildActivity(EditCantactsActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        type(edit, R.id.et_mobile, "13900000004");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        BackendRule.assertSentPrivately("/apis/crm/customer/modify-company-contanct");
        opened.pause().resume();
        BackendRule.waitUntil(() -> texts(contacts, R.id.phone_number).contains("13900000004"));
        // The contact added last is the one just saved, so it is the last entry of the customer's
        // contacts.
        CustomerRoutes.Contact mei = star.contacts.get(star.contacts.size() - 1);
        // Editing the mobile keeps the sex chosen when the contact was added.
        assertEquals("2", mei.data.get("sex"));

        // titlebar_tel_ll opens a screen listing the numbers that can be dialled.
        detail.findViewById(R.id.titlebar_tel_ll).performClick();
        CallCustomerComActivity call = Robolectric.buildActivity(CallCustomerComActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        ListView numbers = call.findViewById(R.id.mlist_view);
        BackendRule.waitUntil(() -> texts(numbers, R.id.tv_mobile).contains("13900000004"));
        // Tapping a number row must start a dial Intent for that number, not place a call.
        clickRow(numbers, texts(numbers, R.id.tv_mobile).indexOf("13900000004"), 0);
        Intent dial = BackendRule.waitForStartedActivity(call);
        // ACTION_DIAL only opens the dialer with the number filled in.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());

        // A number of the 19x range is a valid mobile number too.
        clickRow(contacts, texts(contacts, R.id.user_name).indexOf("韩梅梅"), R.id.tv_edit);
        EditCantactsActivity again = Robolectric.buildActivity(EditCantactsActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        type(again, R.id.et_mobile, "19900000004");
        // A mobile starting with 19 must pass the check, and the form must finish.
        again.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(again::isFinishing);
        // The same contact object is updated in place by the modify route.
        assertEquals("19900000004", mei.data.get("mobile"));

        // and so is it for a new contact
        detail.findViewById(R.id.tv_tel_per).performClick();
        detail.findViewById(R.id.tv_del).performClick();
        AddCantactsActivity another = Robolectric.buildActivity(AddCantactsActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        type(another, R.id.et_user_name, "李雷");
        type(another, R.id.et_mobile, "19900000005");
        another.findViewById(R.id.titlebar_right_Txt).performClick();
        // The add form must finish, which means the 19 number passed the check and the contact was
        // saved.
        BackendRule.waitUntil(another::isFinishing);

        // Backing out of the transfer screen transfers nothing: the detail stays open.
        detail.findViewById(R.id.titlebar_more_ll).performClick();
        // tv_01 in the more popup opens the employee screen used for transferring the customer.
        popup().findViewById(R.id.tv_01).performClick();
        CompanyEmployeeActivity staff = Robolectric.buildActivity(CompanyEmployeeActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        staff.findViewById(R.id.titlebar_left_ll).performClick();
        // Delivers the result of the employee screen, after its back button, to the detail screen.
        returnResult(detail, staff);
        // Backing out of the transfer must not close the detail.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void handsAPoolCustomerToAnEmployeeWhoTakesAnother() {
        logIn();
        // A colleague with no department, given 0 as its department id by the helper.
        Store.User li = colleague("13800000002", "李四", null);
        // A null owner puts a customer in the pool, and the owner is set only when it is handed
        // out or claimed.
        CustomerRoutes.Customer first = CustomerRoutes.addCustomer(company, null, "1", "周七");
        CustomerRoutes.Customer second = CustomerRoutes.addCustomer(company, null, "2", "远航物流");
        CustomerPoolActivity pool = Robolectric.buildActivity(CustomerPoolActivity.class).setup().get();
        View rows = pool.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(rows, R.id.item_tv_name).size() == 2);
        // tv_edit switches the pool to selection mode, so that row taps tick rows instead of
        // opening them.
        pool.findViewById(R.id.tv_edit).performClick();
        clickRow(rows, position(rows, R.id.item_tv_name, "远航物流"), 0);
        // tv_fenpei hands the ticked customers out and opens the employee picker.
        pool.findViewById(R.id.tv_fenpei).performClick();
        EmployeerListActivity staff = Robolectric.buildActivity(EmployeerListActivity.class,
                BackendRule.waitForStartedActivity(pool)).setup().get();
        View people = staff.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(people, R.id.item_tv_name).contains("李四"));
        // a pick stays with its person, not its row, while the list is filtered
        clickRow(people, position(people, R.id.item_tv_name, "张三"), 0);
        type(staff, R.id.et, "李");
        // After filtering, row 0 is the colleague, not the admin ticked before. Its box must be
        // clear, so the tick did not stay on the row position.
        assertFalse(((CheckBox) row((ListView) people, 0).findViewById(R.id.item_cb)).isChecked());
        // Clearing the filter brings back the full list, and the admin's tick is still there.
        type(staff, R.id.et, "");
        // A second tap on the admin clears that tick, so only the colleague is ticked when the
        // handout is confirmed.
        clickRow(people, position(people, R.id.item_tv_name, "张三"), 0);
        clickRow(people, position(people, R.id.item_tv_name, "李四"), 0);
        staff.findViewById(R.id.titlebar_right_Txt).performClick();
        assertEquals("分配成功", BackendRule.waitForToast());
        BackendRule.waitUntil(staff::isFinishing);
        // The handed-out customer now belongs to the colleague.
        assertEquals(li.id, second.ownerId);

        // From here on the screens act as the colleague.
        Login.as(li);
        CustomerPoolActivity hisPool = Robolectric.buildActivity(CustomerPoolActivity.class).setup().get();
        View his = hisPool.findViewById(R.id.lv);
        // The handed-out customer has left the pool, so only the unowned customer is listed.
        BackendRule.waitUntil(() -> texts(his, R.id.item_tv_name).equals(List.of("周七")));
        hisPool.findViewById(R.id.tv_edit).performClick();
        clickRow(his, position(his, R.id.item_tv_name, "周七"), 0);
        // tv_get asks to claim the ticked customer. The claim waits for approval, so the customer
        // stays in the pool.
        hisPool.findViewById(R.id.tv_get).performClick();
        assertEquals("申请成功，等待审核", BackendRule.waitForToast());
        // The claim is recorded as the first entry of claims, with the claiming user and the
        // customer.
        assertEquals(li.id, CustomerRoutes.claims.get(0).userId);
        assertEquals(first.id, CustomerRoutes.claims.get(0).customerId);
        // The list reloads after the claim, and the claimed customer is still shown.
        BackendRule.waitUntil(() -> texts(his, R.id.item_tv_name).equals(List.of("周七")));
        hisPool.findViewById(R.id.tv_edit).performClick();
        clickRow(his, position(his, R.id.item_tv_name, "周七"), 0);
        hisPool.findViewById(R.id.tv_get).performClick();
        // Claiming the same customer a second time is refused.
        assertEquals("该客户已被申请领取", BackendRule.waitForToast());
    }

    @Test
    public void showsAPoolCompanysFollowUpsContactsBusinessContractsAndData() {
        logIn();
        // An unowned company customer, so it is listed in the pool.
        CustomerRoutes.Customer harbour = CustomerRoutes.addCustomer(company, null, "2", "远航物流");
        // The address is seeded so the detail header has a value to show.
        harbour.data.put("company_address", "滨海路1号");
        CustomerRoutes.addContact(harbour, "钱九", "13900000006");
        CustomerPoolActivity pool = Robolectric.buildActivity(CustomerPoolActivity.class).setup().get();
        View rows = pool.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(rows, R.id.item_tv_name).equals(List.of("远航物流")));
        clickRow(rows, position(rows, R.id.item_tv_name, "远航物流"), 0);
        CustomerInfoDetailActivity detail = Robolectric.buildActivity(CustomerInfoDetailActivity.class,
                BackendRule.waitForStartedActivity(pool)).setup().get();
        // The pool detail is a pager of fragments, and each page loads on its own.
        View business = fragment(detail, Fragment_Com_Business.class).getView();
        View contracts = fragment(detail, FragmentContract.class).getView();
        View contacts = fragment(detail, Fragment_Com_Contacts.class).getView().findViewById(R.id.lv);
        View data = fragment(detail, Fragment_Com_Data.class).getView();
        // One wait covers all pages, because they finish loading in no fixed order.
        BackendRule.waitUntil(() -> text(detail, R.id.tv_address).equals("滨海路1号")
                && texts(contacts, R.id.user_name).equals(List.of("钱九"))
                && "暂无商机".contentEquals(((TextView) business.findViewById(R.id.tv_dec_nonumber)).getText())
                && "暂无合同".contentEquals(((TextView) contracts.findViewById(R.id.tv_dec_nonumber)).getText())
                && "远航物流".contentEquals(((TextView) data.findViewById(R.id.tv_com_name)).getText()));
        // tv_del deletes the customer and closes the detail.
        detail.findViewById(R.id.tv_del).performClick();
        BackendRule.waitUntil(detail::isFinishing);
        // The customer is gone from the route's map, not just from the screen.
        assertFalse(CustomerRoutes.customers.containsKey(harbour.id));
        // The back button closes the pool.
        pool.findViewById(R.id.titlebar_left_ll).performClick();
        BackendRule.waitUntil(pool::isFinishing);
    }

    @Test
    public void addsPersonalAndCompanyCustomersFromThePool() {
        logIn();
        CustomerPoolActivity pool = Robolectric.buildActivity(CustomerPoolActivity.class).setup().get();
        // Calls the pull-to-refresh handler on an empty pool. The test then goes on, so this must
        // cope with no rows.
        pool.onRefresh(); // pulled down on the empty pool
        // Gives the refresh half a second of looper time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pool.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_add_depart).performClick();
        PerCustomerActivity person = Robolectric.buildActivity(PerCustomerActivity.class,
                BackendRule.waitForStartedActivity(pool)).setup().get();
        person.findViewById(R.id.titlebar_left_ll).performClick();
        // Backing out of the form asks for confirmation with this title.
        assertEquals("确定退出编辑吗", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        // tv_left dismisses the prompt and keeps the form open, as the later save on the same form
        // shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        person.findViewById(R.id.titlebar_right_Txt).performClick();
        // Saving with no name is refused with the name toast.
        assertEquals("请输入客户姓名", BackendRule.waitForToast());
        type(person, R.id.et_name, "孙八");
        type(person, R.id.et_mobile, "13900000005");
        person.findViewById(R.id.titlebar_right_Txt).performClick();
        // The form finishes once the add request has succeeded.
        BackendRule.waitUntil(person::isFinishing);

        pool.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_add_pos).performClick();
        ComCustomerActivity firm = Robolectric.buildActivity(ComCustomerActivity.class,
                BackendRule.waitForStartedActivity(pool)).setup().get();
        type(firm, R.id.et_com_name, "远航物流");
        type(firm, R.id.et_name, "钱九");
        type(firm, R.id.et_mobile, "13900000006");
        firm.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(firm::isFinishing);
        List<String> added = new ArrayList<>();
        for (CustomerRoutes.Customer customer : CustomerRoutes.customers.values()) {
            // Joins each customer's kind and name, for example kind 1 and a name give "1" followed
            // by the name.
            added.add(customer.kind + customer.name());
        }
        // The pool forms add one personal customer (kind 1) and one company customer (kind 2), in
        // that order.
        assertEquals(List.of("1孙八", "2远航物流"), added);
        // The level shown by default (E) is the one stored.
        assertEquals("E", CustomerRoutes.customers.values().iterator().next().get("level"));
    }

    @Test
    public void listsWaitingAndRejectedRequestsAndCancelsOne() {
        logIn();
        Store.User li = colleague("13800000002", "李四", null);
        // The colleague's claim is left as added, and it is expected in the waiting tab.
        CustomerRoutes.addClaim(CustomerRoutes.addCustomer(company, null, "1", "周七"), li);
        // Setting the claim's status to "2" puts it in the rejected tab.
        CustomerRoutes.addClaim(CustomerRoutes.addCustomer(company, null, "2", "远航物流"), li).status = "2";
        Login.as(li);
        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        View waiting = fragment(customers, FragmentWaitApprove.class).getView();
        View rejected = fragment(customers, FragmentRejected.class).getView();
        // Both tabs load separately, so the wait covers both lists.
        BackendRule.waitUntil(() -> texts(waiting.findViewById(R.id.lv), R.id.item_tv_content).equals(List.of("周七"))
                && texts(rejected.findViewById(R.id.lv), R.id.item_tv_content).equals(List.of("远航物流")));

        waiting.findViewById(R.id.tv_edit).performClick();
        // Position 1, because the waiting list has a header row at position 0.
        clickRow(waiting.findViewById(R.id.lv), 1, 0);
        // tv_cancelReceive cancels the ticked claims.
        waiting.findViewById(R.id.tv_cancelReceive).performClick();
        assertEquals("取消成功", BackendRule.waitForToast());
        // ll_schedule becomes visible once the waiting list has no claims left.
        BackendRule.waitUntil(() -> waiting.findViewById(R.id.ll_schedule).getVisibility() == View.VISIBLE);
        // The rejected claim is the only one left.
        assertEquals(1, CustomerRoutes.claims.size());
    }

    @Test
    public void cancelsOnlyTheRequestsStillTickedAfterSelectingAll() {
        logIn();
        Store.User li = colleague("13800000002", "李四", null);
        CustomerRoutes.Customer zhou = CustomerRoutes.addCustomer(company, null, "1", "周七");
        // Two claims are waiting. The test ticks, ticks all and unticks, so that only one is
        // cancelled.
        CustomerRoutes.addClaim(zhou, li);
        CustomerRoutes.addClaim(CustomerRoutes.addCustomer(company, null, "2", "远航物流"), li);
        Login.as(li);
        CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class).setup().get();
        View waiting = fragment(customers, FragmentWaitApprove.class).getView();
        View rows = waiting.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(rows, R.id.item_tv_content).size() == 2);
        waiting.findViewById(R.id.tv_edit).performClick();
        clickRow(rows, position(rows, R.id.item_tv_content, "周七"), 0);
        // tv_all ticks every row, including the one already ticked.
        waiting.findViewById(R.id.tv_all).performClick();
        // Clears the tick on the first claim, so only the second stays ticked.
        clickRow(rows, position(rows, R.id.item_tv_content, "周七"), 0);
        waiting.findViewById(R.id.tv_cancelReceive).performClick();
        assertEquals("取消成功", BackendRule.waitForToast());
        assertEquals(1, CustomerRoutes.claims.size());
        // Only the row still ticked was cancelled, so the first claim remains.
        assertEquals(zhou.id, CustomerRoutes.claims.get(0).customerId);
    }

    @Test
    public void recordsOperationsOfACustomer() {
        logIn();
        Store.User li = colleague("13800000002", "李四", null);
        CustomerRoutes.Customer wang = CustomerRoutes.addCustomer(company, me, "1", "王五");
        Intent open = new Intent().putExtra("customer_id", String.valueOf(wang.id)).putExtra("type", "1");
        PersonalCustromDetailActivity detail = Robolectric.buildActivity(PersonalCustromDetailActivity.class, open).setup().get();
        GridView people = detail.findViewById(R.id.GV);
        // Waits until the grid has two cells. The second cell's head image is what opens the
        // employee picker in edit mode.
        BackendRule.waitUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // tv_edit puts the people grid in edit mode.
        detail.findViewById(R.id.tv_edit).performClick();
        people.getAdapter().getView(1, null, people).findViewById(R.id.item_imgHead).performClick();
        Intent pick = BackendRule.waitForStartedActivity(detail);
        DepartmentEmployeeActivity staff = Robolectric.buildActivity(DepartmentEmployeeActivity.class, pick).setup().get();
        View rows = staff.findViewById(R.id.lv);
        BackendRule.waitUntil(() -> texts(rows, R.id.item_tv_name).equals(List.of("李四")));
        // Ticks the only listed employee, the colleague, and the confirm tap below saves the
        // choice.
        clickRow(rows, 0, 0);
        staff.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(staff::isFinishing);
        // The colleague is stored as the customer's only follower.
        assertEquals(List.of(li.id), wang.followers);

        detail.findViewById(R.id.ly_other).performClick();
        OperationRecordListActivity records = Robolectric.buildActivity(OperationRecordListActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        // Adding a follower is recorded as an operation with this description.
        BackendRule.waitUntil(() -> texts(records.findViewById(R.id.lv_list), R.id.item_do_dec).equals(List.of("张三添加了负责人李四")));

        // Saving an edit keeps the decision rate the user did not retype.
        wang.data.putAll(Map.of("mobile", "13900000009", "source", "2", "contact_rate", "7"));
        detail.findViewById(R.id.titlebar_right_ll).performClick();
        popup().findViewById(R.id.tv_edit_cus).performClick();
        // The edit screen loads the customer through the detail route, checked below.
        UpdataPersonalCustormerActivity edit = Robolectric.buildActivity(UpdataPersonalCustormerActivity.class,
                BackendRule.waitForStartedActivity(detail)).setup().get();
        // The form is filled only once the seeded mobile shows.
        waitForText(edit, R.id.et_mobile, "13900000009");
        BackendRule.assertSentPrivately("/apis/crm/customer/personal-detail01");
        edit.findViewById(R.id.titlebar_right_Txt).performClick();
        BackendRule.waitUntil(edit::isFinishing);
        // Saving without touching the rate sends it back as it was loaded.
        assertEquals("7", wang.get("contact_rate"));
        BackendRule.assertSentPrivately("/apis/crm/customer/modify-personal-custorm");

        // and so does the 资料 page of the customer's other detail screen
        PerCustomerDetailActivity per = Robolectric.buildActivity(PerCustomerDetailActivity.class, open).setup().get();
        // The data page of the second detail screen is read as a fragment.
        View perData = fragment(per, Fragment_Per_Data.class).getView();
        waitForText(perData, R.id.et_per_name, "王五");
        ((EditText) perData.findViewById(R.id.et_qq)).setText("12345");
        // tv_data and then ly_ll save the data page.
        per.findViewById(R.id.tv_data).performClick();
        per.findViewById(R.id.ly_ll).performClick();
        // The QQ number typed on the data page is saved to the customer.
        BackendRule.waitUntil(() -> "12345".equals(wang.get("qq")));
        BackendRule.assertSentPrivately("/apis/crm/customer/modify-personal-custorm");
    }

    @Test
    public void showsTheFollowUpOverview() {
        logIn();
        CustomerRoutes.Customer wang = CustomerRoutes.addCustomer(company, me, "1", "王五");
        // Builds a follow-up by hand with a fresh id and adds it to the customer directly, not
        // through a route.
        CustomerRoutes.Follow follow = new CustomerRoutes.Follow();
        follow.id = Store.nextId();
        follow.userId = me.id;
        follow.type = "1";
        follow.remark = "电话沟通";
        wang.follows.add(follow);
        // Adds a clue with a follow-up, so the overview's clue tab has a row too.
        ClueRoutes.addFollow(ClueRoutes.addClue(me, false, "赵六", "13912345679"), me, "电话", "约了面谈", "");
        // The work grid (跟进记录) starts the overview with no extras.
        FollowRecordActivity overview = Robolectric.buildActivity(FollowRecordActivity.class).setup().get();
        // The overview shows customer and clue follow-ups on separate pages, read as fragments.
        View list = fragment(overview, FragmentCusFollow.class).getView().findViewById(R.id.lv);
        View clues = fragment(overview, FragmentClueFollow.class).getView().findViewById(R.id.lv);
        // Both pages load separately, so the wait covers both lists.
        BackendRule.waitUntil(() -> texts(list, R.id.tv_name).equals(List.of("王五"))
                && texts(clues, R.id.tv_name).equals(List.of("赵六")));
        // Tapping a customer row opens that customer's follow-up list.
        clickRow(list, position(list, R.id.tv_name, "王五"), 0);
        CustromerFollowListActivity follows = Robolectric.buildActivity(CustromerFollowListActivity.class,
                BackendRule.waitForStartedActivity(overview)).setup().get();
        BackendRule.waitUntil(() -> texts(follows.findViewById(R.id.lv), R.id.tv_content).equals(List.of("电话沟通")));
        // Tapping a clue row opens that clue's follow-up list.
        clickRow(clues, position(clues, R.id.tv_name, "赵六"), 0);
        ClueFollowListActivity clueFollows = Robolectric.buildActivity(ClueFollowListActivity.class,
                BackendRule.waitForStartedActivity(overview)).setup().get();
        BackendRule.waitUntil(() -> texts(clueFollows.findViewById(R.id.lv), R.id.tv_content).equals(List.of("约了面谈")));
    }

    // ---- helpers

    /** The position of the row whose view textId shows text. */
    private static int position(View list, int textId, String text) {
        // Asks the adapter to draw each row into a new view. This works even before the list has
        // laid out any child views.
        ListView lv = (ListView) list;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            TextView view = lv.getAdapter().getView(i, null, lv).findViewById(textId);
            // getText returns a CharSequence, so contentEquals compares the text itself. Rows
            // without the view, such as header rows, are skipped.
            if (view != null && text.contentEquals(view.getText())) {
                return i;
            }
        }
        // Fails with the missing text, so the test stops at the missing row.
        throw new AssertionError("no row " + text);
    }

    private Store.User colleague(String mobile, String name, Store.Department department) {
        // Each colleague gets the same password as the admin.
        Store.User user = Store.addUser(mobile, "secret", name);
        // Setting the company id puts the colleague in the admin's company, where the employee
        // lists find them.
        user.companyId = company.id;
        // A null department becomes id 0.
        user.departmentId = department == null ? 0 : department.id;
        return user;
    }

    /** The fragment of type shown in activity (in its pager). */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of that class among those attached. A pager page that has not
        // been created is not there, and the test then fails.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        // Fails with the fragment's simple class name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The customer names of a *CustromerFragment list. */
    private static List<String> names(View fragmentView) {
        // Every customer fragment shows its rows in lv_free, with the name in tv_name.
        return texts(fragmentView.findViewById(R.id.lv_free), R.id.tv_name);
    }

    /** The list of the dialog shown last. */
    private static ListView dialogList() {
        // The cast expects the last dialog's lv view to be a ListView. If the dialog has no lv,
        // the cast gives null and the caller fails with a NullPointerException.
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
    }

    /** Clicks the view clickId of row position, as the list's adapter draws it. */
    private static void clickRow(View list, int position, int clickId) {
        // clickId 0 means the whole row is clicked, not a view inside it.
        ListView lv = (ListView) list;
        // The row is a new view drawn by the adapter. The listeners the adapter sets in getView
        // still fire, even though it is not attached.
        View row = lv.getAdapter().getView(position, null, lv);
        (clickId == 0 ? row : row.findViewById(clickId)).performClick();
    }

    /** The texts of view textId in the rows the list's adapter draws (header and footer rows have none). */
    private static List<String> texts(View list, int textId) {
        // The cast expects a ListView, just as the other helpers do.
        ListView lv = (ListView) list;
        // A null adapter gives an empty list, so waitUntil can call this before the list has
        // loaded.
        Adapter adapter = lv.getAdapter();
        List<String> found = new ArrayList<>();
        // Draws every adapter position, header and footer rows included.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View text = adapter.getView(i, null, lv).findViewById(textId);
            // Rows without the view are skipped, so an index into the result matches an adapter
            // position only when the list has no such rows.
            if (text != null) {
                found.add(((TextView) text).getText().toString());
            }
        }
        return found;
    }
}
